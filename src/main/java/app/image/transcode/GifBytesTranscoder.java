package app.image.transcode;

import java.nio.ByteBuffer;

import a4.c_2;

import i4.a_2;

import n3.h_2;

import p3.v_2;

import x3.b_2;

/**
 * Copies the buffer of the wrapped drawable into a byte array.
 */
public class GifBytesTranscoder implements Transcoder {
    @Override
    public v_2 transcode(v_2 toTranscode,
            h_2 options) {
        // Options are ignored; the output depends only on the buffer from gifData.c().
        c_2 gifData = (c_2) toTranscode.get();
        ByteBuffer byteBuffer = gifData.c();
        return new b_2(a_2.e(byteBuffer));
    }
}
