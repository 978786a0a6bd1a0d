/*
 * Loads a native library when the class is first initialised and exposes native start and stop
 * calls; startMonitoring is a shorthand that starts with watchMounts set to true.
 */
package com.zallador.talsec_security.security.api;

import android.content.Context;

import app.integrity.StringDecoder;

// Entry point to the native library
public final class Natives {
    public static final Natives INSTANCE = new Natives();

    static {
        System.loadLibrary(StringDecoder.unscramble("146FB8C008"));
    }

    public final void startMonitoring(Context context) {
        start(context, true);
    }

    public final native void start(Context context, boolean watchMounts);

    public final native void stop();
}
