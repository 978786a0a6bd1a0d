package com.zenrevo.spider.ui.commissioning.model;

/**
 * One row of a dialog list: a discrete value and its name.
 */
public class DialogListItem
{
	private int mValue;
	private String mName;

	public DialogListItem(int value, String name)
	{
		mValue = value;
		mName = name;
	}

	public int getValue()
	{
		return mValue;
	}

	public String getName()
	{
		return mName;
	}
}
