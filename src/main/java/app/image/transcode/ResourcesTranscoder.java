/*
 * Wraps an incoming resource as a lazily created bitmap drawable resource by pairing it with the
 * Resources given at construction; options play no part.
 */
package app.image.transcode;

import android.content.res.Resources;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

public class ResourcesTranscoder implements Transcoder {
    private final Resources resources;

    public ResourcesTranscoder(Resources resources) {
        // A null Resources fails here at construction, so transcode never runs without one.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource transcode(Resource toTranscode,
            Options options) {
        // Passes the stored resources and the input straight to LazyBitmapDrawableResource.obtain; options are ignored.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
