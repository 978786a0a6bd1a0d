/*
 * Bottom sheet with a shake-to-report switch and a report button. The host passes the screenshot
 * file name in through setScreenshotName before showing the sheet. Tapping the button plays a
 * shutter sound, opens FeedbackActivity with that name as an extra and dismisses the sheet.
 */
package com.zenrevo.spider.app_settings.feedback;

import android.content.Intent;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrevo.spider.R;
import com.zenrevo.spider.widget.BasicSwitchRow;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FeedbackBottomSheet extends BottomSheetDialogFragment
{
    private String mScreenshotName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment attaches the returned view itself.
        final View customBottomSheetHeader = inflater.inflate(R.layout.shake_to_report_bottom_sheet, container, false);

        final BasicSwitchRow toggleSwitch = customBottomSheetHeader.findViewById(R.id.bottom_sheet_enable_shake_switch);
        // Each toggle is stored at once through FeedbackHelper, with no save step when the sheet
        // closes.
        toggleSwitch.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> FeedbackHelper.setShakeToReportEnabled(isChecked));

        final Button reportButton = customBottomSheetHeader.findViewById(R.id.report_button);
        reportButton.setOnClickListener(v ->
                {
                    new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);

                    final Intent reportIntent = new Intent(getActivity(), FeedbackActivity.class);
                    // The name is read at tap time, so a later setScreenshotName call still takes
                    // effect; if it was never called, the extra is null.
                    reportIntent.putExtra("arg_screenshot_name", mScreenshotName);
                    startActivity(reportIntent);
                    this.dismiss();
                }
        );

        return customBottomSheetHeader;
    }

    public void setScreenshotName(String screenshotName)
    {
        mScreenshotName = screenshotName;
    }
}
