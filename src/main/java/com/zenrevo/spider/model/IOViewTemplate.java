/*
 * Builds and caches list-item views for the I/O points of one device layout. init580Template
 * inflates a fixed set of digital and analog input and output rows, and wraps each row in a typed
 * holder that looks up its child widgets once. Holders are stored under keys made of a kind prefix
 * and a 1-based index, such as DI1 or AO2. They are fetched one at a time with getView or all at
 * once through getViewHolderMap. The map is empty until init580Template has run, so lookups before
 * that return null.
 */
package com.zenrevo.spider.model;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.ui.widgets.IOFunctionView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class IOViewTemplate handles creation of the ViewHolders used to manipulate I/O list items.
 */
public class IOViewTemplate {
    private static final String TAG = IOViewTemplate.class.getSimpleName();

    /**
     * Key prefixes: each holder key is a prefix followed by its 1-based position, so RO plus 2
     * gives RO2.
     */
    public static final String DRIVE_580_DI_TAG = "DI";
    public static final String DRIVE_580_AI_TAG = "AI";
    public static final String DRIVE_580_RO_TAG = "RO";
    public static final String DRIVE_580_AO_TAG = "AO";

    /**
     * Number of rows init580Template builds for each kind: 6 + 2 + 3 + 2 gives 13 holders in all.
     */
    public static final int DRIVE_580_DI_COUNT = 6;
    public static final int DRIVE_580_AI_COUNT = 2;
    public static final int DRIVE_580_RO_COUNT = 3;
    public static final int DRIVE_580_AO_COUNT = 2;

    /**
     * Insertion order is kept, so iterating the map yields DI1..DI6, then AI1..AI2, RO1..RO3 and
     * AO1..AO2.
     */
    private Map<String, ViewHolder> mViewHolderMap = new LinkedHashMap<>();

    private Context mContext;


    /**
     * Empty base type that lets one map hold every kind; callers cast a fetched holder to the
     * subclass that matches its key prefix.
     */
    public static class ViewHolder {
    }

    public static class DigitalInput extends ViewHolder {
        public View ioView;
        public RelativeLayout container;
        public TextView title;
        public ImageView button;
        public IOFunctionView functionView;

        /**
         * Finds each child widget once so callers can update the row without repeated lookups;
         * findViewById gives null for any id that the given view does not contain.
         */
        public DigitalInput(View v) {
            ioView = v;
            container = v.findViewById(R.id.input_digital_container);
            title = v.findViewById(R.id.io_list_item_digital_title);
            functionView = v.findViewById(R.id.io_list_item_digital_function_view);
            button = v.findViewById(R.id.io_list_item_digital_enable_btn);
        }
    }

    public static class AnalogInput extends ViewHolder {
        public View ioView;
        public RelativeLayout container;
        public TextView title;
        public TextView value;
        public TextView min;
        public TextView max;
        public ProgressBar progress;
        public IOFunctionView sourceView;

        public AnalogInput(View v) {
            ioView = v;
            container = v.findViewById(R.id.input_analog_container);
            title = v.findViewById(R.id.io_list_item_analog_title);
            value = v.findViewById(R.id.io_list_item_analog_value);
            min = v.findViewById(R.id.io_list_item_analog_min);
            max = v.findViewById(R.id.io_list_item_analog_max);
            progress = v.findViewById(R.id.io_list_item_analog_progress);
            sourceView = v.findViewById(R.id.analog_input_source_view);
        }
    }

    public static class DigitalOutput extends ViewHolder {
        public View ioView;
        public RelativeLayout container;
        public TextView title;
        public ImageView button;
        public IOFunctionView functionView;

        /**
         * Uses the same title, button and function ids as DigitalInput, with only the container id
         * differing; if the output layout lacks one of those ids, the matching field is null.
         */
        public DigitalOutput(View v) {
            ioView = v;
            container = v.findViewById(R.id.output_digital_container);
            title = v.findViewById(R.id.io_list_item_digital_title);
            button = v.findViewById(R.id.io_list_item_digital_enable_btn);
            functionView = v.findViewById(R.id.io_list_item_digital_function_view);
        }
    }

    public static class AnalogOutput extends ViewHolder {
        public View ioView;
        public RelativeLayout container;
        public TextView title;
        public TextView value;
        public TextView min;
        public TextView max;
        public ProgressBar progress;
        public IOFunctionView sourceView;

        /**
         * Uses the same widget ids as AnalogInput except for the container and the source view,
         * which have output-specific ids.
         */
        public AnalogOutput(View v) {
            ioView = v;
            container = v.findViewById(R.id.output_analog_container);
            title = v.findViewById(R.id.io_list_item_analog_title);
            value = v.findViewById(R.id.io_list_item_analog_value);
            min = v.findViewById(R.id.io_list_item_analog_min);
            max = v.findViewById(R.id.io_list_item_analog_max);
            progress = v.findViewById(R.id.io_list_item_analog_progress);
            sourceView = v.findViewById(R.id.analog_output_source_view);
        }
    }

    public IOViewTemplate(Context context) {
        mContext = context;
    }

    /**
     * Returns the holder stored under the exact key, or null for an unknown key or when
     * init580Template has not yet run.
     */
    public ViewHolder getView(String key) {
        if (mViewHolderMap.containsKey(key))
            return mViewHolderMap.get(key);
        else
            return null;
    }

    /**
     * Builds all 13 rows in the order DI, AI, RO, AO. Calling it again inflates new views and
     * overwrites every existing key, so the earlier holders are dropped from the map.
     */
    public void init580Template() {
        Log.v(TAG, "init580Template(), template initialization started");

        // initialize DI
        for (int i = 1; i <= DRIVE_580_DI_COUNT; i++) {
            // With a null root the inflated row has no parent, so whoever displays it must add it
            // to a container.
            View v = View.inflate(mContext, R.layout.io_list_item_input_digital, null);
            DigitalInput di = new DigitalInput(v);
            mViewHolderMap.put(DRIVE_580_DI_TAG + String.valueOf(i), di);
        }

        // initialize AI
        for (int i = 1; i <= DRIVE_580_AI_COUNT; i++) {
            View v = View.inflate(mContext, R.layout.io_list_item_input_analog, null);
            AnalogInput ai = new AnalogInput(v);
            mViewHolderMap.put(DRIVE_580_AI_TAG + String.valueOf(i), ai);
        }

        // initialize RO
        for (int i = 1; i <= DRIVE_580_RO_COUNT; i++) {
            View v = View.inflate(mContext, R.layout.io_list_item_output_digital, null);
            DigitalOutput ro = new DigitalOutput(v);
            mViewHolderMap.put(DRIVE_580_RO_TAG + String.valueOf(i), ro);
        }

        // initialize AO
        for (int i = 1; i <= DRIVE_580_AO_COUNT; i++) {
            View v = View.inflate(mContext, R.layout.io_list_item_output_analog, null);
            AnalogOutput ao = new AnalogOutput(v);
            mViewHolderMap.put(DRIVE_580_AO_TAG + String.valueOf(i), ao);
        }

        Log.v(TAG, "init580Template(), template initialized");
    }

    /**
     * Returns the internal map itself, so changes made through it also affect what getView
     * returns.
     */
    public Map<String, ViewHolder> getViewHolderMap() {
        return mViewHolderMap;
    }
}
