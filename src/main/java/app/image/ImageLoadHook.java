package app.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Subclasses override configureRequest to adjust the Glide request before it runs.
 */
public abstract class ImageLoadHook {
    /**
     * Hook for subclasses; does nothing by default.
     */
    public void configureRequest(Context context, Glide request, Registry options) {
    }
}
