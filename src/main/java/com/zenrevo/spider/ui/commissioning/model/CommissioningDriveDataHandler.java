/*
 * Keeps commissioning values as strings in one named SharedPreferences file. Units are not stored:
 * saveUnit does nothing and fetchUnit always returns an empty string.
 */
package com.zenrevo.spider.ui.commissioning.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrevo.spider.ui.commissioning.CommissioningDataHandler;

/**
 * SharedPreferences class
 *
 */
public class CommissioningDriveDataHandler implements CommissioningDataHandler
{
	public static final String VALUE_NOT_FOUND = "n/a";

	private SharedPreferences mPreferences;

	public CommissioningDriveDataHandler(Context context)
	{
		mPreferences = context.getSharedPreferences("Spider_Shared_Prefs", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
	}

	public void saveValue(String prefId, String value)
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(prefId, value);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a fetchValue right after this sees the new value.
		editor.apply();
	}

	public void saveUnit(String prefId, String value)
	{
		// do nothing
	}

	public String fetchValue(String prefId)
	{
		// A key that was never saved comes back as VALUE_NOT_FOUND rather than null.
		return mPreferences.getString(prefId, VALUE_NOT_FOUND);
	}


    public String fetchUnit(String prefId)
    {
        return "";
    }


}
