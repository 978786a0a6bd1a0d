/*
 * Camera capture result whose release also deletes the content behind its uri through the
 * ContentResolver, logging any failure.
 */
package app.capture;

import android.content.Context;
import android.net.Uri;

import app.util.Logger;

class CameraResult extends MediaResult {
   private static final String TAG = "f";

   CameraResult(Uri uri, Context context, MediaRequest request) {
      super(uri, context, request);
   }

   @Override
   public void release() {
      super.release();

      try {
         this.resolver.delete(this.uri, null, null);
      } catch (Exception e) {
         Logger.logErrorWithThrowable(TAG, "Error deleting camera result", e);
      }

   }
}
