/*
 * Holds a delay, an interval, a repeat count and a reset flag for a repeated task, and serializes
 * them to a JSON string.
 */
package com.zenrevo.spider.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RepeatParameter {
    public static final int TASK_ID_DASHBOARD_DELAY=500;
    public static final int TASK_ID_SETTINGS_DELAY=500;
    public static final int TASK_ID_IO_DELAY=1000;
    public static final int TASK_ID_MACRO_LIST_DELAY=500;
    public static final int SINGLE_SHOT=1;
    public static final int INITIAL_DELAY=0;
    public static final int PERPETUAL_COUNT=0;

    /**
     * Set to true only by the no-argument constructor, which leaves delay, interval and count at
     * 0.
     */
    private boolean mRepeatReset=false;
    private int mRepeatDelay=0;
    private int mRepeatInterval =0;
    private int mRepeatCount=0;

    public RepeatParameter(){
        mRepeatReset=true;
    }

    /**
     * For example, (INITIAL_DELAY, TASK_ID_IO_DELAY, SINGLE_SHOT) stores delay 0, interval 1000
     * and count 1 with reset false.
     */
    public RepeatParameter(int repeatDelay, int repeatInterval,int repeatCount){
        mRepeatReset=false;
        mRepeatDelay=repeatDelay;
        mRepeatInterval =repeatInterval;
        mRepeatCount=repeatCount;
    }

    /**
     * Nests the four values under a "repeat" key. If a JSONException occurs, it returns an empty
     * string instead of throwing.
     */
    public String toJSON(){
        JSONObject positionRoot=new JSONObject();
        JSONObject position=new JSONObject();
        String jsonOut="";
        try {
            position.put("repeatReset",mRepeatReset);
            position.put("repeatDelay",mRepeatDelay);
            position.put("repeatInterval", mRepeatInterval);
            position.put("repeatCount",mRepeatCount);
            // The fresh root has no "repeat" key yet, so accumulate stores the object itself
            // rather than an array.
            positionRoot.accumulate("repeat", position);
            jsonOut=positionRoot.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonOut;
    }

}
