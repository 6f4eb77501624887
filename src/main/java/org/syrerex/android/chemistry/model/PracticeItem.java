package org.syrerex.android.chemistry.model;

/**
 * One row of the practice menu: an image address, a title and a description.
 */
public class PracticeItem {

    private String imgResourceUrl;
    private String title;
    private String desc;
    private int id;

    public PracticeItem(String imgResourceUrl, String title, String desc, int id) {
        this.imgResourceUrl = imgResourceUrl;
        this.title = title;
        this.desc = desc;
        this.id = id;
    }

    public String getImgResourceUrl() {
        return imgResourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
