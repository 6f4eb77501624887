package org.syrerex.android.chemistry.model;

/**
 * The teacher's info and achievements as stored under the "about" node.
 */
public class About {

    private String info;
    private String achievement;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }
}
