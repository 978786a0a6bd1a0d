/*
 * Wraps media produced by the camera. Besides the base cleanup, deleting it asks the content
 * resolver to remove the captured resource and logs any failure.
 */
package com.zenrevo.spider.apis.multimedia;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

class CameraMediaResult extends MediaResult {
    CameraMediaResult(Uri resource, Context context, MediaRequest request) {
        super(resource, context, request);
    }

    @Override
    public void delete() {
        super.delete();
        try {
            contentResolver.delete(this.resource, null, null);
        } catch (Exception e) {
            Log.e(TAG, "Error deleting camera result", e);
        }
    }
}
