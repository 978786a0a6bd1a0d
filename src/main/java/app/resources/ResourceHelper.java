package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.t0_2;
import androidx.core.content.ContextCompat;

/**
 * Static helpers for loading resources
 */

public abstract class ResourceHelper {

    /**
     * Loads the drawable through t0_2.g() instead of a plain context lookup.
     */
    public static Drawable getDrawable(Context context, int idRes) {
        return t0_2.g().i(context, idRes);
    }

    /**
     * Wraps ContextCompat so that callers take every resource from one helper.
     */
    public static ColorStateList getColorStateList(Context context, int idRes) {
        return ContextCompat.getColorStateList(context, idRes);
    }
}
