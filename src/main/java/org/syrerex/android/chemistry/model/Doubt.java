/*
 * Serializable data holder for one doubt record: who asked it, where it sits (batch, subject,
 * chapter, topic), the question text and an optional resource URL, the reply, and several
 * timestamps kept as strings. Each field is set through a plain setter and read back through a
 * getter. No method checks or links fields to each other, so callers must keep values such as
 * isSolved and the reply fields consistent themselves. toString renders the fields for logging,
 * quoting each string value.
 */
package org.syrerex.android.chemistry.model;

import java.io.Serializable;

public class Doubt implements Serializable
{
	/**
	 * Pinned so that Java serialization accepts streams written by earlier builds of this class,
	 * as long as the fields stay compatible; changing the number makes previously serialized Doubt
	 * objects fail to read with InvalidClassException.
	 */
	private static final long serialVersionUID = 81L;
	private String username;
	private String userEmailId;
	private String emailMonthYear;
	/**
	 * False until setRegistered runs; under JavaBeans naming the accessors
	 * isRegistered()/setRegistered() expose it as the property registered.
	 */
	private boolean isRegistered;
	private String batchName;
	private String subject;
	private String chapter;
	private String topic;
	private String title;
	private String doubtText;
	private String doubtResourceUrl;
	private String askedDateTime;
	private String askedMonthYear;
	/**
	 * Like isRegistered, this starts false and is exposed as the bean property solved; no method
	 * here changes it when a reply is stored.
	 */
	private boolean isSolved;

	/**
	 * The reply fields stay null until a setter fills them; setReplyText does not touch isSolved
	 * or replyDateTime, so the caller sets those separately.
	 */
	private String replyText;
	private String replyResourceUrl;
	private String replyDateTime;

	/**
	 * Held as a string like the other date-time fields; this class does no parsing or format check
	 * on it.
	 */
	private String appointmentDateTime;

	public String getEmailMonthYear() {
		return emailMonthYear;
	}

	public void setEmailMonthYear(String emailMonthYear) {
		this.emailMonthYear = emailMonthYear;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserEmailId() {
		return userEmailId;
	}
	public void setUserEmailId(String userEmailId) {
		this.userEmailId = userEmailId;
	}
	public boolean isSolved() {
		return isSolved;
	}
	public void setSolved(boolean solved) {
		isSolved = solved;
	}
	public boolean isRegistered() {
		return isRegistered;
	}
	public void setRegistered(boolean registered) {
		isRegistered = registered;
	}
	public String getBatchName() {
		return batchName;
	}
	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getChapter() {
		return chapter;
	}
	public void setChapter(String chapter) {
		this.chapter = chapter;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDoubtText() {
		return doubtText;
	}
	public void setDoubtText(String doubtText) {
		this.doubtText = doubtText;
	}
	public String getDoubtResourceUrl() {
		return doubtResourceUrl;
	}
	public void setDoubtResourceUrl(String doubtResourceUrl) {
		this.doubtResourceUrl = doubtResourceUrl;
	}
	public String getAskedDateTime() {
		return askedDateTime;
	}
	public void setAskedDateTime(String askedDateTime) {
		this.askedDateTime = askedDateTime;
	}
	public String getAskedMonthYear() {
		return askedMonthYear;
	}
	public void setAskedMonthYear(String askedMonthYear) {
		this.askedMonthYear = askedMonthYear;
	}

	public String getReplyText() {
		return replyText;
	}
	public void setReplyText(String replyText) {
		this.replyText = replyText;
	}
	public String getReplyResourceUrl() {
		return replyResourceUrl;
	}
	public void setReplyResourceUrl(String replyResourceUrl) {
		this.replyResourceUrl = replyResourceUrl;
	}
	public String getReplyDateTime() {
		return replyDateTime;
	}
	public void setReplyDateTime(String replyDateTime) {
		this.replyDateTime = replyDateTime;
	}

	public String getAppointmentDateTime() {
		return appointmentDateTime;
	}

	public void setAppointmentDateTime(String appointmentDateTime) {
		this.appointmentDateTime = appointmentDateTime;
	}

	/**
	 * String concatenation turns unset strings into the text null, e.g. title='null', so a missing
	 * value and a literal "null" look the same in the output.
	 */
	@Override
	public String toString()
	{
		return "Doubt{" +
				"username='" + username + '\'' +
				", userEmailId='" + userEmailId + '\'' +
				", isRegistered=" + isRegistered +
				", batchName='" + batchName + '\'' +
				", subject='" + subject + '\'' +
				", chapter='" + chapter + '\'' +
				", topic='" + topic + '\'' +
				", title='" + title + '\'' +
				", doubtText='" + doubtText + '\'' +
				", doubtResourceUrl='" + doubtResourceUrl + '\'' +
				", askedDateTime='" + askedDateTime + '\'' +
				", askedMonthYear='" + askedMonthYear + '\'' +
				", isSolved=" + isSolved +
				", replyText='" + replyText + '\'' +
				", replyResourceUrl='" + replyResourceUrl + '\'' +
				", replyDateTime='" + replyDateTime + '\'' +
				", appointmentDateTime='" + appointmentDateTime + '\'' +
				'}';
	}
}
