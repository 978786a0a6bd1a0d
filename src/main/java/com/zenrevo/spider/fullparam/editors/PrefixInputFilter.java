/*
 * Input filter that freezes the first prefix-length characters of a field.
 */
package com.zenrevo.spider.fullparam.editors;

import android.text.InputFilter;
import android.text.Spanned;

class PrefixInputFilter implements InputFilter {
    private final String prefix;

    PrefixInputFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Edits starting inside the prefix get the replaced text back unchanged; returning null
        // accepts later edits as typed.
        return dstart < prefix.length() ? dest.subSequence(dstart, dend) : null;
    }
}
