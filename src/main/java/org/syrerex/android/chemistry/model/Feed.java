package org.syrerex.android.chemistry.model;

import java.io.Serializable;

/**
 * One post of a batch or month feed. Serializable so a list of feeds travels in an Intent to
 * FeedDetailActivity and each feed in a fragment's arguments.
 */
public class Feed implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String title;
	private String text;
	private FeedType feedType;
	private FeedFormat feedFormat;
	private String subject;
	private String chapter;
	private String topic;
	private String resourceUrl;
	private int day;
	private int month;
	/**
	 * Short month name and year, for example "Jan-2018"; MonthFeedActivity queries on it.
	 */
	private String monthYear;
	/**
	 * The key of the feed's database node, set by the reader; comments of the feed live under it.
	 */
	private String feedFireId;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public FeedType getFeedType() {
		return feedType;
	}
	public void setFeedType(FeedType feedType) {
		this.feedType = feedType;
	}
	public FeedFormat getFeedFormat() {
		return feedFormat;
	}
	public void setFeedFormat(FeedFormat feedFormat) {
		this.feedFormat = feedFormat;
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
	public String getResourceUrl() {
		return resourceUrl;
	}
	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public String getMonthYear() {
		return monthYear;
	}
	public void setMonthYear(String monthYear) {
		this.monthYear = monthYear;
	}
	public String getFeedFireId() {
		return feedFireId;
	}
	public void setFeedFireId(String feedFireId) {
		this.feedFireId = feedFireId;
	}
}
