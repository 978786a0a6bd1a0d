package app.image.transcode;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * Copies the buffer of the wrapped drawable into a byte array.
 */
public class GifBytesTranscoder implements Transcoder {
    @Override
    public Resource transcode(Resource toTranscode,
            Options options) {
        // Options are ignored; the output depends only on the buffer from gifData.getBuffer().
        GifDrawable gifData = (GifDrawable) toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
