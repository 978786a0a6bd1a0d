/*
 * Editor for a parameter holding a duration of days, hours and minutes. initEditor splits the
 * stored value into three fields, with the day field limited by the parameter's min and max day.
 * Each keystroke refreshes the confirm button, and confirm writes the three numbers back and
 * closes the screen.
 */
package com.zenrevo.spider.fullparam.editors.datetime;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrevo.spider.fullparam.widgets.ActionButton;

import java.util.Map;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

public class DayHourMinsEditorActivity extends DateTimeEditorActivity {

    private final View.OnClickListener confirmClickListener = this::onConfirmClicked;
    private EditText daysField;
    private EditText hoursField;
    private EditText minutesField;

    /**
     * Blank or non-numeric fields count as zero. Example: 1 day, 2 hours, 3 minutes gives 86400 +
     * 7200 + 180 = 93780 seconds, returned as 93780000 ms.
     */
    private long getDurationMillis() {
        Integer days = parseFieldValue(daysField);
        Integer hours = parseFieldValue(hoursField);
        Integer minutes = parseFieldValue(minutesField);

        long duration = 0;
        duration += days == null ? 0L : days * 24 * 60 * 60;
        duration += hours == null ? 0L : hours * 60 * 60;
        duration += minutes == null ? 0L : minutes * 60;

        return duration * 1000L;
    }

    private void saveDuration() {
        // Unboxing holds only because the confirm listener is installed solely when all three
        // fields parse as numbers.
        int days = parseFieldValue(daysField);
        int hours = parseFieldValue(hoursField);
        int minutes = parseFieldValue(minutesField);
        parameter.setDateAsDayHoursMinsDuration(days, hours, minutes);

        saveAndFinish();
        finish();
    }

    private void onConfirmClicked(View v) {
        saveDuration();
    }

    @Override
    protected View.OnClickListener getConfirmClickListener() {
        return confirmClickListener;
    }

    @Override
    protected boolean isInputValid() {
        Integer days = parseFieldValue(daysField);
        Integer hours = parseFieldValue(hoursField);
        Integer minutes = parseFieldValue(minutesField);

        if (days == null || hours == null || minutes == null) {
            return false;
        } else if (days == 0 && hours == 0 && minutes == 0) {
            // A duration of all zeros is always accepted
            return true;
        } else {
            boolean isDaysValid = isFieldValid(daysField);
            boolean isHoursValid = isFieldValid(hoursField);
            boolean isMinutesValid = isFieldValid(minutesField);
            // Beyond being numeric, the total must pass the parameter's own duration check.
            return isDaysValid && isHoursValid && isMinutesValid && parameter.checkDurationValid(getDurationMillis());
        }
    }

    @Override
    protected void updateConfirmButton(boolean isContentValid) {

        if (parameter.isWriteProtectedInUi()) {
            confirmButton.setButtonEnabledState(false);
        } else {
            Integer days = parseFieldValue(daysField);
            Integer hours = parseFieldValue(hoursField);
            Integer minutes = parseFieldValue(minutesField);

            boolean isValidInput;

            // A duration of all zeros is always accepted
            if (days != null && hours != null && minutes != null &&
                    days == 0 && hours == 0 && minutes == 0) {
                isValidInput = true;
            } else {
                isValidInput = isInputValid() && isContentValid;
            }

            confirmButton.setButtonEnabledState(isValidInput);
            // Removing the listener when input is invalid keeps a click on the disabled button
            // from writing anything.
            confirmButton.setOnClickListener(isValidInput ? getConfirmClickListener() : null);
        }
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.date_time_day_hour_mins_editor;
    }

    @Override
    protected void initEditor() {
        final Map<String, Integer> dateMap = getDurationMap();
        final int days = dateMap.get("days");
        final int hours = dateMap.get("hours");
        final int minutes = dateMap.get("minutes");

        int minDay = getMinDay();
        int maxDay = getMaxDay();

        // Hours and minutes use clock ranges; days use the parameter's limits, which are also
        // shown as text such as "0 - 30".
        daysField = createNumericField(IdRes.day_field, days, minDay, maxDay);
        hoursField = createNumericField(IdRes.hour_field, hours, 0, 23);
        minutesField = createNumericField(IdRes.minute_field, minutes, 0, 59);
        confirmButton = (ActionButton) findViewById(IdRes.btn_confirm);
        // The initial call with true lets isInputValid alone decide the starting button state.
        updateConfirmButton(true);

        String dayValues = minDay + " - " + maxDay;
        ((TextView) findViewById(IdRes.tv_num_values_field)).setText(dayValues);
    }
}
