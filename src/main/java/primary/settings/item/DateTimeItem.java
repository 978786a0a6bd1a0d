/*
 * Shows the drive's clock as a disabled setting and lets the user overwrite it with the phone's
 * clock. load fetches a JSON object with date and time strings from the drive, and formatDateTime
 * turns the stored strings into the summary. Confirming the dialog moves the work to a background
 * thread, where the phone's current date and time replace the stored strings and are converted to
 * days since 1980 and a time of day in 100-microsecond units before being written; the outcome is
 * posted back to the main thread for the listener.
 */
package primary.settings.item;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import app.util.DateUtils;
import app.util.Logger;
import com.zenrevo.spider.utility.OnCompleteListener;
import app.util.ValueListener;

import app.bluetooth.StringIds;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DateTimeItem extends SettingItem {

    private static final String logTag = "f";

    private String date = "";
    private String time = "";

    public DateTimeItem() {
        super();
        title = Drivetune.getInstance().getString(StringIds.dateTimeTitle);
        // Loads synchronously during construction with a no-op callback; a failed load leaves
        // summary unset, which getSummary reports as an empty string.
        load(DateTimeItem::doNothing);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    private static void doNothing() {
        // Nothing to do
    }

    @Override
    public void activate(Context context, ValueListener listener) {
        Date currentDate = new Date();
        // This is the phone time when the dialog opens; the value actually written is read again
        // later in syncPhoneTime.
        String currentDateText = String.format("%s %s", DateUtils.getInstance().formatDriveDate(currentDate), DateUtils.getInstance().formatDriveTime(currentDate));
        new AlertDialog.Builder(context)
                .setTitle(StringIds.dateTimeSyncTitle)
                .setMessage(Html.fromHtml(String.format(context.getString(StringIds.dateTimeSyncMessage), currentDateText)))
                .setPositiveButton(StringIds.confirmLabel, (dialogInterface, i1) -> onConfirm(listener, dialogInterface, i1))
                .setNegativeButton(StringIds.cancelLabel, (dialogInterface, i) -> onCancel(listener, dialogInterface, i))
                .show();
    }

    @Override
    public void load(OnCompleteListener callback) {
        try {
            String driveDate = DriveApiWrapper.getInstance().getDateAndTime();
            JSONObject dateTime = new JSONObject(driveDate);
            this.date = dateTime.getString("date");
            this.time = dateTime.getString("time");
            formatDateTime();
        } catch (Exception ignored) {
            // Unimportant if not loaded.
        }
        // The callback runs whether or not the read and parse succeeded.
        callback.onComplete();
    }

    private void onConfirm(ValueListener listener, DialogInterface dialogInterface, int i1) {
        syncInBackground(listener);
    }

    private static void onCancel(ValueListener listener, DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.onValueChanged(false);
        }
    }

    void syncInBackground(final ValueListener listener) {
        BackgroundExecutor.getInstance().post(() -> syncPhoneTime(listener));
    }

    private static void notifyResult(ValueListener listener, boolean success) {
        if (listener != null) {
            listener.onValueChanged(success);
        }
    }

    private void syncPhoneTime(ValueListener listener) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        Date d = new Date();
        // The stored strings are replaced first because daysSince1980 and timeOfDayIn100Micros
        // read these fields rather than the Date.
        this.date = df.format(d);
        this.time = tf.format(d);
        formatDateTime();

        boolean success = false;
        try {
            int days = daysSince1980();
            long timeOfDay = timeOfDayIn100Micros();
            // The cast cannot overflow: the largest time of day, 23:59:59, gives 863,990,000,
            // below the int limit. A result of 0 counts as success.
            int result = DriveApiWrapper.getInstance().setDateAndTime(days, (int) timeOfDay);
            success = result == 0;
        } catch (Exception ex) {
            Logger.logErrorWithThrowable(logTag, "Error in setLocalPhoneTimeToDrive. Date parsing problem", ex);
        }

        final boolean succeeded = success;
        // The listener is called on the main thread; any parse or write exception leaves success
        // false.
        MainHandler.getInstance().post(() -> notifyResult(listener, succeeded));
    }

    private void formatDateTime() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            Date d = df.parse(date);
            Date t = tf.parse(time);
            DateUtils formatter = DateUtils.getInstance();

            this.summary = String.format("%s %s", formatter.formatDriveDate(d), formatter.formatDriveTime(t));

        } catch (Exception ignored) {
            // Fall back to the raw text
            this.summary = String.format("%s %s", date, time);
        }
    }

    int daysSince1980() throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        DateUtils u = DateUtils.getInstance();
        Date d2 = u.endOfDay(df.parse(date));
        Date d1 = u.startOfDay(df.parse("1980-01-01"));
        long diff = d2.getTime() - d1.getTime();
        // The difference runs from the start of 1980-01-01 to the end of the stored day as
        // DateUtils computes them; TimeUnit conversion truncates to whole days and 1 is added, so
        // the first counted day is 1.
        return Math.round(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)) + 1;
    }

    /* Time of day in units of 100 microseconds */
    long timeOfDayIn100Micros() {
        // Expects H:M:S with three numeric parts; anything else throws, which syncPhoneTime
        // catches. Example: 01:02:03 gives 36,000,000 + 1,200,000 + 30,000 = 37,230,000.
        String[] hms = time.split(":");
        long timestamp = TimeUnit.HOURS.toMicros(Integer.parseInt(hms[0]))/100;
        timestamp += TimeUnit.MINUTES.toMicros(Integer.parseInt(hms[1]))/100;
        timestamp += TimeUnit.SECONDS.toMicros(Integer.parseInt(hms[2]))/100;
        return timestamp;
    }
}
