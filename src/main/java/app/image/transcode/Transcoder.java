package app.image.transcode;

import n3.h_2;

import p3.v_2;

/**
 * An interface for transcoding one type of resource to another.
 */
public interface Transcoder {

    /**
     * Transcode the given resource.
     *
     * @param toTranscode The resource to transcode.
     * @param options     The options to apply when transcoding.
     * @return The transcoded resource.
     */
    v_2 transcode(v_2 toTranscode, h_2 options);
}
