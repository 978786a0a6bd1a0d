/*
 * Receives the outcome of an AudioRecorder recording: an error message with its request, or the
 * finished result.
 */
package app.capture;

import java.io.IOException;

public interface RecordingCallback {
   void onError(MediaRequest request, String message);

   /**
    * An IOException thrown here propagates out of AudioRecorder.stopRecording.
    */
   void onFinished(AudioResult result) throws IOException;
}
