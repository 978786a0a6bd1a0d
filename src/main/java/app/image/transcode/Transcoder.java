package app.image.transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * An interface for transcoding one type of resource to another.
 */
public interface Transcoder extends ResourceTranscoder {

    /**
     * Transcode the given resource.
     *
     * @param toTranscode The resource to transcode.
     * @param options     The options to apply when transcoding.
     * @return The transcoded resource.
     */
    Resource transcode(Resource toTranscode, Options options);
}
