package app.image.transcode;

import n3.h_2;

import p3.v_2;

/**
 * Returns the given resource unchanged.
 */
public class IdentityTranscoder implements Transcoder {
    /**
     * One shared instance is enough, because transcode keeps no state and ignores options.
     */
    private static final IdentityTranscoder instance = new IdentityTranscoder();

    public static Transcoder getInstance() {
        return instance;
    }

    @Override
    public v_2 transcode(v_2 toTranscode, h_2 options) {
        return toTranscode;
    }
}
