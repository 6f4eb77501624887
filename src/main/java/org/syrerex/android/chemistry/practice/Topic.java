package org.syrerex.android.chemistry.practice;

/**
 * A topic from chapters/{id}/topics with the number of practice sets it has.
 */
public class Topic {

    private int id;
    private String name;
    private int noOfSets;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNoOfSets() {
        return noOfSets;
    }

    public void setNoOfSets(int noOfSets) {
        this.noOfSets = noOfSets;
    }
}
