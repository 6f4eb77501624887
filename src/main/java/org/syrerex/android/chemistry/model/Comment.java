/*
 * Plain data for one comment: its text, a millisecond time, the author's name, image URL and id,
 * and the node key filled in by the reader.
 */
package org.syrerex.android.chemistry.model;

/**
 * One comment under discussions/&lt;id&gt;. commentFirebaseId is the node's key, set when read.
 */
public class Comment {

    private String commentFirebaseId;
    private String text;
    /**
     * A long, because a millisecond count passes int's maximum of 2,147,483,647 after less than 25
     * days.
     */
    private long timeInMillis;
    private String username;
    private String userImgUrl;
    private String userId;

    public String getCommentFirebaseId() {
        return commentFirebaseId;
    }

    public void setCommentFirebaseId(String commentFirebaseId) {
        this.commentFirebaseId = commentFirebaseId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
