package app.image;

import android.content.Context;

import com.bumptech.glide.b_2;
import com.bumptech.glide.i_2;

/**
 * Subclasses override configureRequest to adjust the Glide request before it runs.
 */
public abstract class ImageLoadHook {
    /**
     * Hook for subclasses; does nothing by default.
     */
    public void configureRequest(Context context, b_2 request, i_2 options) {
    }
}
