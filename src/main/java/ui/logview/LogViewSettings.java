/*
 * Lazily created singleton that stores the log view's auto-refresh flag in the app's default
 * shared preferences. The instance holds no state of its own, so each getter call reads the
 * preference afresh.
 */
package ui.logview;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrevo.spider.Drivetune;

public class LogViewSettings {


    private static LogViewSettings instance;


    private LogViewSettings() {
    }


    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized LogViewSettings getInstance() {
        if (instance == null) {
            instance = new LogViewSettings();
        }
        return instance;
    }


    public boolean isAutoRefreshEnabled() {
        Drivetune app = Drivetune.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Returns false until a value has been written.
        return preferences.getBoolean(
                "shared_preference_log_view_event_history_automatic_refresh",
                false);
    }


    public void setAutoRefreshEnabled(boolean autoRefresh) {
        Drivetune app = Drivetune.getInstance();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // read that follows already sees the new value.
        preferences.edit()
                .putBoolean(
                        "shared_preference_log_view_event_history_automatic_refresh",
                        autoRefresh)
                .apply();
    }
}
