/*
 * Holds a finished audio recording whose bytes are already loaded, with its length in whole
 * seconds. Deleting it also removes the recorded resource through the content resolver.
 */
package com.zenrevo.spider.apis.multimedia;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class AudioMediaResult extends MediaResult {
    private final long duration;

    AudioMediaResult(byte[] data, Uri resource, Context context, MediaRequest request, long duration) {
        super(data, resource, context, request);
        this.duration = duration;
    }

    @Override
    public void delete() {
        super.delete();
        // Runs after the base cleanup, and any failure is logged rather than thrown.
        try {
            contentResolver.delete(this.resource, null, null);
        } catch (Exception e) {
            Log.e(TAG, "Error deleting audio result", e);
        }
    }

    public long getDuration() {
        return this.duration;
    }
}
