/*
 * Records microphone audio into a temporary .m4a file and returns it as an AudioResult.
 * startRecording checks permissions, then configures, prepares and starts a MediaRecorder.
 * stopRecording stops it, reads the file, hands the result to the callback and clears state.
 * cancel stops the recorder and deletes the file. The recorder, callback, request, file and
 * recording flag are shared by all calls and cleared together by reset, which refuses to run while
 * recording. Only one recording exists at a time, so starting again first finishes the running
 * one.
 */
package app.capture;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.util.Logger;

import kotlin.io.FilesKt;

import java.io.File;
import java.io.IOException;

public final class AudioRecorder {
   private static final String TAG = "d";
   private final Context context;
   private RecordingCallback callback;
   private MediaRequest request;
   private MediaRecorder recorder;
   private File outputFile;
   /**
    * Wall-clock time taken right after start(). stopRecording turns it into a duration, and
    * stopRecorder zeroes it.
    */
   private long startTimeMillis;
   /**
    * True from a successful start until stopRecorder runs. stopRecording, cancel and reset all
    * depend on it.
    */
   private boolean recording = false;

   AudioRecorder(Context context) {
      this.context = context;
   }

   private boolean canRecord() {
      return this.hasAudioPermission() && this.hasStoragePermission();
   }

   private boolean hasAudioPermission() {
      return ContextCompat.checkSelfPermission(this.context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
   }

   private boolean hasStoragePermission() {
      // On Android R and later the write permission is not checked and is treated as granted.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
   }

   /**
    * The MediaRecorder calls this when the setMaxDuration limit is hit. A timed-out recording then
    * ends like a manual stop and reaches onFinished, and a failure goes to onError instead.
    */
   private void onRecorderInfo(MediaRecorder mr, int what, int extra) {
      // 800: maximum duration reached
      if (what == 800) {
         try {
            this.stopRecording();
         } catch (IOException e) {
            Logger.logErrorWithThrowable(TAG, "An error occured while receiving max duration reached message ", e);
            this.callback.onError(this.request, e.getLocalizedMessage());
         }
      }

   }

   /**
    * Only the numeric error code is reported. Recorder state and the recording flag are left as
    * they are.
    */
   private void onRecorderError(MediaRecorder mr, int what, int extra) {
      String error = "MediaRecorder error: " + what;
      this.callback.onError(this.request, error);
   }

   /**
    * Throws while recording so a running recorder's fields are not dropped. It does not release
    * the recorder, because stopRecorder has already done that.
    */
   private void reset() throws IOException {
      if (this.recording) {
         throw new IOException("Recording has started, cannot release resources.");
      } else {
         this.recorder = null;
         this.callback = null;
         this.request = null;
         this.outputFile = null;
      }
   }

   private void beginRecording() {
      // Does nothing if setup never created a recorder.
      if (this.recorder != null) {
         this.recorder.start();
         this.startTimeMillis = System.currentTimeMillis();
         this.recording = true;
      }

   }

   private void stopRecorder() {
      // Cleared first, so the state reads as not recording even if stop() throws.
      this.recording = false;
      if (this.recorder != null) {
         this.startTimeMillis = 0L;
         try {
            // stop() can throw a RuntimeException, for example when no valid audio was captured.
            // release() in the finally block still frees the native recorder.
            this.recorder.stop();
         } finally {
            this.recorder.release();
         }
      }

   }

   /**
    * Does nothing when no recording is running. The file is deleted and the fields reset even if
    * stopping throws, and that exception then propagates.
    */
   public void cancel() throws IOException {
      if (this.recording) {
         try {
            this.stopRecorder();
         } finally {
            if (this.outputFile != null) {
               this.outputFile.delete();
            }

            this.reset();
         }
      }

   }

   public MediaRequest startRecording(MediaRequest request, RecordingCallback callback) throws IOException {
      if (!this.canRecord()) {
         // Thrown if either the audio or the storage permission is missing.
         throw new SecurityException("The RECORD_AUDIO permissions MUST be granted");
      } else {
         if (this.recording) {
            // The earlier recording is delivered to its old callback through onFinished. Its file
            // is then deleted by release().
            this.stopRecording().release();
         }

         this.request = request;
         this.callback = callback;
         // Each recording gets its own temporary file.
         this.outputFile = MediaCapture.createTempFile(this.context, ".m4a");

         try {
            // microphone, MPEG-4 container, AAC encoder
            this.recorder = new MediaRecorder();
            this.recorder.setAudioSource(1);
            this.recorder.setOutputFormat(2);
            this.recorder.setOutputFile(this.outputFile.getAbsolutePath());
            this.recorder.setAudioEncoder(3);
            // Limit in milliseconds: after 59 seconds the recorder reports info code 800 and
            // onRecorderInfo stops it.
            this.recorder.setMaxDuration(59000);
            this.recorder.setOnInfoListener((mr, what, extra) -> {
               this.onRecorderInfo(mr, what, extra);
            });
            this.recorder.setOnErrorListener((mr, what, extra) -> {
               this.onRecorderError(mr, what, extra);
            });
            this.recorder.prepare();
         } catch (Exception e) {
            // The callback is notified before reset nulls it. Every setup failure is then rethrown
            // wrapped in an IOException.
            this.callback.onError(this.request, e.getLocalizedMessage());
            this.reset();
            Logger.logErrorWithThrowable(TAG, "startRecording failed", e);
            throw new IOException(e);
         }

         this.beginRecording();
         return this.request;
      }
   }

   public AudioResult stopRecording() throws IOException {
      if (!this.recording) {
         throw new IOException("Recording has never been started, cannot stop recording if startRecording hasn't been called before");
      } else {
         // Taken before stopping and truncated to whole seconds: 4500 ms gives 4.
         long duration = (System.currentTimeMillis() - this.startTimeMillis) / 1000L;
         try {
            this.stopRecorder();
         } catch (RuntimeException e) {
            // The partial file is removed before the failure is rethrown as an IOException.
            if (this.outputFile != null) {
               this.outputFile.delete();
            }

            throw new IOException(e);
         }
         // The whole file is read into memory. The result keeps the bytes and the file uri, and
         // releasing it deletes the file.
         byte[] loadedBytes = FilesKt.readBytes(this.outputFile);
         AudioResult capture = new AudioResult(loadedBytes, Uri.fromFile(this.outputFile), this.context, this.request, duration);
         if (this.callback != null) {
            this.callback.onFinished(capture);
         }

         // Runs after the callback, so the callback still sees the request and file.
         this.reset();
         return capture;
      }
   }
}
