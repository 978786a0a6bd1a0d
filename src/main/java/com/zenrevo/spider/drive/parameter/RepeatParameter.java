/*
 * Holds repeat settings (initial delay, interval, count and a reset flag) and serializes them as
 * JSON nested under a "repeat" key.
 */
package com.zenrevo.spider.drive.parameter;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatParameter {

    public static final int TASK_ID_DASHBOARD_DELAY = 1500;
    public static final int PERPETUAL_COUNT = 0;
    public static final int INITIAL_DELAY = 0;

    private final static String TAG = RepeatParameter.class.getSimpleName();

    private int mRepeatDelay = 0;
    private int mRepeatInterval = 0;
    private int mRepeatCount = 0;
    private boolean mRepeatReset;


    /**
     * The default form marks the settings as a reset, with delay, interval and count left at zero.
     */
    public RepeatParameter() {
        mRepeatReset = true;
    }

    public RepeatParameter(int initialDelay, int timeInterval, int occurrence) {
        mRepeatReset = false;
        mRepeatDelay = initialDelay;
        mRepeatInterval = timeInterval;
        mRepeatCount = occurrence;
    }

    public String toJSON() {

        JSONObject jsonMainObject = new JSONObject();
        JSONObject jsonRepeatObject = new JSONObject();
        try {
            jsonRepeatObject.put("repeatReset", mRepeatReset);
            jsonRepeatObject.put("repeatDelay", mRepeatDelay);
            jsonRepeatObject.put("repeatInterval", mRepeatInterval);
            jsonRepeatObject.put("repeatCount", mRepeatCount);

            // On a fresh object accumulate simply stores the nested object, so new
            // RepeatParameter(0, 500, 3) gives
            // {"repeat":{"repeatReset":false,"repeatDelay":0,"repeatInterval":500,"repeatCount":3}},
            // keys in any order.
            jsonMainObject.accumulate("repeat", jsonRepeatObject);
            return jsonMainObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, "Error in toJSON.", e);
        }
        // Reached only when a put fails; callers get an empty string, not null.
        return "";
    }
}
