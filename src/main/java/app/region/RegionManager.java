package app.region;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.util.LicenseAcceptance;
import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.authentication.AuthenticationService;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

/**
 * This class manages the selection and saving of the user region.
 */
public class RegionManager {

    private static final String TAG = "e";

    private static RegionManager instance;

    private RegionManager() {
    }

    public static synchronized RegionManager getInstance() {
        if (instance == null) {
            instance = new RegionManager();
        }
        return instance;
    }

    public boolean isNotAuthorized() {
        return !AuthenticationService.getInstance().isAuthorized();
    }

    /**
     * Gets the region stored on the device shared preferences.
     * If there is no region saved, the region returned is NOT_SET.
     * NOT_SET is also returned if the stored key is not recognized.
     *
     * @return Region set.
     */
    public Region getRegion() {
        // The preference file name and the "RegionKey" key must stay the same as in saveRegion,
        // otherwise a saved region is no longer found.
        SharedPreferences sharedPrefs = Drivetune.getInstance().
                getSharedPreferences("Drivetune_RegionManagerPreferences", Context.MODE_PRIVATE);
        String key = sharedPrefs.getString("RegionKey", Region.NOT_SET.getKey());
        return Region.fromKey(key);
    }

    public boolean isChina() {
        return RegionManager.getInstance().getRegion() == Region.CHINA;
    }

    /**
     * Compares only the text after the last dot, so "example.com" matches GLOBAL and "example.cn"
     * matches CHINA. A URL with no dot is compared as a whole, and NOT_SET never matches.
     */
    public boolean matchesRegion(@NonNull String url, @NonNull Region region) {
        String subUrl = url.substring(url.lastIndexOf('.') + 1).trim();

        return (("com".equalsIgnoreCase(subUrl) && (Region.GLOBAL == region)) ||
                ("cn".equalsIgnoreCase(subUrl) && (Region.CHINA == region)));
    }

    /**
     * Clears the stored value by saving the NOT_SET region
     */
    public void clearRegion() {
        saveRegion(Region.NOT_SET);
    }

    /**
     * Shows a dialog asking the user to enter the application region.
     *
     * @param activity  Context for resources.
     * @param onChanged Listener called when the user selects a region.
     * @param cancelled Flag forwarded to the dialog builder.
     */
    public void showRegionDialog(@NonNull Context activity, @NonNull RegionChangeListener onChanged, boolean cancelled) {

        Region oldRegion = getRegion();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(LayoutIds.region_dialog, null);

        TextView chinaButton = view.findViewById(IdRes.region_china_button);
        TextView globalButton = view.findViewById(IdRes.region_global_button);
        TextView notSetButton = view.findViewById(IdRes.region_not_set_button);

        // Sets button texts
        chinaButton.setText(StringIds.region_china);
        globalButton.setText(StringIds.region_global);
        notSetButton.setText(StringIds.region_not_set);

        // Each handler captures the region read when the dialog opened. This lets it skip saving
        // and notifying when the user picks the current region again.
        chinaButton.setOnClickListener(v -> onChinaSelected(oldRegion, activity, onChanged, v));

        globalButton.setOnClickListener(v -> onGlobalSelected(oldRegion, activity, onChanged, v));

        notSetButton.setOnClickListener(v -> onNotSetSelected(oldRegion, onChanged, v));

        // Passes the cancelled flag straight through to the builder. The show() call builds the
        // dialog from these settings and returns it.
        builder.setCancelable(cancelled);
        builder.setView(view);

        AlertDialog regionDialog = builder.show();

        // The dialog exists only after it has been built, so it is attached to each button as a
        // tag afterwards. The click handlers read it back from the tag to dismiss it.
        chinaButton.setTag(regionDialog);
        globalButton.setTag(regionDialog);
        notSetButton.setTag(regionDialog);
    }

    /* package */ void onChinaSelected(Region oldRegion, Context context, RegionChangeListener onChanged, View v) {
        AlertDialog regionDialog = (AlertDialog) v.getTag();
        if (oldRegion != Region.CHINA) {
            saveRegion(Region.CHINA);
            try {
                // A failure here is only logged, so the region change and the notification still
                // happen.
                LicenseAcceptance.getInstance().clearAcceptance(context);
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "Fail to delete accepted legal file names from shared preferences", e);
            }
            onChanged.onRegionChanged(Region.CHINA, oldRegion);
        }
        regionDialog.dismiss();
    }

    /* package */ void onGlobalSelected(Region oldRegion, Context context, RegionChangeListener onChanged, View v) {
        AlertDialog regionDialog = (AlertDialog) v.getTag();
        if (oldRegion != Region.GLOBAL) {
            saveRegion(Region.GLOBAL);
            try {
                LicenseAcceptance.getInstance().clearAcceptance(context);
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "Fail to delete accepted legal file names from shared preferences", e);
            }
            onChanged.onRegionChanged(Region.GLOBAL, oldRegion);
        }
        regionDialog.dismiss();
    }

    /* package */ void onNotSetSelected(Region oldRegion, RegionChangeListener onChanged, View v) {
        AlertDialog regionDialog = (AlertDialog) v.getTag();
        if (oldRegion == Region.NOT_SET) {
            // No region stored yet, so fall back to GLOBAL
            saveRegion(Region.GLOBAL);
            onChanged.onRegionChanged(Region.GLOBAL, oldRegion);
        }
        regionDialog.dismiss();
    }

    /**
     * Saves the region to the shared preferences managed by Android.
     * If the given region is NOT_SET, it removes the key from preferences.
     *
     * @param region Given region.
     */
    private void saveRegion(Region region) {

        // Writes happen only while the user is not authorized. When authorized, the call silently
        // does nothing, and that includes clearRegion.
        if (isNotAuthorized()) {
            SharedPreferences sharedPreferences = Drivetune.getInstance().
                    getSharedPreferences("Drivetune_RegionManagerPreferences", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (Region.NOT_SET != region) {
                // commit writes synchronously, so getRegion sees the new value as soon as this
                // returns.
                editor.putString("RegionKey", region.getKey()).commit();
            } else {
                editor.remove("RegionKey").commit();
            }
        }
    }
}
