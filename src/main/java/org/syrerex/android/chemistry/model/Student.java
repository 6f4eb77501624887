package org.syrerex.android.chemistry.model;

/**
 * A node of "students", keyed by its Firebase key: the id the student logs in with, the key of
 * the batch the id belongs to, and the photo URL that BatchDetailActivity writes as resourceUrl.
 */
public class Student
{
	private String studentId;
	private String batchKey;
	private String resourceUrl;

	public String getStudentId() {
		return studentId;
	}
	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}
	public String getBatchKey() {
		return batchKey;
	}
	public void setBatchKey(String batchKey) {
		this.batchKey = batchKey;
	}
	public String getResourceUrl() {
		return resourceUrl;
	}
	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}
}
