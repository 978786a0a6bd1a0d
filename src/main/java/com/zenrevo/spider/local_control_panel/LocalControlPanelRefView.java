/*
 * Shows the drive's active reference value and unit, and opens ReferenceValueDialog on a tap when
 * the drive allows reference changes. updateReferenceText reads the reference data on the calling
 * thread and falls back to "--" placeholders when the service is unpaired or a read throws.
 * invalidate() clears the cached permission so the next update asks the drive again.
 */
package com.zenrevo.spider.local_control_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import app.util.Logger;
import app.util.NumberUtils;

public class LocalControlPanelRefView extends LinearLayout {

    private static final String TAG = LocalControlPanelRefView.class.getSimpleName();

    private final TextView valueView, unitView;
    /**
     * Caches whether reference changes are allowed; null means not yet read, and the next paired
     * update fills it.
     */
    private Boolean changeAllowed = null;

    public LocalControlPanelRefView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), LayoutIds.local_control_panel_ref_view, this);

        //Setting up references to elements
        unitView = findViewById(IdRes.reference_unit);
        valueView = findViewById(IdRes.reference_value);

        // Runs in the constructor, so the view reads the drive as soon as it is inflated.
        updateReferenceText();

        setOnClickListener(this::onClickView);
    }

    @Override
    public void invalidate() {

        super.invalidate();

        changeAllowed = null;

        updateReferenceText();
    }

    private void updateReferenceText() {
        // Formatted with the unit, or with "--" when there is no reference.
        String noReferenceStr = getContext().getString(StringIds.reference_unit_format);

        // Updating reference value only in case we're paired, in other case reset view.
        if (Drivetune.getInstance().isServicePaired()) {
            try {

                DriveApiWrapper.ReferenceData referenceData = DriveApiWrapper.getInstance().getReferenceData();

                if (changeAllowed == null) {
                    changeAllowed = DriveApiWrapper.getInstance().isReferenceChangeAllowed();
                }

                String unit = referenceData.getActiveUnit();
                double refActive = referenceData.getActive();
                int refScale = referenceData.getActiveScale();

                unitView.setText(String.format(noReferenceStr, unit));

                valueView.setText(String.valueOf(NumberUtils.roundHalfEven(refScale, refActive)));

                // The value colour reflects the cached permission: active when changes are
                // allowed, disabled otherwise.
                valueView.setTextColor(ContextCompat.getColor(getContext(),
                        changeAllowed ? ColorRes.text_active : ColorRes.text_disabled));

                // Returning here skips the placeholder reset below, which is reached only when
                // unpaired or after an exception.
                return;

            } catch (Exception e) {

                Logger.logErrorWithThrowable(TAG, "Error in updateReferenceText" , e);
            }
        }

        // Reseting to "No reference" states
        unitView.setText(String.format(noReferenceStr, "--"));
        valueView.setText("--");
    }

    private void onClickView(View view) {
        showReferenceDialog();
    }

    private void onReferenceChanged(Boolean isDataChanged) {

        // Only a TRUE result refreshes the text; null or false from the dialog leaves it as it is.
        if (isDataChanged != null && isDataChanged) {
            updateReferenceText();
        }
    }

    private void showReferenceDialog() {
        try {
            if (Drivetune.getInstance().isServicePaired()) {
                // Queries the permission afresh rather than using the cached changeAllowed, so a
                // tap follows the drive's current setting.
                if (DriveApiWrapper.getInstance().isReferenceChangeAllowed()) {
                    ReferenceValueDialog.create(getContext(), (object) -> onReferenceChanged((Boolean) object))
                            .show();
                }
            }

        } catch (Exception e) {

            Logger.logErrorWithThrowable(TAG, "Error in onClickView" , e);
        }
    }
}
