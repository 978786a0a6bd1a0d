/*
 * Base for parcelable log models whose icon comes from a drawable resource id. Subclasses that
 * pass an id through the int constructor get a working getIcon. Those using the no-arg constructor
 * must override it. describeContents always reports 0.
 */
package com.zenrevo.spider.drive.log;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.drive.model.BaseModel;

public abstract class ParceableBaseModel<T> extends BaseModel<T> implements Parcelable, HasIcon {
    /**
     * Stays null unless the int constructor ran, which makes getIcon throw IllegalStateException.
     */
    private Integer mIconID = null;

    public ParceableBaseModel() {
    }

    public ParceableBaseModel(final int iconID) {
        mIconID = iconID;
    }

    @Override
    public Drawable getIcon(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null.");
        }
        if (mIconID == null) {
            throw new IllegalStateException("The icon was not set! Should getIcon be overridden?");
        }
        return ContextCompat.getDrawable(context, mIconID);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
