package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import app.region.Region;
import app.region.RegionManager;

/**
 * Class that manages the acceptance of the EULA, Cyber and Privacy agreements.
 */
public class LicenseAcceptance {

    /**
     * Timestamps come from the date in the current file names and are fixed when the singleton is
     * built. A region change after that does not update them.
     */
    private final long eulaTimestamp;
    private final long cyberTimestamp;
    private final long privacyTimestamp;

    /**
     * The class instance.
     */
    private static LicenseAcceptance instance = null;

    /**
     * Private singleton constructor
     */
    private LicenseAcceptance() {
        // parseFileDate must accept every name returned by the three getters, or construction
        // fails on getTime.
        eulaTimestamp = DateUtils.getInstance().parseFileDate(getEulaFilename()).getTime();
        cyberTimestamp = DateUtils.getInstance().parseFileDate(getCyberFilename()).getTime();
        privacyTimestamp = DateUtils.getInstance().parseFileDate(getPrivacyFilename()).getTime();
    }

    /**
     * Return (or create, if it's the first call) the class instance.
     *
     * @return The LicenseAcceptance instance.
     */
    public static synchronized LicenseAcceptance getInstance() {
        if (instance == null) {
            instance = new LicenseAcceptance();
        }
        return instance;
    }

    /**
     * Get the shared preferences to save data.
     * @param ctx Context used to open the preferences.
     * @return The shared preferences.
     */
    private SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE);
    }

    /**
     * Save the accepted EULA, Cyber and Privacy filenames.
     *
     * @param prefs Shared preferences to be edited.
     * @return Returns true if the new values were successfully written to disk, false otherwise.
     */
    private boolean saveAcceptedFilenames(SharedPreferences prefs) {

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("spider_pref_eula_accepted_filename", getEulaFilename());
        editor.putString("spider_pref_cyber_accepted_filename", getCyberFilename());
        editor.putString("spider_pref_privacy_accepted_filename", getPrivacyFilename());

        // commit writes synchronously and reports success, unlike the apply used in
        // clearAcceptance.
        return editor.commit();
    }

    /**
     * Clear the accepted license filenames.
     *
     * @param ctx Application context
     */
    public void clearAcceptance(Context ctx) {

        // Need to have a valid application context to use the preferences.
        if (ctx == null) {
            throw new NullPointerException("The context can't be null!");
        }

        SharedPreferences prefs = getPreferences(ctx);

        // Clear all licences filenames.
        prefs.edit().
                remove("spider_pref_eula_accepted_filename").
                remove("spider_pref_cyber_accepted_filename").
                remove("spider_pref_privacy_accepted_filename").apply();

    }

    /**
     * Clear the accepted License filenames synchronously.
     *
     * @param ctx Application context
     */
    public void clearAcceptanceSync(Context ctx) {

        // Need to have a valid application context to use the preferences.
        if (ctx == null) {
            throw new NullPointerException("The context can't be null!");
        }
        SharedPreferences prefs = getPreferences(ctx);

        // Clear all licences filenames.
        prefs.edit().
                remove("spider_pref_eula_accepted_filename").
                remove("spider_pref_cyber_accepted_filename").
                remove("spider_pref_privacy_accepted_filename").commit();
    }

    /**
     * Get Cyber file name.
     */
    public String getCyberFilename() {
        /**
         * Relevant files file names, SHOULD be version-based in order to save the acceptance.
         */
        // Asset path of cyber files should be:
        // "cyber_<language_code>_<file_change_date>.txt"
        Region region = RegionManager.getInstance().getRegion();

        String result;

        switch (region) {
            case CHINA:
                result = "cyber_cn_20210311.txt";
                break;
            default:
                result = "cyber_20210311.txt";
                break;
        }
        return result;
    }

    /**
     * Get EULA file name.
     */
    public String getEulaFilename() {
        /**
         * Relevant files file names, SHOULD be version-based in order to save the acceptance.
         */
        // Asset path of license files should be:
        // "eula_<language_code>_<file_change_date>.txt"
        Region region = RegionManager.getInstance().getRegion();

        String result;
        switch (region) {
            case CHINA:
                result = "eula_cn_20210506.txt";
                break;
            default:
                result = "eula_20210311.txt";
                break;
        }
        return result;
    }

    /**
     * Get Privacy Policy file name (asset path and filename)
     */
    public String getPrivacyFilename() {
        /**
         * Relevant files file names, SHOULD be version-based in order to save the acceptance.
         */
        // Asset path of privacy files should be:
        // "file:///android_asset/privacy_policy_<language_code>_<file_change_date>.html"
        Region region = RegionManager.getInstance().getRegion();

        String result;

        switch (region) {
            case CHINA:
                result = "file:///android_asset/privacy_policy_cn_20220616.html";
                break;
            default:
                result = "file:///android_asset/privacy_policy_20210310.html";
                break;
        }
        return result;
    }

    /**
     * Check if Cyber agreement was accepted.
     *
     * @param context Should be valid application context to get the preferences file.
     * @return true if the accepted Cyber file is not older than the current one.
     */
    public boolean isCyberAccepted(Context context) {

        boolean isAccepted = false;

        // Need to have a valid application context to use the preferences.
        if (context == null) {
            throw new NullPointerException("The context can't be null!");
        }

        SharedPreferences prefs = getPreferences(context);

        // An empty default means a fresh install counts as not accepted.
        String acceptedFileName = prefs.getString("spider_pref_cyber_accepted_filename", "");

        if (!acceptedFileName.isEmpty()) {
            // Create a Date object from the string.
            Date acceptedDate = DateUtils.getInstance().parseFileDate(acceptedFileName);

            // Acceptance holds while the stored file's date is not older than the current one, so
            // an equal date counts as accepted.
            if (cyberTimestamp <= acceptedDate.getTime()) {
                return true;
            }
        }
        return isAccepted;
    }

    /**
     * Check if EULA agreement was accepted.
     *
     * @param context Should be valid application context to get the preferences file.
     * @return true if the accepted EULA file is not older than the current one.
     */
    public boolean isEulaAccepted(Context context) {
        boolean isAccepted = false;

        // Need to have a valid application context to use the preferences.
        if (context == null) {
            throw new NullPointerException("The context can't be null!");
        }

        SharedPreferences prefs = getPreferences(context);

        String acceptedFileName = prefs.getString("spider_pref_eula_accepted_filename", "");

        if (!acceptedFileName.isEmpty()) {
            // Create a Date object from the string.
            Date acceptedDate = DateUtils.getInstance().parseFileDate(acceptedFileName);

            if (eulaTimestamp <= acceptedDate.getTime()) {
                return true;
            }
        }
        return isAccepted;
    }

    /**
     * Check if PrivacyPolicy agreement was accepted.
     *
     * @param context Should be valid application context to get the preferences file.
     * @return true if the accepted Privacy file is not older than the current one.
     */
    public boolean isPrivacyAccepted(Context context) {
        boolean isAccepted = false;

        // Need to have a valid application context to use the preferences.
        if (context == null) {
            throw new NullPointerException("The context can't be null!");
        }

        SharedPreferences prefs = getPreferences(context);

        String acceptedFileName = prefs.getString("spider_pref_privacy_accepted_filename", "");

        if (!acceptedFileName.isEmpty()) {
            // Create a Date object from the string.
            Date acceptedDate = DateUtils.getInstance().parseFileDate(acceptedFileName);

            if (privacyTimestamp <= acceptedDate.getTime()) {
                return true;
            }
        }

        return isAccepted;
    }

    /**
     * Saves the accepted EULA/Cyber/Privacy filenames.
     *
     * @param context Should be valid application context to get the preferences file.
     * @return True if the new values were successfully written to disk, false otherwise.
     */
    public boolean saveAcceptance(Context context) {
        // Need to have a valid application context to use the preferences.
        if (context == null) {
            throw new NullPointerException("The context can't be null!");
        }

        SharedPreferences prefs = getPreferences(context);

        return saveAcceptedFilenames(prefs);
    }

}
