package com.zenrevo.spider.fullparam.editors.datetime;

import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DateUtils;
import app.util.Logger;

import com.zenrevo.spider.fullparam.editors.ParameterEditorActivity;
import com.zenrevo.spider.fullparam.widgets.ActionButton;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;

/**
 * Shared base for date and time editors. It provides numeric fields with range watchers, a confirm
 * button gated on validity, and reads the parameter as a date, a duration or a day-month value.
 */
abstract class DateTimeEditorActivity extends ParameterEditorActivity {

    private static final String TAG = "d";
    ActionButton confirmButton;

    /**
     * Moves the cursor to the end of the text.
     */
    private static void selectAllText(EditText editBox) {
        CharSequence text = editBox.getText();
        if (text != null) {
            editBox.setSelection(text.length());
        }
    }

    /**
     * Throws if called before the parameter has loaded.
     */
    int getMaxDay() {
        if (parameter == null) {
            throw new IllegalStateException("The model is null!");
        }
        return parameter.getMaxDay();
    }

    int getMinDay() {
        if (parameter == null) {
            throw new IllegalStateException("The model is null!");
        }
        return parameter.getMinDay();
    }

    /**
     * Enter only hides the keyboard and is consumed on key-down. All other keys fall through to
     * the default handling.
     */
    private boolean onEnterKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    dismissKeyboard();
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    /**
     * Get the confirm button click listener.
     *
     * @return the click listener to use with the confirm button.
     */
    protected abstract View.OnClickListener getConfirmClickListener();

    void applyDate(Date d) {
        // The setter receives a copy, so the caller's Date is not affected.
        Date date = new Date(d.getTime());
        int err;

        try {
            err = parameter.setValueFromDate(date);
        } catch (Exception ex) {
            Logger.logErrorWithThrowable(TAG, "Error trying to setValueFromDate()", ex);
            err = -1;
        }

        if (err == 0) {
            saveAndFinish();
            finish();
        } else {
            // write protected.
            showWriteProtectedSnackbar();
        }
    }

    /**
     * Checks if the selected date is valid.
     *
     * @return true if the selected date is valid; false otherwise.
     */
    protected abstract boolean isInputValid();

    /**
     * Check if the edit field contains a valid number.
     *
     * @param editBox the edit box form which the number is read.
     * @return true if the field is valid; false otherwise.
     */
    boolean isFieldValid(EditText editBox) {
        if (editBox == null) {
            throw new IllegalArgumentException("The edit box can't be null.");
        }

        return StringUtils.isNumeric(editBox.getText().toString());
    }

    /**
     * Checks if a the number of the edit box falls between the given  range.
     *
     * @param editBox the edit box from which the number is read.
     * @param minVal the min value of the range (inclusive)
     * @param maxVal the max value of the range (inclusive)
     * @return true if the number falls in the between the range; false otherwise.
     */
    boolean isInRange(EditText editBox, int minVal, int maxVal) {
        if (editBox == null) {
            throw new IllegalArgumentException("The edit box can't be null.");
        }

        // An inverted range is rejected instead of silently matching nothing.
        if (maxVal < minVal) {
            throw new IllegalArgumentException("The max can't be less than the min!");
        }

        boolean isInBetween;

        // Text that does not parse counts as out of range. With a range of 1–12, "13" and an empty
        // field are both false.
        Integer currVal = parseFieldValue(editBox);
        if (currVal == null) { // not a number
            isInBetween = false;
        } else {
            isInBetween = currVal >= minVal && currVal <= maxVal;
        }

        return isInBetween;
    }

