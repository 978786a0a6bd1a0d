/*
 * Editor for a parameter holding a full date. The fields are filled from getCalendarValue. Confirm
 * copies that calendar, replaces day, month and year with the entered numbers and passes it to
 * applyDate, so the stored time of day is kept.
 */
package com.zenrevo.spider.fullparam.editors.datetime;

import android.view.View;
import android.widget.EditText;

import com.zenrevo.spider.fullparam.widgets.ActionButton;

import java.util.Calendar;
import java.util.Date;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

public class DayMonthYearEditorActivity extends DateTimeEditorActivity {

    private final View.OnClickListener confirmClickListener = this::onConfirmClicked;
    private EditText dayField;
    private EditText monthField;
    private EditText yearField;

    private Date getSelectedDate() {
        // Unboxing relies on isInputValid having accepted all three fields before the confirm
        // listener was set.
        int day = parseFieldValue(dayField);
        int month = parseFieldValue(monthField);
        int year = parseFieldValue(yearField);

        // Starting from the stored calendar keeps its hour, minute and second.
        Calendar calendar = getCalendarValue();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);

        return calendar.getTime();
    }

    private void onConfirmClicked(View v) {
        applyDate(getSelectedDate());
    }

    @Override
    protected View.OnClickListener getConfirmClickListener() {
        return confirmClickListener;
    }

    @Override
    protected boolean isInputValid() {
        // Checks that each field is numeric and that the day exists in that month and year, which
        // the lenient calendar would otherwise roll into the next month. The ranges are checked by
        // the field watchers through updateConfirmButton.
        boolean isDayValid = isFieldValid(dayField);
        boolean isMonthValid = isFieldValid(monthField);
        boolean isYearValid = isFieldValid(yearField);

        return isDayValid && isMonthValid && isYearValid
                && parseFieldValue(dayField) <= daysInMonth(parseFieldValue(monthField), parseFieldValue(yearField));
    }

    private int daysInMonth(int month, int year) {
        Calendar c = getCalendarValue();
        // Day is reset to 1 first so a stored day such as 31 cannot push the month over before the
        // maximum is read. Example: month 2 of 2024 gives 29, of 2023 gives 28.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.date_time_day_month_year_editor;
    }

    @Override
    protected void initEditor() {
        final Calendar calendar = getCalendarValue();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        dayField = createNumericField(IdRes.day_field, day, 1, 31);
        monthField = createNumericField(IdRes.month_field, month, 1, 12);
        // The year field accepts 1980 to 2159 and, through the base class, up to four digits.
        yearField = createNumericField(IdRes.year_field, year, 1980, 2159);
        confirmButton = (ActionButton) findViewById(IdRes.btn_confirm);
        // The initial call with true lets isInputValid alone decide whether confirm starts
        // enabled.
        updateConfirmButton(true);
    }
}
