/*
 * Callback with the value of a macro chosen by a tap in CommissioningMacroList.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

public interface MacroListListener {

	void onMacroSelected(int value);
}
