/*
 * Audio capture result that also carries the recording length in whole seconds, as computed by
 * AudioRecorder. Releasing it deletes its backing file.
 */
package app.capture;

import android.content.Context;
import android.net.Uri;

import app.util.Logger;

import java.io.File;

public class AudioResult extends MediaResult {
   private static final String TAG = "a";
   private final long duration;

   AudioResult(byte[] data, Uri uri, Context context, MediaRequest request, long duration) {
      super(data, uri, context, request);
      this.duration = duration;
   }

   public long getDuration() {
      return this.duration;
   }

   @Override
   public void release() {
      super.release();

      try {
         // The uri is a file uri built from the recorder's output file, so its path names that
         // file. Any failure here is logged, not thrown.
         File file = new File(this.uri.getPath());
         file.delete();
      } catch (Exception e) {
         Logger.logErrorWithThrowable(TAG, "Error deleting audio result", e);
      }

   }
}
