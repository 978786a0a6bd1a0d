package com.zenrevo.spider.utility;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AssetFileUtils;
import app.util.DateUtils;

/**
 * Help to manage the End User License Agreement feature (EULA)
 *
 */
public class EulaUtility {
    private static final String TAG = EulaUtility.class.getSimpleName();
    /**
     * The EULA version is the date in this file name; changing the file name to a later date makes
     * earlier acceptances stale.
     */
    static final String EULA_FILE = "eula_20201009.txt";
    static final String EULA_ACCEPTED_VERSION_FILENAME_KEY = "spider_pref_eula_accepted_filename";

    private long eulaCurrentVersionAsTimestamp;

    /**
     * Lazily created singleton; getInstance is synchronized so only one instance is built.
     */
    private static EulaUtility instance = null;

    private EulaUtility() {
        // Parses the date once; a name without a parsable date fails here, on first getInstance.
        eulaCurrentVersionAsTimestamp = DateUtils.getInstance().parseFileDate(EULA_FILE).getTime();
    }

    public static synchronized EulaUtility getInstance() {
        if (instance == null) {
            instance = new EulaUtility();
        }
        return instance;
    }

    private SharedPreferences getSharedPrefs(final Context context) {
        return context.getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE);
    }

    private boolean updateEulaVersion(final SharedPreferences prefs) {
        // commit writes synchronously and returns whether the write succeeded, which
        // updateAcceptance passes on.
        return prefs.edit().putString(EULA_ACCEPTED_VERSION_FILENAME_KEY, EULA_FILE).commit();
    }

    /**
     * Check if current eula has been accepted in the past
     *
     * @return <code>true</code> if it has been accepted
     */
    public boolean isCurrentEulaAccepted(final Context context) {
        if (context == null)
            throw new NullPointerException("The context can't be null!");

        boolean isAccepted = false;
        final SharedPreferences prefs = getSharedPrefs(context);
        // An empty default means nothing was ever accepted, so the check below is skipped.
        String lastAcceptedFilename = prefs.getString(EULA_ACCEPTED_VERSION_FILENAME_KEY, "");
        if (!lastAcceptedFilename.isEmpty()) {
            // logic:
            //  the last accepted EULA is accepted if it is not older than the current EULA
            long lastAcceptedDateTS = DateUtils.getInstance().parseFileDate(lastAcceptedFilename).getTime();
            // Accepted when the stored file's date is equal to or later than the current one, so a
            // newer EULA file forces acceptance again.
            if (eulaCurrentVersionAsTimestamp <= lastAcceptedDateTS) {
                isAccepted = true;
            }
        }

        return isAccepted;
    }

    /**
     * The user has accepted the current eula version
     * @return <code>true</code> if the acceptance was stored
     */
    public boolean updateAcceptance(final Context context) {
        if (context == null)
            throw new NullPointerException("The context can't be null!");

        final SharedPreferences prefs = getSharedPrefs(context);
        // Stores the file name, not a flag, so later comparisons use the date embedded in it.
        return updateEulaVersion(prefs);
    }

    /**
     * Get the current EULA text
     * @return a string with the EULA
     */
    public String getEulaText() {
        return AssetFileUtils.getInstance().loadAssetText(EULA_FILE);
    }
}
