/*
 * Video capture result that only does the base cleanup on release, leaving the content behind its
 * uri in place.
 */
package app.capture;

import android.content.Context;
import android.net.Uri;

public class VideoResult extends MediaResult {
   VideoResult(Uri uri, Context context, MediaRequest request) {
      super(uri, context, request);
   }

   @Override
   public void release() {
      super.release();
   }
}
