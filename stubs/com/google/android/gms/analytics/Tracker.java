// Stand-in for Google Analytics (play-services-analytics-impl, not served): a tracker whose hits are logged (no server).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mParams = new HashMap<>();

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public String get(String key) {
        return mParams.get(key);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(mParams);
        all.putAll(hit);
        Log.i("GAv4", "hit " + all);
    }
}
