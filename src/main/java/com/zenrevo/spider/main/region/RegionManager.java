package com.zenrevo.spider.main.region;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.authentication.AuthenticationService;

/**
 * Stores the application region and lets the user choose it.
 */
public class RegionManager {

    public static final String TAG = RegionManager.class.getSimpleName();
    private static final String SHARED_PREF_NAME = "Drivetune_RegionManagerPreferences";
    private static final String SHARED_PREF_REGION_KEY = "RegionKey";
    private static RegionManager instance;

    /**
     * @return and instantiate singleton
     */
    public static synchronized RegionManager getInstance() {
        if (instance == null) {
            instance = new RegionManager();
        }

        return instance;
    }

    /**
     * Sets region property in shared preferences
     *
     * @param region Drivetune region
     */
    private void saveRegion(Region region) {

        // While the user is authorized, saving is silently ignored, so dialog selections and the
        // cancel restore have no effect.
        if (!getIsRegionChangeAllowed()) { // we make sure that we don't save the region if we can't.
            return;
        }

        SharedPreferences sharedPreferences = Drivetune.getInstance().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        if (Region.NOT_SET != region) {
            // commit writes synchronously, so getRegion right after returns the new value, which
            // the OK and Cancel handlers rely on.
            sharedPreferences.edit().putString(SHARED_PREF_REGION_KEY, region.getText()).commit();

        } else {

            // NOT_SET is stored by removing the key, so reading it back gives the default empty
            // text.
            sharedPreferences.edit().remove(SHARED_PREF_REGION_KEY).commit();
        }
    }

    /**
     * Reads region property from shared preferences
     *
     * @return the stored region, otherwise NOT_SET.
     */
    public Region getRegion() {
        SharedPreferences sharedPreferences = Drivetune.getInstance().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String storedRegion = sharedPreferences.getString(SHARED_PREF_REGION_KEY, Region.NOT_SET.getText());
        return Region.getRegionFromText(storedRegion);
    }

    /**
     * @return rowIndex of region sets, 0 is china, etc. -1 if not set.
     */
    private int getRegionAsInt() {
        Region region = getRegion();
        return region.getRowIndex();
    }

    /**
     * @return The list of display names supported.
     */
    private String[] getRegionList(Context context) {
        // The order must follow Region row indices: China first at 0, global second at 1.
        return new String[]{
                context.getString(R.string.region_china),
                context.getString(R.string.region_others),
        };
    }

    /**
     * Shows region dialog.
     *
     * @param context - Android UI context.
     * @param listener - listener for change in region selected.
     */
    public void showRegionDialog(Context context, RegionSelectionListener listener) {
        Region previousRegion = getRegion();

        TextView titleTV = new TextView(context);
        titleTV.setTextAppearance(R.style.CustomAlertDialogTitleStyle);
        titleTV.setText(R.string.region_desc);
        titleTV.setPadding(70, 70, 70, 15);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setCustomTitle(titleTV);

        // A not-set region gives -1, which leaves no row checked; each tap saves at once, before
        // OK is pressed.
        builder.setSingleChoiceItems(getRegionList(context), getRegionAsInt(),
                (dialog, which) -> saveRegion(Region.getRegionFromRowIndex(which)))
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    // The listener is called only if the saved region differs from the one at open
                    // time; it must not be null in that case.
                    if (getRegion() != previousRegion) {
                        listener.onRegionSelected(getRegion(), previousRegion);
                    }
                    dialog.dismiss();
                }).setNegativeButton(R.string.button_cancel, (dialog, which) -> {
            // Because taps are saved immediately, Cancel writes the earlier region back;
            // dismissing by tapping outside or Back keeps the last tapped region.
            if (getRegion() != previousRegion) {
                saveRegion(previousRegion);
            }
            dialog.cancel();
        }).show();
    }


    public boolean getIsRegionChangeAllowed() {
        return !AuthenticationService.getInstance().isAuthorized();
    }
}
