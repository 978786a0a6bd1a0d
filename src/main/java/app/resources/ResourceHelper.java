package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Static helpers for loading resources
 */

public abstract class ResourceHelper {

    /**
     * Loads the drawable through AppCompatResources instead of a plain context lookup.
     */
    public static Drawable getDrawable(Context context, int idRes) {
        return AppCompatResources.getDrawable(context, idRes);
    }

    /**
     * Wraps ContextCompat so that callers take every resource from one helper.
     */
    public static ColorStateList getColorStateList(Context context, int idRes) {
        return ContextCompat.getColorStateList(context, idRes);
    }
}
