package walkthrough;

import android.content.Context;

/**
 * Remembers in the shared preferences whether the feature walk-through was shown.
 */
public abstract class WalkthroughState {

    private static final String KEY_SHOWN = "feature_walk_through_shown";

    public static boolean isShown(Context context) {
        return context.getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false);
    }

    public static void setShown(Context context) {
        context.getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
    }
}
