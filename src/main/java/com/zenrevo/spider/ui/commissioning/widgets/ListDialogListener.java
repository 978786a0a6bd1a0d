/*
 * Callback for a tap in a list dialog, giving the position and a string key.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

public interface ListDialogListener {

	void onListDialogItemClick(int position, String key);
}
