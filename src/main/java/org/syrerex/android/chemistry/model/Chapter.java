/*
 * Holds one chapter, with its numeric id, name, branch id, image address and question count, and
 * Jackson maps JSON fields onto the setters while skipping unknown ones.
 */
package org.syrerex.android.chemistry.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A chapter from Firestore "chapters" or from the quiz server. Unknown fields are skipped.
 * Serializable, so that a screen's chapter list outlives its recreation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Chapter implements Serializable
{
	private int id;
	private String name;
	private int branchId;
	private String imageResourceUrl;
	private int numberOfQuestions;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getBranchId()
	{
		return branchId;
	}

	public void setBranchId(int branchId)
	{
		this.branchId = branchId;
	}

	public String getImageResourceUrl()
	{
		return imageResourceUrl;
	}

	public void setImageResourceUrl(String imageResourceUrl)
	{
		this.imageResourceUrl = imageResourceUrl;
	}

	public int getNumberOfQuestions()
	{
		return numberOfQuestions;
	}

	public void setNumberOfQuestions(int numberOfQuestions)
	{
		this.numberOfQuestions = numberOfQuestions;
	}

	@Override
	public String toString()
	{
		// Prints only id, name and branch; the image address and question count are left out of
		// log output.
		return "Chapter{" +
				"id=" + id +
				", name='" + name + '\'' +
				", branchId=" + branchId +
				'}';
	}
}
