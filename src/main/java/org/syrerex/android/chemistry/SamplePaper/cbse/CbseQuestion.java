/*
 * Serializable bean for one sample-paper question. Firestore's toObjects in CbseSPActivity fills
 * it through the no-argument constructor and the setters, matching document fields to property
 * names, so renaming a getter or setter changes which document field is read.
 */
package org.syrerex.android.chemistry.SamplePaper.cbse;

import java.io.Serializable;

/**
 * One CBSE sample paper question. section ("a" to "e") decides its group in CbseSPActivity.
 */
public class CbseQuestion implements Serializable {

    /**
     * A fixed id keeps the serialized form readable after the class changes; without it Java
     * computes one from the class's shape.
     */
    private static final long serialVersionUID = 1L;

    private int questionId;
    /**
     * The field CbseSPActivity sorts by on the server.
     */
    private int questionNumber;
    /**
     * Matched exactly against the lowercase keys "a" to "e", so "A" or null leaves the question
     * out of every group.
     */
    private String section;
    private String questionText;
    private String step1Text;
    private String step2Text;
    private String step3Text;
    private String step4Text;
    private String step5Text;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getStep1Text() {
        return step1Text;
    }

    public void setStep1Text(String step1Text) {
        this.step1Text = step1Text;
    }

    public String getStep2Text() {
        return step2Text;
    }

    public void setStep2Text(String step2Text) {
        this.step2Text = step2Text;
    }

    public String getStep3Text() {
        return step3Text;
    }

    public void setStep3Text(String step3Text) {
        this.step3Text = step3Text;
    }

    public String getStep4Text() {
        return step4Text;
    }

    public void setStep4Text(String step4Text) {
        this.step4Text = step4Text;
    }

    public String getStep5Text() {
        return step5Text;
    }

    public void setStep5Text(String step5Text) {
        this.step5Text = step5Text;
    }
}
