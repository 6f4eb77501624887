package org.syrerex.android.chemistry.model;

/**
 * Two strings kept together, for example a month name and its year.
 */
public class MyPair {

    private String first;
    private String second;

    public MyPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
