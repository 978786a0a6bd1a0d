/*
 * Abstract LinearLayout base for one settings row; subclasses supply its title, shown value,
 * preference key and type, and take a new value as a string.
 */
package com.zenrevo.spider.ui.commissioning;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class SpiderSettingsView extends LinearLayout {

    public SpiderSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpiderSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract CharSequence getTitle();

    public abstract CharSequence getValue();

    public abstract String getPreferenceId();

    public abstract void setValue(final String value);

    public abstract int getType();

    /**
     * Does nothing here; subclasses that show a unit override it.
     */
    public void setUnit(final String unit) {

    }

    public CharSequence[] getDropdownData() {
        return null;
    }
}
