/*
 * Lets the user edit the drive's reference value within the active minimum and maximum, and sends
 * it to the drive as a percentage of that range. The constructor starts a background read of the
 * reference data. The result is stored in the fields and applied to the views on the main thread,
 * and then onShow sets the direction icon and the keyboard. Every text change is checked again
 * through parseValue, which enables OK or shows an error. The direction icon flips the sign when
 * the range spans zero. OK saves and reports true to the callback, and Cancel reports false.
 */
package com.zenrevo.spider.local_control_panel;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.util.Action;
import app.util.DecimalInputFilter;
import app.util.Logger;
import app.util.NumberUtils;
import util.SimpleTextWatcher;
import app.util.ValueListener;

import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.google.android.material.textfield.TextInputLayout;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

public class ReferenceValueDialog extends AlertDialog {

    private static final String TAG = "a";

    /**
     * Told true after OK and false after Cancel; when null, nothing is reported.
     */
    private final ValueListener callback;
    private final ImageView directionIcon;
    private final EditText valueInput;
    private final TextView minLabel;
    private final TextView maxLabel;
    private final TextInputLayout inputLayout;

    /**
     * Filled on a background thread by updateReferenceValues. Until that finishes, these hold
     * zero, so parseValue would accept only 0.
     */
    private double activeValue;
    private double minimum;
    private double maximum;
    /**
     * Number of decimal places the active value is rounded to with half-even rounding before
     * display; it is also passed to DecimalInputFilter.
     */
    private int scale;
    /**
     * True when minimum and maximum differ in sign, for example -100 and 100. Only in that case
     * are the direction toggle and the left/right arrows used.
     */
    private boolean hasRange;

    private ReferenceValueDialog(Context context, ValueListener callback) {
        super(context);

        this.callback = callback;

        setTitle(StringIds.drive_mobile_reference_dialog_title);
        setCanceledOnTouchOutside(false);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View adbContent = layoutInflater.inflate(LayoutIds.dialog_adb_reference_value, null);
        directionIcon = adbContent.findViewById(IdRes.reference_direction_icon);
        directionIcon.setOnClickListener(this::onDirectionClick);

        valueInput = adbContent.findViewById(IdRes.reference_value);

        minLabel = adbContent.findViewById(IdRes.reference_min_label);
        maxLabel = adbContent.findViewById(IdRes.reference_max_label);

        inputLayout = adbContent.findViewById(IdRes.referenceValueTextInput);

        // onShow runs only after the data has loaded and the views are updated, not when the
        // dialog window appears.
        loadAsync(this::onShow);

        valueInput.addTextChangedListener(new SimpleTextWatcher() {

            // Override the onTextChanged callback
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Fires for typed input and also for the setText calls in updateViews and
                // toggleDirection, so the loaded value and negated values are validated as well.
                Button positiveButton = getButton(AlertDialog.BUTTON_POSITIVE);
                try {

                    // Read value from edittext
                    double value = parseValue(charSequence);

                    // Update direction icon
                    updateDirectionIcon(value);

                    // Enable Ok button
                    positiveButton.setTextColor(ContextCompat.getColor(getContext(), ColorRes.button_enabled));
                    positiveButton.setEnabled(true);
                    inputLayout.setErrorEnabled(false);

                } catch (Exception e) {
                    // Errors are matched by exception message, so these strings must stay
                    // identical to the ones thrown in parseValue. Any other failure, such as text
                    // that Double.parseDouble rejects, shows the default error.
                    switch (e.getMessage()) {
                        case "The text cannot be empty or null!":
                            showError(positiveButton, StringIds.error_field_cant_empty);
                            break;
                        case "Value is not inside the limits":
                            showError(positiveButton, StringIds.error_input_field_out_of_range);
                            break;
                        default:
                            showError(positiveButton, StringIds.error_default);
                            break;
                    }
                }
            }
        });

