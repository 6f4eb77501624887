/*
 * A serializable bean that holds a sample paper's index and number, with a toString that prints
 * both fields. The Jackson annotation makes deserialization skip unknown JSON properties instead
 * of failing on them.
 */
package org.syrerex.android.chemistry.SamplePaper.cbse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SamplePaperItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved or passed instances readable after changes to the class
     * that keep its fields compatible.
     */
    private static final long serialVersionUID = 89383L;

    private int samplePaperIndex;
    private int samplePaperNumber;

    public int getSamplePaperIndex() {
        return samplePaperIndex;
    }

    public void setSamplePaperIndex(int samplePaperIndex) {
        this.samplePaperIndex = samplePaperIndex;
    }

    public int getSamplePaperNumber() {
        return samplePaperNumber;
    }

    public void setSamplePaperNumber(int samplePaperNumber) {
        this.samplePaperNumber = samplePaperNumber;
    }

    @Override
    public String toString() {
        return "SamplePaperItem{" +
                "samplePaperIndex=" + samplePaperIndex +
                ", samplePaperNumber=" + samplePaperNumber +
                '}';
    }
}
