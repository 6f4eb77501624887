package org.syrerex.android.chemistry.model;

import org.syrerex.android.chemistry.practice.ChapterActivity;

/**
 * The chapter tabs, in tab order; toString gives the tab title.
 */
public enum ChapterFilter
{
	CLASS_XI(ChapterActivity.CLASS_XI),
	CLASS_XII(ChapterActivity.CLASS_XII),
	PHYSICAL(ChapterActivity.PHYSICAL),
	INORGANIC(ChapterActivity.INORGANIC),
	ORGANIC(ChapterActivity.ORGANIC);

	private final String title;

	ChapterFilter(String title)
	{
		this.title = title;
	}

	@Override
	public String toString()
	{
		return title;
	}
}
