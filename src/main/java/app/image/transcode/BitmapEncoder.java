package app.image.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

/**
 * A {@link Transcoder} that converts {@link android.graphics.Bitmap}s into byte arrays using the
 * given {@link android.graphics.Bitmap.CompressFormat}.
 */
public class BitmapEncoder implements Transcoder {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapEncoder() {
        // Defaults to JPEG at the highest quality, 100.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Creates a new encoder with the format and quality that will be used to encode the {@link
     * Bitmap} using {@link Bitmap#compress}.
     *
     * @param compressionFormat The compression format.
     * @param quality           Quality 0 - 100.
     */
    public BitmapEncoder(Bitmap.CompressFormat compressionFormat, int quality) {
        format = compressionFormat;
        this.quality = quality;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = (Bitmap) toTranscode.get();

        // Compression finishes before toTranscode.recycle() is called. The returned BytesResource holds a byte
        // copy from the stream, not the bitmap itself.
        bitmap.compress(format, quality, os);
        toTranscode.recycle();

        return new BytesResource(os.toByteArray());
    }
}
