/*
 * Returns each resource unchanged through one shared instance, so nothing is converted or copied.
 */
package app.image.transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * Returns the given resource unchanged.
 */
public class IdentityTranscoder implements Transcoder {
    /**
     * Created eagerly; with no fields, one instance serves every caller.
     */
    private static final IdentityTranscoder instance = new IdentityTranscoder();

    public static Transcoder getInstance() {
        return instance;
    }

    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        return toTranscode;
    }
}
