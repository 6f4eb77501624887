/*
 * Carries one multiple-choice problem: id and number, question text, option count, the correct
 * option string, a hint and up to five step texts. Jackson fills it from JSON through the setters,
 * and the Serializable form lets it travel in a fragment's argument Bundle. QuizActivity grades an
 * answer by comparing the chosen string with correctOptions exactly.
 */
package org.syrerex.android.chemistry.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A problem from the quiz server or from Firestore. Serializable, since fragments keep it in
 * their arguments; unknown JSON fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Problem implements Serializable {

    /**
     * A fixed version lets a Bundle serialized before a compatible change, such as an added field,
     * still deserialize; a computed value that changed would make deserialization throw
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * QuizActivity keys saved answers by this id, not by the page position.
     */
    private int id;
    private int questionNumber;
    private String questionText;
    private int noOfOptions;
    /**
     * Matched with equals, so a response counts only when identical character for character: "B"
     * matches "B" but not "b" or "B ".
     */
    private String correctOptions;
    private String hint;
    /**
     * Five fixed fields instead of a list; a step the source does not send stays null.
     */
    private String step1Text;
    private String step2Text;
    private String step3Text;
    private String step4Text;
    private String step5Text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public int getNoOfOptions() {
        return noOfOptions;
    }

    public void setNoOfOptions(int noOfOptions) {
        this.noOfOptions = noOfOptions;
    }

    public String getCorrectOptions() {
        return correctOptions;
    }

    public void setCorrectOptions(String correctOptions) {
        this.correctOptions = correctOptions;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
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

    @Override
    public String toString() {
        // Prints id, number and correct options only, leaving out the texts.
        return "Problem{" +
                "id=" + id +
                ", questionNumber=" + questionNumber +
                ", correctOptions='" + correctOptions + '\'' +
                '}';
    }
}
