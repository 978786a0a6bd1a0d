package com.zenrevo.spider.ui.commissioning.model;

/**
 * Title and description of one macro, keyed by its macro value.
 */
public class MacroDataItem
{
	private int mId;
	private String mTitle;
	private String mDesc;

	public int getId()
	{
		return mId;
	}

	public void setId(int id)
	{
		mId = id;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getDesc()
	{
		return mDesc;
	}

	public void setDesc(String desc)
	{
		mDesc = desc;
	}
}
