package com.zenrevo.spider.metrics;

import android.content.Context;
import android.util.Log;

import com.zenrevo.spider.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Process-wide wrapper around a single analytics tracker; init must run before any event is sent.
 */
public class AnalyticsTracker {

    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    private static AnalyticsTracker sInstance;

    private Tracker mTracker;

    /**
     * Creates and sends analytics event to server.
     *
     * @param category The name you supply for the group of objects you want to track
     * @param action A string that is uniquely paired with each category, and commonly used
     *               to define the type of user interaction for the web object
     * @param label A string to identify additional information about what happened;
     *              no event is sent when it is null
     */
    public static void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, 0);
    }

    /**
     * Creates and sends analytics event to server.
     *
     * @param category The name you supply for the group of objects you want to track
     * @param action A string that is uniquely paired with each category, and commonly used
     *               to define the type of user interaction for the web object
     * @param label A string to identify additional information about what happened;
     *              no event is sent when it is null
     * @param value A value associated with the event
     */
    public static void sendEvent(String category, String action, String label, long value) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.send(category, action, label, value);
    }

    /**
     * Must be called once before sendEvent, otherwise send throws.
     */
    public static void init(Context context) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.createTracker(context);
    }

    /**
     * Tracker settings, including the tracking id, are read from the analytics XML resource.
     */
    private void createTracker(Context context) {
        mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.analytics);
        Log.i(TAG, "initDefaultTracker(), tracker init with id " + mTracker.get("&tid"));
    }

    /**
     * Throws if init was never called; a null label silently drops the event rather than failing.
     */
    private void send(String category, String action, String label, long value) {

        if (mTracker == null) {
            throw new RuntimeException("Analytics tracker not initialized!");
        }

        if (label != null) {

            HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                    .setCategory(category).setAction(action).setLabel(label).setValue(value);

            mTracker.send(event.build());

            Log.v(TAG, "sendEvent(), analytics event sent: category [" + category + "], " +
                    "action [" + action + "], label [" + label + "], value [" + value + "]");
        }
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    private static synchronized AnalyticsTracker getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsTracker();
        }
        return sInstance;
    }
}
