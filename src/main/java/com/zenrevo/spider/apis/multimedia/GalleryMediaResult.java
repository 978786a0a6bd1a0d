/*
 * Wraps media picked from the gallery; deleting it only runs the base cleanup and leaves the
 * picked item in place.
 */
package com.zenrevo.spider.apis.multimedia;

import android.content.Context;
import android.net.Uri;

public class GalleryMediaResult extends MediaResult {
    GalleryMediaResult(Uri resource, Context context, MediaRequest request) {
        super(resource, context, request);
    }

    @Override
    public void delete() {
        super.delete();
    }
}
