package app.image.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import a4.c_2;

import n3.h_2;

import p3.v_2;

import q3.d_2;

import w3.e_2;

/**
 * Hands bitmap drawables to the bitmap transcoder and the other supported drawable type to the
 * second transcoder.
 */
public final class DrawableTranscoder implements Transcoder {
    private final d_2 bitmapPool;
    private final Transcoder bitmapTranscoder;
    private final Transcoder gifTranscoder;

    public DrawableTranscoder(d_2 bitmapPool,
            Transcoder bitmapDrawableTranscoder,
            Transcoder gifDrawableTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapDrawableTranscoder;
        this.gifTranscoder = gifDrawableTranscoder;
    }

    private static v_2 passThrough(v_2 resource) {
        return resource;
    }

    @Override
    public v_2 transcode(v_2 toTranscode,
            h_2 options) {
        Drawable drawable = (Drawable) toTranscode.get();
        // A BitmapDrawable's bitmap is wrapped with the pool and handed to the first transcoder. A
        // c_2 instance goes unchanged to the second. Options are forwarded as given. For any other
        // type the result is null, so callers must check for it.
        if (drawable instanceof BitmapDrawable) {
            v_2 res =
                    e_2.f(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
            return bitmapTranscoder.transcode(res, options);
        } else if (drawable instanceof c_2) {
            return gifTranscoder.transcode(passThrough(toTranscode), options);
        } else {
            // Any other drawable type is not handled.
            return null;
        }
    }
}
