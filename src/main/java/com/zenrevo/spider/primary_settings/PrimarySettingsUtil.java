package com.zenrevo.spider.primary_settings;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.controlsource.StartStopDirectionFromModel;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;
import com.zenrevo.spider.utility.LoadListener;
import app.thread.BackgroundExecutor;
import app.thread.MainHandler;
import ui.popup.FloatingNotificationDialog;

/**
 * Helpers shared by the primary settings screens.
 */
public class PrimarySettingsUtil {


    private static final String TAG = PrimarySettingsUtil.class.getSimpleName();

    public static void showErrorDialog(Context context, View anchorView) {
        // The context must be an AppCompatActivity or the cast throws ClassCastException.
        FloatingNotificationDialog.create((AppCompatActivity) context)
                .setMessage(context.getString(R.string.error_drive_is_running_param_change))
                .setIcon(R.drawable.alert_circle_white)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.red))
                .setAutoDismissSeconds(5)
                .show(anchorView);
    }

    /**
     * Sends a message (opCode=0xAA) to the drive and waits until the Start/Stop and ReferenceFrom data
     * has been updated, then notifies the listener on the main queue. If the drive disconnects
     * first, it stops waiting and does not notify.
     */
    public static void sendReferenceFromMessage(final LoadListener<Boolean> listener) {
        // Runs on the background queue because the wait below blocks. The listener, when called,
        // runs on the main queue.
        BackgroundExecutor.getInstance().post(() -> {

            // Taken before the message is sent, so only a model update made from this request on
            // (the same millisecond included) ends the wait.
            long currentTimeMillis = System.currentTimeMillis();

            Drivetune.getInstance().getService().sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_REFERENCE_FROM_DATA,
                    "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // wait for start & ref from message
            while (true) {

                StartStopDirectionFromModel startStopDirectionFromModel = DriveModel.getInstance().getStartStopDirectionFrom();

                // A missing model counts as timestamp 0, which keeps waiting.
                long lastUpdate = startStopDirectionFromModel != null ? startStopDirectionFromModel.getLastUpdateTimestampInMillis() : 0L;

                if (lastUpdate >= currentTimeMillis) {
                    break;
                }

                // With the link gone no reply can come, so the wait ends and frees the shared
                // background thread. The listener is not called: its callers read the model that
                // only the reply fills.
                if (!Drivetune.getInstance().isServicePaired()) {
                    return;
                }

                try {
                    //noinspection BusyWait
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    // An interrupt is logged and ends the wait, without calling the listener, as a
                    // disconnect does.
                    Log.e(TAG, "Error in sendReferenceFromMessage...sleep interrupted.", e);  //$NON-NLS-1$
                    return;
                }
            }

            MainHandler.getInstance().post(() -> listener.onLoadCompleted(true));
        });
    }
}
