/*
 * Reads and stores the value and unit text of a commissioning item by ID.
 */
package com.zenrevo.spider.ui.commissioning;

public interface CommissioningDataHandler {
	String fetchUnit(String settingsItemId);

	String fetchValue(String settingsItemId);

	void saveUnit(String itemId, String unit);

	void saveValue(String itemId, String value);
}
