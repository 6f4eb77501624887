/*
 * Plain mutable holder for version-check data: two int version numbers, a message and an app URL,
 * with a getter and setter for each and a toString that prints all four. Both ints default to 0
 * and the strings to null until set, and the class compares nothing itself.
 */
package org.syrerex.android.chemistry.model;

public class VcsInfo
{
	private int currentVersion;
	private int newVersion;
	private String msg;
	private String updatedAppUrl;

	public int getCurrentVersion()
	{
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion)
	{
		this.currentVersion = currentVersion;
	}

	public int getNewVersion()
	{
		return newVersion;
	}

	public void setNewVersion(int newVersion)
	{
		this.newVersion = newVersion;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getUpdatedAppUrl()
	{
		return updatedAppUrl;
	}

	public void setUpdatedAppUrl(String updatedAppUrl)
	{
		this.updatedAppUrl = updatedAppUrl;
	}

	@Override
	public String toString()
	{
		return "VcsInfo{" +
				"currentVersion=" + currentVersion +
				", newVersion=" + newVersion +
				", msg='" + msg + '\'' +
				", updatedAppUrl='" + updatedAppUrl + '\'' +
				'}';
	}
}
