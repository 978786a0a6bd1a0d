package com.zenrevo.spider.drive.log;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Provides methods to set a icon for diagnostic objects.
 */
interface HasIcon {

    /**
     * Returns a the icon for the object based on its state.
     *
     * @param context The application context.
     * @return Returns the icon for the object based on its state.
     */
    Drawable getIcon(Context context);
}
