package com.zenrevo.spider.ui.commissioning.model;

/**
 * One macro of the macro list: its value and name.
 */
public class MacroListItem extends DialogListItem
{
	public MacroListItem(int value, String name)
	{
		super(value, name);
	}
}
