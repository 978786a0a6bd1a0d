/*
 * Base type for every primary settings row, holding a display name and value that subclasses fill.
 * Being Serializable lets rows travel as intent extras.
 */
package com.zenrevo.spider.primary_settings.models;

import android.content.Context;

import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.OnCompleteListener;

import java.io.Serializable;

public abstract class PrimarySettingsItem implements Serializable {

    protected String mName;
    protected String mValue;

    /**
     * Returns an empty string when unset, so callers never receive null.
     */
    public String getName() {
        return mName != null ? mName : "";
    }

    /**
     * Also empty instead of null when unset.
     */
    public String getValue() {
        return mValue != null ? mValue : "";
    }

    public abstract void onClickAction(Context context, LoadListener<Boolean> listener);

    public abstract void reload(OnCompleteListener listener);

    /**
     * True by default; the date/time and drive-name rows override it to false.
     */
    public boolean isArrowVisible() {
        return true;
    }
}
