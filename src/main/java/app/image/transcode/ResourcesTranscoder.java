package app.image.transcode;

import android.content.res.Resources;

import i4.k_2;

import n3.h_2;

import p3.v_2;

import w3.u_2;

public class ResourcesTranscoder implements Transcoder {
    private final Resources resources;

    public ResourcesTranscoder(Resources resources) {
        this.resources = (Resources) k_2.d(resources);
    }

    @Override
    public v_2 transcode(v_2 toTranscode,
            h_2 options) {
        // Passes the stored resources and the input straight to u_2.f; options are ignored.
        return u_2.f(resources, toTranscode);
    }
}
