/*
 * Shows the drive's clock as a settings row and lets the user set it. Reading asks DriveApiWrapper
 * for a JSON string with "date" and "time" fields, stores both strings, and rebuilds the displayed
 * value through DateUtils. Writing starts from a confirmation dialog and takes the phone's current
 * time into the same fields. It then converts the date to a day count and the time to
 * 100-microsecond ticks, and sends both to the drive on a background thread. The result is
 * reported on the main thread.
 */
package com.zenrevo.spider.primary_settings.models;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import app.util.DateUtils;
import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.OnCompleteListener;
import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PSDateTimeItem extends PrimarySettingsItem {
    private static final String TAG = PSDateTimeItem.class.getSimpleName();
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * Raw date and time strings shared by the display, parse and write paths. The write path
     * stores them as yyyy-MM-dd and HH:mm:ss. Reload stores whatever strings the drive's JSON
     * holds.
     */
    private String date = "";
    private String time = "";

    public PSDateTimeItem() {
        mName = Drivetune.getInstance().getString(R.string.primary_settings_view_set_date_time_title);
        // Building the item runs a synchronous drive read through reload. The listener is a no-op,
        // but it must exist because reload calls it without a null check.
        reload(() -> {
        });
    }

    /**
     * Rebuilds mValue from the stored strings. If either string fails to parse, the raw strings
     * are shown joined by a space instead of the DateUtils formatting.
     */
    private void refreshValue() {
        try {
            final SimpleDateFormat dateSdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            final SimpleDateFormat timeSdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
            Date parsedDate = dateSdf.parse(this.date);
            Date parsedTime = timeSdf.parse(time);
            mValue = String.format("%s %s", DateUtils.getInstance().formatDriveDate(parsedDate), DateUtils.getInstance().formatDriveTime(parsedTime));
        } catch (Exception e) {
            mValue = String.format("%s %s", date, time);
        }
    }

    void setLocalPhoneTimeToDrive(final LoadListener<Boolean> listener) {
        BackgroundExecutor.getInstance().post(() -> {
            final SimpleDateFormat dateSdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            final SimpleDateFormat timeSdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());

            // Date and time both come from one Date instance, so the two halves describe the same
            // moment.
            Date currentDate = new Date();
            this.date = dateSdf.format(currentDate);
            this.time = timeSdf.format(currentDate);
            refreshValue();
            boolean wasUpdateSuccess = false;
            try {
                int driveDate = parseToDriveDate();
                long driveTime = parseToDriveTime();
                // A return code of 0 counts as success. A parse or split failure before the call
                // lands in the catch, so false is reported.
                wasUpdateSuccess = DriveApiWrapper.getInstance().setDateAndTime(driveDate, (int)driveTime) == 0;
            } catch (Exception e) {
                Log.e(TAG, "Error in setLocalPhoneTimeToDrive. Date parsing problem", e);
            }

            boolean finalWasUpdateSuccess = wasUpdateSuccess;
            // The listener, if given, is always called on the main thread, whatever the outcome.
            MainHandler.getInstance().post(() -> {
                if (listener != null) {
                    listener.onLoadCompleted(finalWasUpdateSuccess);
                }
            });
        });
    }

    @Override
    public void onClickAction(Context context, final LoadListener<Boolean> listener) {
        Date currentDate = new Date();
        // The dialog only previews the phone's time. The time actually written is read again when
        // OK is pressed.
        String formattedDate = String.format("%s %s", DateUtils.getInstance().formatDriveDate(currentDate), DateUtils.getInstance().formatDriveTime(currentDate));
        String messageTemplate = context.getString(R.string.dialog_set_time_msg);

        String timeInfo = String.format(messageTemplate, formattedDate);
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_set_time_title)
                .setMessage(Html.fromHtml(timeInfo))
                .setPositiveButton(R.string.button_ok, (dialog, which) -> setLocalPhoneTimeToDrive(listener))
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                    if (listener != null) {
                        // Cancel reports false, the same result a failed write gives.
                        listener.onLoadCompleted(false);
                    }

                }).show();
    }

    @Override
    public void reload(OnCompleteListener listener) {
        try {
            // A read or JSON failure leaves the previous date, time and value as they were. The
            // listener is still called, synchronously, and must not be null.
            String dateTime = DriveApiWrapper.getInstance().getDateAndTime();
            JSONObject json = new JSONObject(dateTime);
            this.date = json.getString("date");
            this.time = json.getString("time");
            refreshValue();
        } catch (Exception ignored) {
        }

        listener.onComplete();
    }

    // Drive date is the day count starting at 1980-01-01 (that day being 1)
    int parseToDriveDate() throws ParseException {
        SimpleDateFormat dateSdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        // Subtracts the start of 1980-01-01 from the end of the stored day. TimeUnit.DAYS.convert
        // truncates, so for 1980-01-01 a gap under 24 hours gives 0 days, and the +1 turns it into
        // 1.
        Date currentDate = DateUtils.getInstance().endOfDay(dateSdf.parse(this.date));
        Date minimalDriveDate = DateUtils.getInstance().startOfDay(dateSdf.parse("1980-01-01"));

        long diff = currentDate.getTime() - minimalDriveDate.getTime();
        long diffInDays = Math.round(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

        return (int)diffInDays + 1;
    }

    // Drive time is the time of day in units of 100 microseconds
    long parseToDriveTime() throws NumberFormatException {
        // Expects at least three colon-separated numeric parts. For 01:02:03 the result is
        // 36,000,000 + 600,000 + 30,000 = 36,630,000. The maximum, 23:59:59, gives 863,990,000,
        // which fits the int cast done by the caller.
        String[] splitArray = this.time.split(":");
        int hour = Integer.parseInt(splitArray[0]);
        int minute = Integer.parseInt(splitArray[1]);
        int second = Integer.parseInt(splitArray[2]);

        long driveTime = (TimeUnit.HOURS.toMicros(hour)/100) + (TimeUnit.MINUTES.toMicros(minute)/100) + (TimeUnit.SECONDS.toMicros(second)/100);
        return driveTime;
    }

    @Override
    public boolean isArrowVisible() {
        return false;
    }
}
