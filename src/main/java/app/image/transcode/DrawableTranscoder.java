package app.image.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Hands bitmap drawables to the bitmap transcoder and the other supported drawable type to the
 * second transcoder.
 */
public final class DrawableTranscoder implements Transcoder {
    private final BitmapPool bitmapPool;
    private final Transcoder bitmapTranscoder;
    private final Transcoder gifTranscoder;

    public DrawableTranscoder(BitmapPool bitmapPool,
            Transcoder bitmapDrawableTranscoder,
            Transcoder gifDrawableTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapDrawableTranscoder;
        this.gifTranscoder = gifDrawableTranscoder;
    }

    private static Resource passThrough(Resource resource) {
        return resource;
    }

    @Override
    public Resource transcode(Resource toTranscode,
            Options options) {
        Drawable drawable = (Drawable) toTranscode.get();
        // A BitmapDrawable's bitmap is wrapped with the pool and handed to the first transcoder. A
        // GifDrawable instance goes unchanged to the second. Options are forwarded as given. For any other
        // type the result is null, so callers must check for it.
        if (drawable instanceof BitmapDrawable) {
            Resource res =
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
            return bitmapTranscoder.transcode(res, options);
        } else if (drawable instanceof GifDrawable) {
            return gifTranscoder.transcode(passThrough(toTranscode), options);
        } else {
            // Any other drawable type is not handled.
            return null;
        }
    }
}