        setView(adbContent);

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(StringIds.button_ok), this::onConfirm);
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(StringIds.button_cancel), this::onCancel);
    }

    private void onCancel(DialogInterface dialogInterface, int i) {
        if (callback != null) {
            callback.onValueChanged(false);
        }
    }

    private void updateViews(Action updateViewsFinished) {
        maxLabel.setText(String.valueOf(maximum));
        minLabel.setText(String.valueOf(minimum));
        DecimalInputFilter filter = new DecimalInputFilter(minimum, maximum, scale);
        valueInput.setFilters(new InputFilter[]{filter});
        // Setting the text triggers the watcher, which validates the loaded value and sets the OK
        // button and the icon to match it.
        valueInput.setText(String.valueOf(NumberUtils.roundHalfEven(scale, activeValue)));

        if (updateViewsFinished != null) updateViewsFinished.run();
    }

    /**
     * Runs on the background executor. A failure reading the data is only logged; in that case
     * updateViews and onShow never run, and the fields keep their previous values.
     */
    private void updateReferenceValues(Action updateViewsFinished) {
        try {
            DriveApiWrapper.ReferenceData referenceData = DriveApiWrapper.getInstance().getReferenceData();

            activeValue = referenceData.getActive();
            minimum = referenceData.getActiveMin();
            maximum = referenceData.getActiveMax();
            scale = referenceData.getActiveScale();
            hasRange = !NumberUtils.haveSameSign(minimum, maximum);

            // View changes must happen on the main thread, so the update is posted there.
            MainHandler.getInstance().post(() -> updateViews(updateViewsFinished));

        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error in updateReferenceValues", e);
        }
    }

    public static ReferenceValueDialog create(Context activityContext, ValueListener callback) {
        return new ReferenceValueDialog(activityContext, callback);
    }


    /**
     * Negates the current text value and applies it only if the result is non-zero and inside the
     * limits. For example, with minimum -50 and maximum 100, 30 becomes -30, but 80 stays as it is
     * because -80 is below -50.
     */
    private void toggleDirection() {
        if (!hasRange) {
            // single quadrant we do not support direction change
            return;
        }

        // Read value from edittext
        try {
            double value = parseValue(valueInput.getText());
            value = value * -1;
            if (value != 0 && value >= minimum && value <= maximum) {
                // setText triggers the watcher again, which validates the negated value.
                valueInput.setText(String.valueOf(value));
                updateDirectionIcon(value);
            }
        } catch (InstantiationException | NumberFormatException | ArithmeticException e) {
            Logger.logErrorWithThrowable(TAG, "Error in onClickDirectionChange", e);
        }
    }

    /**
     * Returns the parsed text or throws: InstantiationException for null or empty text,
     * ArithmeticException when the value is outside minimum..maximum, and NumberFormatException
     * when the text is not a number. The negated comparison also rejects NaN, since every
     * comparison with NaN is false.
     */
    private double parseValue(CharSequence charSequence) throws InstantiationException {
        if (charSequence != null && charSequence.length() > 0) {
            double value = Double.parseDouble(String.valueOf(charSequence));
            if (!(value >= minimum && value <= maximum)) {
                throw new ArithmeticException("Value is not inside the limits");
            }
            return value;
        }
        throw new InstantiationException("The text cannot be empty or null!");
    }

    /**
     * Disables OK and greys out its text so an invalid value cannot be confirmed, then shows the
     * message on the input layout.
     */
    private void showError(Button positiveButton, int stringId) {
        positiveButton.setEnabled(false);
        positiveButton.setTextColor(ContextCompat.getColor(getContext(), ColorRes.button_disabled));
        inputLayout.setError(getContext().getString(stringId));
    }

    /**
     * Parses the field again, converts it to a percentage of the range and sends it as the
     * reference speed. For example, minimum -100, maximum 100 and value 50 give (150 / 200) * 100
     * = 75. Any failure is logged, and then neither the value nor the analytics event is sent.
     */
    private void saveReferenceValue() {
        try {
            double value = parseValue(valueInput.getText());
            DriveApiWrapper.getInstance().setReferenceSpeed(toPercent(value));
            AnalyticsTracker.sendLocalControlPanelEvent("ref_value_changed");
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error in setReferenceValue", e);
        }
    }

    private void loadAsync(Action loadFinished) {
        final BackgroundExecutor threadWorker = BackgroundExecutor.getInstance();
        threadWorker.post(() -> updateReferenceValues(loadFinished));
    }

    /**
     * Without a sign-spanning range, a neutral icon is shown; otherwise negative values point
     * left, and zero or positive values point right.
     */
    private void updateDirectionIcon(double value) {
        if (!hasRange) {
            // single quadrant
            directionIcon.setImageResource(DrawableRes.arrows_circle);
        } else {
            directionIcon.setImageResource(value < 0 ? DrawableRes.left_arrow : DrawableRes.right_arrow);
        }
    }

    private float toPercent(double value) {
        return PercentCalculator.percentOf(value, minimum, maximum);
    }

    private void onDirectionClick(View view) {
        toggleDirection();
    }

    /**
     * Keeps the keyboard up and moves the cursor to the end of the loaded text so the user can
     * edit it right away.
     */
    private void onShow() {
        updateDirectionIcon(activeValue);

        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        valueInput.setSelection(valueInput.getText().length());
    }

    /**
     * saveReferenceValue handles its own failures, so the callback receives true whether or not
     * the value reached the drive.
     */
    private void onConfirm(DialogInterface dialogInterface, int i) {
        saveReferenceValue();
        if (callback != null) callback.onValueChanged(true);
    }
}
