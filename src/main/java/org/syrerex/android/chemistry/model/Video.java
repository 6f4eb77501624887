package org.syrerex.android.chemistry.model;

/**
 * One entry of the "videos" node; id is the YouTube video id.
 */
public class Video {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
