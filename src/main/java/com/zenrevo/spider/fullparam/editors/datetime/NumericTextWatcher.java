/*
 * Validates an edited field after every change and reports the result through
 * NumberValidationCallback, checking that the text is a plain integer within an inclusive range.
 */
package com.zenrevo.spider.fullparam.editors.datetime;

import android.text.Editable;
import android.text.TextWatcher;

import org.apache.commons.lang3.StringUtils;

class NumericTextWatcher implements TextWatcher {
    private static final String TAG = NumericTextWatcher.class.getSimpleName();
    private int mValidMin;
    private int mValidMax;
    private NumberValidationCallback mCallback;

    /**
     * The null check and min ≤ max check make a misconfigured watcher fail at construction instead
     * of on input.
     */
    NumericTextWatcher( int validMin, int validMax, NumberValidationCallback flagHolder) {
        if (flagHolder == null) {
            throw new IllegalArgumentException("The callback can't be null.");
        } else if (validMin > validMax) {
            throw new IllegalArgumentException("The min can't be more than the max");
        } else {
            mValidMin = validMin;
            mValidMax = validMax;
            mCallback = flagHolder;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();

        boolean isValid = false;
        // Empty text and signed text such as "-1" fail isNumeric, so both are reported as invalid.
        // With a range of 1 to 12, "12" is valid and "13" is not.
        if (StringUtils.isNumeric(text)) {
            try {
                int minNumber = Integer.parseInt(text);
                isValid = minNumber >= mValidMin && minNumber <= mValidMax;
            } catch (NumberFormatException e) {
                isValid = false;
            }
        }

        mCallback.setValidFlag(isValid);
    }
}
