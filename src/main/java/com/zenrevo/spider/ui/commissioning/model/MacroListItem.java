package com.zenrevo.spider.ui.commissioning.model;

/**
 * One macro of the macro list: its value and name.
 */
public class MacroListItem
{
	private int mValue;
	private String mName;

	public MacroListItem(int value, String name)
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