    /**
     * Creates a field where the user can enter the new value.
     *
     * @param fieldId the id of the edit box.
     * @param value   the initial value of the field.
     * @param min     the min valid number for the field.
     * @param max     the max valid number for the field.
     * @return the created edit box.
     */
    EditText createNumericField(int fieldId, int value, int min, int max) {
        EditText editBox = (EditText) findViewById(fieldId);
        editBox.setText(StringUtils.leftPad(Integer.toString(value), 2, "0"));
        // When write protected, the field is disabled and greyed, and TYPE_NULL keeps the keyboard
        // from opening.
        editBox.setEnabled(!parameter.isWriteProtectedInUi());
        int disabledTextColor = ContextCompat.getColor(this, ColorRes.text_disabled);
        int enabledTextColor = ContextCompat.getColor(this, ColorRes.text_enabled);
        editBox.setTextColor(parameter.isWriteProtectedInUi() ? disabledTextColor : enabledTextColor);
        editBox.setRawInputType(parameter.isWriteProtectedInUi() ? InputType.TYPE_NULL : InputType.TYPE_CLASS_NUMBER);
        // Posted so the cursor is placed after the text set above is in the view.
        editBox.post(() -> selectAllText(editBox));
        editBox.setOnKeyListener(this::onEnterKey);
        // Every text change re-evaluates the confirm button, with the watcher reporting the
        // min–max range check.
        editBox.addTextChangedListener(new RangeTextWatcher(min, max, this::updateConfirmButton));
        // The year field takes up to 4 digits and the other fields 2, so for example a day field
        // cannot hold "123".
        editBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fieldId == IdRes.year_field ? 4 : 2)});
        return editBox;
    }

    /**
     * Updates the confirm button status and click listener to whether the input is valid or not.
     *
     * @param isContentValid true if the content of the view(s) is valid; false otherwise.
     */
    void updateConfirmButton(boolean isContentValid) {

        // A write-protected parameter never enables the button.
        if (parameter.isWriteProtectedInUi()) {
            confirmButton.setButtonEnabledState(false);
        } else {
            boolean isValidInput = isInputValid();
            confirmButton.setButtonEnabledState(isContentValid && isValidInput);
            // The listener is cleared together with the enabled state, so a disabled-looking
            // button also does nothing.
            confirmButton.setOnClickListener(isContentValid && isValidInput ? getConfirmClickListener() : null);
        }

        ((TextView) findViewById(IdRes.tv_date_parameter_label)).setText(formatParameterLabel(parameter));
    }

    /**
     * Retrieves the current parameter value and generates a calendar from it.
     *
     * @return the calendar generated from the stored parameter value.
     */
    Calendar getCalendarValue() {
        if (parameter == null) {
            throw new IllegalStateException("The model is null!");
        }

        Date date;
        try {
            Date originalDate = parameter.getValueAsDate();
            // Works on a copy of the stored value.
            date = new Date(originalDate.getTime());

            return DateUtils.getInstance().toUtcCalendar(date);
        } catch (Exception ex) {
            Logger.logErrorWithThrowable(TAG, "Error getting calendar. Default calendar returned instead!", ex);
            return Calendar.getInstance();
        }
    }

    /**
     * Retrieves the parameter value as a day-hour-minute duration.
     *
     * @return a map with the keys "days", "hours" and "minutes".
     */
    Map getDurationMap() {
        if (parameter == null) {
            throw new IllegalStateException("The model is null!");
        }

        try {
            return parameter.getDateAsDayHoursMinsDuration();
        } catch (Exception ex) {
            // Unlike the date getters, this gives no fallback; a read failure ends in an
            // exception.
            throw new IllegalStateException("Error while trying to get the date!", ex);
        }
    }

    /**
     * Retrieves the date as a day-month format.
     *
     * @return a date in a day-month format.
     */
    Date getDayMonthDate() {
        if (parameter == null) {
            throw new IllegalStateException("The model is null!");
        }

        Date d;
        try {
            d = parameter.getDateAsDayMonthDuration();
        } catch (Exception ex) {
            Logger.logErrorWithThrowable(TAG, "Error getting the date! Default date returned instead", ex);
            // Falls back to the current date so the editor still opens.
            d = new Date();
        }

        return d;
    }

    /**
     * Reads the content of a text view as an integer number.
     *
     * @param editBox the text view from which we want to read the number.
     * @return the value of the text view as a number; null if not a number.
     */
    Integer parseFieldValue(EditText editBox) {
        if (editBox == null) {
            throw new IllegalArgumentException("The edit box can't be null.");
        }

        String editBoxStringValue = editBox.getText().toString();
        // parseInt is reached only when the check accepts the text; otherwise the result is null.
        if (StringUtils.isNumeric(editBoxStringValue)) {
            return Integer.parseInt(editBoxStringValue);
        } else {
            return null;
        }
    }
}
