/*
 * Lets the user enter a drive reference value within limits read from the drive, flip its sign
 * when the limits allow both directions, and on OK send it to the drive as a percentage of the
 * range. The constructor inflates the view and starts a background read of the reference data.
 * When that read returns, the main thread fills in the min/max labels, the input filter and the
 * initial text, then runs a callback that sets the direction icon, keyboard and cursor. A text
 * watcher checks every edit and enables OK only for text that parses and lies in range. OK and
 * Cancel report true or false to the optional listener.
 */
package com.zenrevo.spider.local_control_panel;

import android.content.Context;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.utility.EasyTextWatcher;
import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.NumberFormatUtility;
import com.zenrevo.spider.utility.OnCompleteListener;
import com.zenrevo.spider.utility.RangeInputFilter;
import com.zenrevo.spider.utility.queues.BackgroundQueue;
import com.zenrevo.spider.utility.queues.MainQueue;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Represents the Drive Reference dialog on the Local Control Panel view.
 * This dialog gets a text input to set the reference value.
 */
public class LocalControlPanelRefDialog extends AlertDialog {
    private static final String TAG = LocalControlPanelRefDialog.class.getSimpleName();

    private ImageView mDirectionSwitchIV;
    private EditText mValueET;
    private TextView mMinTV;
    private TextView mMaxTV;
    private TextInputLayout mInputLayout;

    /**
     * Set in updateReferenceValues from whether the limits have different signs; it controls both
     * the icon choice and whether onClickDirectionChange does anything.
     */
    private boolean mIsDirectionEnabled;
    /**
     * Until the background read assigns them, the min and max limits are both 0, so only a value
     * of 0 would parse as in range.
     */
    private double mMinValue;
    private double mMaxValue;
    private double mActiveValue;
    private int mDecimals;
    /**
     * May be null; gets true from OK and false from Cancel.
     */
    private final LoadListener<Boolean> mListener;

    private LocalControlPanelRefDialog(Context context, LoadListener<Boolean> listener) {
        super(context);
        mListener = listener;
        setTitle(R.string.io_view_string_ref_ext1_speed);
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_speed_reference, null);

        // Direction Switcher
        mDirectionSwitchIV = view.findViewById(R.id.dialog_reference_switch_iv);
        mDirectionSwitchIV.setOnClickListener(v -> onClickDirectionChange());

        // Reference Edit Text
        mValueET = view.findViewById(R.id.dialog_reference_value_et);
        mMinTV = view.findViewById(R.id.dialog_reference_value_min);
        mMaxTV = view.findViewById(R.id.dialog_reference_value_max);
        mInputLayout = view.findViewById(R.id.dialog_reference_value_text_ly);
        // Runs on the main queue after the fields are loaded, so updateSwitchView sees the real
        // direction flag and limits.
        updateReferenceValues(() -> {
            updateSwitchView(mActiveValue);
            // Always show the soft keyboard
            if (getWindow() != null) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            // move the cursor to the end of the text
            mValueET.setSelection(mValueET.getText().length());
        });

