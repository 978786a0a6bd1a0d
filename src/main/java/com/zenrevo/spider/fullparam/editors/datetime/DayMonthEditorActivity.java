/*
 * Editor for a parameter holding a day and month without a year. Both fields start from the stored
 * date read through toUtcCalendar. Confirm rebuilds a date in 1970 from the entered day and month
 * and stores it with setDateAsDayMonthDuration.
 */
package com.zenrevo.spider.fullparam.editors.datetime;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.Logger;

import com.zenrevo.spider.fullparam.widgets.ActionButton;

import java.util.Calendar;
import java.util.Date;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

public class DayMonthEditorActivity extends DateTimeEditorActivity {

    private static final String TAG3 = DayMonthEditorActivity.class.getSimpleName();

    private final View.OnClickListener confirmClickListener = this::onConfirmClicked;
    private EditText dayField;
    private EditText monthField;

    private void onConfirmClicked(View v) {
        final int day = parseFieldValue(dayField);
        final int month = parseFieldValue(monthField);
        // Out-of-range input returns without writing anything or giving feedback.
        if (month < 1 || month > 12 || day > daysInMonth(month)) {
            return;
        }
        // Date(0) is the epoch, so the year is 1970: entering 15 and 3 gives 15 March 1970 in that
        // calendar.
        Date d = new Date(0);
        Calendar calendar = DateUtils.getInstance().toUtcCalendar(d);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month - 1);

        applyDate(calendar.getTime());
    }

    @Override
    protected View.OnClickListener getConfirmClickListener() {
        return confirmClickListener;
    }

    @Override
    protected void applyDate(Date d) {
        Date date = new Date(d.getTime());
        try {
            // A failing setter is only logged; the screen still reports a write and closes.
            parameter.setDateAsDayMonthDuration(date);
        } catch (Exception ex) {
            Logger.logErrorWithThrowable(TAG3, "Error on setDateAsDayMonthDuration()", ex);
        }
        saveAndFinish();
        finish();
    }


    @Override
    protected boolean isInputValid() {
        boolean isMonthValid = isInRange(monthField, 1, 12);
        boolean isDayValid = isInRange(dayField, 1, 31);
        return isMonthValid && isDayValid
                && parseFieldValue(dayField) <= daysInMonth(parseFieldValue(monthField));
    }

    private int daysInMonth(int month) {
        // Anchored in 1970, which is not a leap year, so February gives 28 and a day of 29 is
        // rejected.
        Calendar c = DateUtils.getInstance().toUtcCalendar(new Date(0));
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    @Override
    protected Integer getLayoutId() {
        return LayoutIds.date_time_day_month_editor;
    }

    @Override
    protected void initEditor() {
        final Date d = getDayMonthDate();
        final Calendar calendar = DateUtils.getInstance().toUtcCalendar(d);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The day range stays 1 to 31 for every month; the per-month limit is enforced by
        // isInputValid.
        dayField = createNumericField(IdRes.day_field, day, 1, 31);
        monthField = createNumericField(IdRes.month_field, month, 1, 12);
        confirmButton = (ActionButton) findViewById(IdRes.btn_confirm);
        updateConfirmButton(true);

        ((TextView) findViewById(IdRes.tv_num_values_field)).setText("1 - 31");
    }
}
