/*
 * Serves commissioning settings from the app's SharedPreferences file and falls back to a fixed
 * demo list for anything that was never saved. The constructor opens the preferences and then
 * builds the demo list. saveValue writes only to preferences, and fetchValue reads preferences
 * first. fetchUnit reads only the demo list, and saveUnit does nothing, so units cannot be changed
 * through this handler. Lookups in the demo list compare getPrefId() ignoring case, and the first
 * match in list order wins.
 */
package com.zenrevo.spider.ui.commissioning.demo;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrevo.spider.R;
import com.zenrevo.spider.ui.commissioning.CommissioningDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that stores values in SharedPreferences and falls back to built-in demo data.
 */
public class CommissioningDemoDataHandler implements CommissioningDataHandler {

    private static final String TAG = CommissioningDemoDataHandler.class.getSimpleName();

    /**
     * Built once by generateDemoData and never modified afterwards; searched linearly by both
     * fetch methods.
     */
    private List<DemoData> mDemoData;
    /**
     * Private-mode preferences file holding user-edited values; it takes precedence over mDemoData
     * in fetchValue.
     */
    private SharedPreferences mPreferences;

    public CommissioningDemoDataHandler(Context context) {
        // The multi-process flag is ORed with private mode, so both flags are passed when the file
        // is opened.
        mPreferences = context.getSharedPreferences("Spider_Shared_Prefs",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // Must run here because both fetch methods iterate mDemoData without a null check.
        generateDemoData(context);
    }

    /**
     * Does nothing if the list already exists, so calling it again keeps the first list and the
     * Context it used. Each entry takes a localized label from the string resources, a demo value
     * and a unit, which is empty when the value has none.
     */
    public void generateDemoData(Context context) {
        // The null guard is the only thing that keeps the list from being rebuilt.
        if (mDemoData == null) {
            mDemoData = new ArrayList<DemoData>();
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_date),
                    "1.1.2015, 1.30 p.m.", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_language),
                    "English", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_power_unit),
                    "kW", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_torque_unit),
                    "Nm", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_temperature),
                    "\u00b0C", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_checkbox_2),
                    "Pump A", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_motor_type),
                    "Async motor", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_current),
                    "2.3", "A"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_voltage),
                    "400", "V"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_frequency),
                    "50.0", "Hz"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_speed),
                    "1360", "rpm"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_power),
                    "12", "kW"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_cos),
                    "0.81", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_torque),
                    "250", "Nm"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_checkbox_1),
                    "one", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_checkbox_3),
                    "true", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_checkbox_4),
                    "true", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_reference),
                    "AI1 directly", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_startstop),
                    "DI1 start/stop...", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_ai1),
                    "2..10 V = 0.0..50.0 Hz", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_ai2),
                    "0..10 V = 0.0..50.0 HZ", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_cable_failure),
                    "Fault", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_limits),
                    "-50.0..50.0", "Hz"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_current_limit),
                    "30.0", "A"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_accel_time),
                    "20.0", "s"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_decel_time),
                    "20.0", "s"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_on_stop_action),
                    "Coast", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_select_from),
                    "DI3 freq1, DI4 freq2", ""));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_frequency_1),
                    "30.0", "Hz"));
            mDemoData.add(new DemoData(context.getString(R.string.spider_settings_item_frequency_2),
                    "45.0", "Hz"));
        }
    }

    /**
     * apply() updates the in-memory preferences immediately and writes to disk in the background.
     * A fetchValue right after this call already returns newValue.
     */
    @Override
    public void saveValue(String prefId, String newValue) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(prefId, newValue);
        editor.apply();
    }

    /**
     * Units are not persisted; fetchUnit keeps returning the demo unit.
     */
    @Override
    public void saveUnit(String prefId, String newUnit) {
        // Do nothing
    }

    /**
     * A saved value always wins. For example, if nothing is stored for the voltage item, the loop
     * returns "400"; after saveValue with "230", the method returns "230". If the id is neither
     * stored nor in the demo list, it returns an empty string.
     */
    @Override
    public String fetchValue(String prefId) {
        if (mPreferences.contains(prefId)) {
            // The "n/a" default only applies if getString finds no string value under a key that
            // contains() reported.
            return mPreferences.getString(prefId, "n/a");
        } else {
            for (DemoData d : mDemoData) {
                if (d.getPrefId().equalsIgnoreCase(prefId)) {
                    return d.getValue();
                }
            }
        }

        return "";
    }

    /**
     * Ignores preferences entirely. For example, the current item yields "A" and the language item
     * yields an empty string.
     */
    @Override
    public String fetchUnit(String prefId) {
        for (DemoData d : mDemoData) {
            if (d.getPrefId().equalsIgnoreCase(prefId)) {
                return d.getUnit();
            }
        }

        return "";
    }
}