        // Listens for a wrong value input or a correct input
        mValueET.addTextChangedListener(new EasyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Button button = getButton(BUTTON_POSITIVE);

                try {
                    // Throws for empty, non-numeric or out-of-range text; any exception leaves OK
                    // disabled with the error shown.
                    double value = parseTextToReferenceValue(charSequence);
                    updateSwitchView(value);
                    button.setTextColor(ContextCompat.getColor(getContext(),  R.color.oceanBlue));
                    button.setEnabled(true);
                    mInputLayout.setErrorEnabled(false);
                } catch (Exception e) {
                    setError(button, R.string.error_invalid_string);
                }
            }
        });

        setView(view);

        // dialog buttons setup
        setButton(BUTTON_POSITIVE, context.getString(R.string.button_ok), (dialog, which) -> {
            // Re-parses the current text instead of reusing a cached value; the listener gets true
            // once setReferenceValue returns, whether or not it logged an error.
            setReferenceValue();
            if (mListener != null) {
                mListener.onLoadCompleted(true);
            }
        });

        setButton(BUTTON_NEGATIVE, context.getString(R.string.button_cancel), (dialog, which) -> {
            if (mListener != null) {
                mListener.onLoadCompleted(false);
            }
        });
    }

    /**
     * Creates new instance of dialog
     * 
     * @param context - It should always be an Activity.
     * @param listener - if provided, returns true if OK was clicked.
     */
    public static LocalControlPanelRefDialog newInstance(Context context, LoadListener<Boolean> listener) {
        return new LocalControlPanelRefDialog(context, listener);
    }

    // Confirm reference setting
    private void setReferenceValue() {
        try {
            double value = parseTextToReferenceValue(mValueET.getText());
            // With min -50 and max 50, a value of 25 becomes (25 - (-50)) / 100 * 100 = 75
            // percent.
            DriveApiWrapper.getInstance().setReferenceSpeed(getReferenceAsPercentage(value));

            // Track reference change
            AnalyticsTracker.sendLocalControlPanelEvent("ref_value_changed");
        } catch (Exception e) {
            Log.e(TAG, "Error in setReferenceValue", e);
        }
    }

    private void setError(Button button, @StringRes int errorId) {
        button.setEnabled(false);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.oceanBlueTinted));
        mInputLayout.setError(getContext().getString(errorId));
    }

    /**
     * Each failure has its own exception type: InstantiationException for null or empty text,
     * NumberFormatException from parseDouble, and ArithmeticException for values outside the
     * inclusive range.
     */
    private double parseTextToReferenceValue(CharSequence charSequence) throws NumberFormatException, ArithmeticException, InstantiationException {
        double value;
        if (charSequence != null && charSequence.length() > 0) {
            value = Double.parseDouble(String.valueOf(charSequence));
        } else {
            throw new InstantiationException("The text cannot be empty or null!");
        }

        // The negated form also rejects NaN, because every comparison with NaN is false.
        if (!(value >= mMinValue && value <= mMaxValue)) {
            throw new ArithmeticException("Value is not inside the limits");
        }
        return value;
    }

    // Switches the input sign and updates the switch icon
    private void onClickDirectionChange() {
        if (!mIsDirectionEnabled) {
            return;
        }

        // Empty, invalid or out-of-range text leaves the value as it is.
        try {
            // With min -100 and max 50, text "80" becomes -80, which is accepted, but text "-80"
            // becomes 80, which is above max, so the text stays unchanged.
            double value = parseTextToReferenceValue(mValueET.getText()) * -1;

            // A value of 0 is skipped, since flipping it would change nothing.
            if (value != 0 && value >= mMinValue && value <= mMaxValue) {
                // setText fires the text watcher, which checks the new value again and refreshes
                // the button state.
                mValueET.setText(String.valueOf(value));
                updateSwitchView(value);
            }
        } catch (InstantiationException | NumberFormatException | ArithmeticException e) {
            Log.e(TAG, "Error in onClickDirectionChange", e);
        }
    }

    private void updateSwitchView(double referenceValue) {
        // The disabled icon is shown whatever the value is.
        if (!mIsDirectionEnabled) {
            mDirectionSwitchIV.setImageResource(R.drawable.ic_direction_disabled);
        } else {
            // Zero counts as clockwise.
            if (referenceValue < 0) {
                mDirectionSwitchIV.setImageResource(R.drawable.ic_direction_acw);
            } else {
                mDirectionSwitchIV.setImageResource(R.drawable.ic_direction_cw);
            }
        }
    }

    private void updateReferenceValues(OnCompleteListener onCompleteListener) {
        // The drive read runs off the main thread; the results reach the views only through the
        // nested MainQueue task.
        BackgroundQueue.getInstance().async(() -> {
            try {
                // get required data
                DriveApiWrapper.ReferenceData referenceData = DriveApiWrapper.getInstance().getReferenceData();
                mActiveValue = referenceData.getActive();
                mMinValue = referenceData.getActiveMin();
                mMaxValue = referenceData.getActiveMax();
                mDecimals = referenceData.getActiveScale();

                // direction can only be switched when the limits have different signs
                mIsDirectionEnabled = !NumberFormatUtility.isSameSignNumbers(mMinValue, mMaxValue);

                // update gui
                MainQueue.getInstance().async(() -> {
                    mMaxTV.setText(String.valueOf(mMaxValue));
                    mMinTV.setText(String.valueOf(mMinValue));
                    // The filter is built from the limits and the decimal count, so it is applied
                    // only after they have been loaded.
                    mValueET.setFilters(new InputFilter[]{new RangeInputFilter(mMinValue, mMaxValue, mDecimals)});
                    // The active value is shown rounded to mDecimals places; setting it also
                    // triggers the text watcher.
                    mValueET.setText(String.valueOf(NumberFormatUtility.roundToDecimals(mDecimals, mActiveValue)));

                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete();
                    }
                });
            } catch (Exception e) {
                // If the read fails, the main-queue block is never posted, so the labels, filter,
                // text and completion callback are all skipped.
                Log.e(TAG, "Error in updateReferenceValues", e);
            }
        });
    }

    private float getReferenceAsPercentage(double value) {
        // Passes the loaded limits to the shared conversion, which returns 0 when min equals max.
        return LocalControlPanelUtils.getReferenceAsPercentage(value, mMinValue, mMaxValue);
    }
}
