/*
 * Checks an editable field against an inclusive integer range after every edit and reports the
 * result to a callback. The constructor rejects a null callback or a min above max, so
 * afterTextChanged can rely on both. Only afterTextChanged does any work, and it reports on every
 * change, even when validity has not changed.
 */
package com.zenrevo.spider.fullparam.editors.datetime;

import android.text.Editable;
import android.text.TextWatcher;

import org.apache.commons.lang3.StringUtils;

class RangeTextWatcher implements TextWatcher {
    private final int min;
    private final int max;
    private final ValidityCallback callback;

    RangeTextWatcher(final int min, final int max, final ValidityCallback callback) {
        if(callback == null)
            throw new IllegalArgumentException("The callback can't be null.");

        if(min > max)
            throw new IllegalArgumentException("The min can't be more than the max");

        this.min = min;
        this.max = max;
        this.callback = callback;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(final Editable s) {
        final String text = s.toString();

        boolean isValid = false;

        // An empty string, or one with a sign, space or decimal point, fails isNumeric and is
        // reported invalid, so "-5" is never valid even when min is negative.
        if(StringUtils.isNumeric(text)) {
            // The Integer.parseInt(text) - will cast the String [0001] to be seen as 1.
            try {
                final int value = Integer.parseInt(text);

                isValid = value >= min && value <= max;
            } catch(NumberFormatException e) {
                // Digits beyond the int range can't be within [min, max].
                isValid = false;
            }
        }

        callback.onValidityChanged(isValid);
    }
}
