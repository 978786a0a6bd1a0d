/*
 * Shows the connected drive's name from DriveModel and renames it through DriveModel's own rename
 * flow.
 */
package com.zenrevo.spider.primary_settings.models;

import android.content.Context;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.OnCompleteListener;

public class PSDriveNameItem extends PrimarySettingsItem {

    public PSDriveNameItem() {
        mName = Drivetune.getInstance().getString(R.string.primary_settings_view_drive_name_title);
        reload(() -> {

        });
    }

    @Override
    public void reload(OnCompleteListener listener) {
        Drive drive = DriveModel.getInstance().getDrive();
        // With no drive connected, the value becomes an empty string.
        mValue = drive != null ? drive.getDriveName() : "";
        listener.onComplete();
    }

    @Override
    public void onClickAction(Context context, final LoadListener<Boolean> listener) {
        DriveModel.getInstance().changeDriveName(context, driveName -> {
            // A null name from the rename flow means no change: the old value is kept and the
            // listener gets false.
            if (driveName != null) {
                mValue = driveName;
            }

            if (listener != null) {
                listener.onLoadCompleted(driveName != null);
            }
        });
    }

    @Override
    public boolean isArrowVisible() {
        return false;
    }
}
