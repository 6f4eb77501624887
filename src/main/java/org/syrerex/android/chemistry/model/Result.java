/*
 * Plain data for one student's result, with name, rank, marks, exam, year and a resource address,
 * filled through the setters.
 */
package org.syrerex.android.chemistry.model;

/**
 * One student's result from the "results" node. A rank of 0 means the exam gave no rank.
 */
public class Result {

    private String name;
    private int rank;
    /**
     * Marks and year are strings, so they are shown as stored and never compared as numbers; both
     * "95.5" and "450/720" fit.
     */
    private String marks;
    private String exam;
    private String year;
    private String resourceUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
