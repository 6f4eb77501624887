package org.syrerex.android.chemistry.model;

/**
 * One app user under the "user" node. doubtAskedCount is raised by AskDoubtActivity, which stops
 * new doubts once it passes doubtLimit.
 */
public class User {

    private String name;
    private String emailId;
    private int doubtAskedCount;
    private int doubtLimit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public int getDoubtAskedCount() {
        return doubtAskedCount;
    }

    public void setDoubtAskedCount(int doubtAskedCount) {
        this.doubtAskedCount = doubtAskedCount;
    }

    public int getDoubtLimit() {
        return doubtLimit;
    }

    public void setDoubtLimit(int doubtLimit) {
        this.doubtLimit = doubtLimit;
    }
}
