/*
 * Editor for a parameter holding a time of day. The three fields start from the hour, minute and
 * second of getCalendarValue. Confirm writes the entered values into that same calendar, keeping
 * its date, and hands the result to applyDate.
 */
package com.zenrevo.spider.fullparam.editors.datetime;

import android.view.View;
import android.widget.EditText;

import com.zenrevo.spider.fullparam.widgets.ActionButton;

import java.util.Calendar;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

public class HourMinSecEditorActivity extends DateTimeEditorActivity {

    private static final String TAG4 = DayMonthYearEditorActivity.class.getSimpleName();

    private final View.OnClickListener confirmClickListener = this::onConfirmClicked;
    private EditText hourField;
    private EditText minuteField;
    private EditText secondField;

    private void onConfirmClicked(View v) {
        // These unboxings rely on the confirm listener being set only after isInputValid saw three
        // numbers.
        final int hour = parseFieldValue(hourField);
        final int minutes = parseFieldValue(minuteField);
        final int seconds = parseFieldValue(secondField);

        // The date part comes from the stored value, so only the time changes.
        Calendar calendar = getCalendarValue();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);

        applyDate(calendar.getTime());
    }

    @Override
    protected View.OnClickListener getConfirmClickListener() {
        return confirmClickListener;
    }

    @Override
    protected boolean isInputValid() {
        // The ranges match a 24-hour clock, so an hour of 24 or a minute of 60 disables confirm.
        boolean isHourValid = isInRange(hourField, 0, 23);
        boolean isMinuteValid = isInRange(minuteField, 0, 59);
        boolean isSecondValid = isInRange(secondField, 0, 59);

        return isHourValid && isMinuteValid && isSecondValid;
    }


    @Override
    protected Integer getLayoutId() {
        return LayoutIds.date_time_hour_min_sec_editor;
    }

    @Override
    protected void initEditor() {
        final Calendar calendar = getCalendarValue();
        // HOUR_OF_DAY is the 0 to 23 hour, matching the hour field's range.
        final int hours = calendar.get(Calendar.HOUR_OF_DAY);
        final int minutes = calendar.get(Calendar.MINUTE);
        final int seconds = calendar.get(Calendar.SECOND);

        hourField = createNumericField(IdRes.hour_field, hours, 0, 23);
        minuteField = createNumericField(IdRes.minute_field, minutes, 0, 59);
        secondField = createNumericField(IdRes.second_field, seconds, 0, 59);
        confirmButton = (ActionButton) findViewById(IdRes.btn_confirm);
        // Called with true so the initial button state depends on isInputValid only.
        updateConfirmButton(true);
    }

}
