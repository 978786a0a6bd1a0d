package app.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zenrevo.spider.ActivityResultCodes;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that provides methods to get media from device capture or picker resources.
 * Every started request is kept until its result is passed to onActivityResult, which
 * returns a MediaResult object or null (if canceled).
 *
 * Usage:
 * <pre>
 *     MediaCapture capture = MediaCapture.create(this);  // Called on onCreate
 *     MediaRequest nextRequest = capture.startPick(1);   // will return on onActivityResult
 *
 *     @Override
 *     protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
 *         MediaResult result = capture.onActivityResult(requestCode, resultCode, intent, nextRequest);
 *         if(result != null){
 *             // Handle
 *         }
 *     }
 * </pre>
 */
public class MediaCapture {
    /**
     * The activity also serves as the lock for lazily creating the audio recorder.
     */
    private final AppCompatActivity activity;
    /**
     * Keyed by request token; an entry is removed only when a non-canceled result is turned into a
     * MediaResult.
     */
    private final Map<String, MediaRequest> pendingRequests;
    private AudioRecorder captureHelper;
    /**
     * Holds the output URI of the latest capture; startCapture resets it, so only one capture
     * output is tracked at a time.
     */
    private Uri pendingUri;

    private MediaCapture(AppCompatActivity activity) {
       this.activity = activity;
       pendingRequests = new HashMap<>();
    }

    private boolean isPickRequest(int requestCode){
        // Both capture and pick codes count, so a non-OK result for either one is treated as
        // canceled.
        return requestCode == ActivityResultCodes.CAMERA_REQUEST_CODE || requestCode == ActivityResultCodes.GALLERY_REQUEST_CODE;
    }

    private Uri createTempUri(String extension) throws IOException {
        File imageFile = createTempFile(activity, extension);
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        pendingUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileprovider", imageFile);
        return pendingUri;
    }

    static File createTempFile(Context ctx, String extension) throws IOException {
        // Create a media file name
        String imageFileName = "MEDIA_" + System.currentTimeMillis();
        // The file goes in the external cache dir; createTempFile adds random characters between
        // the prefix and the suffix.
        File outDir = ctx.getExternalCacheDir();

        File image = File.createTempFile(imageFileName,  /* prefix */
            extension,         /* suffix */
            outDir   /* directory */
        );

        // Remove the file when the VM exits
        image.deleteOnExit();
        return image;
    }

    /**
     * Returns a new media capture instance.
     * @params
     *   - activity: an activity to link with startActivityForResult (lifecycle liaison).
     * @return a new MediaCapture instance.
     */
    public static MediaCapture create(AppCompatActivity activity){
       return new MediaCapture(activity);
    }

    public AudioRecorder getCaptureHelper(){
        // Synchronizing keeps two threads from creating two recorders for the same capture.
        synchronized(activity) {
            if(captureHelper == null){
                captureHelper = new AudioRecorder(activity);
            }
            return captureHelper;
        }
    }

    /**
     * Identifies if the audio manager is set to in-call mode.
     * @return true if the audio manager mode is MODE_IN_CALL.
     */
    public boolean isInCommunicationMode(){
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * Called by activities to determine the result of startActivityForResult.
     * @params
     *   - requestCode: the request code used to start the activity.
     *   - resultCode: the result code of the activity.
     *   - intent: the data intent of the activity.
     *   - nextRequest: the request associated with the activity result. If it is null or not pending,
     *     an exception is thrown.
     * @return the MediaResult object with data available to use the produced resource, or null if canceled.
     */
    public MediaResult onActivityResult(int requestCode, int resultCode, Intent intent, MediaRequest nextRequest) {
        // A non-OK result for codes 1001 or 1002 returns null before any check, and its request
        // stays in pendingRequests.
        if (! isCanceledResult(requestCode, resultCode)){
            // A result with any other request code skips the cancel check, so it also needs a
            // pending request.
            if(nextRequest == null || ! pendingRequests.containsKey(nextRequest.getToken())){
                throw new UnsupportedOperationException("Invalid request");
            } else {
                return
                    // captures prefer the local output URI, picks use the data intent.
                    (requestCode == ActivityResultCodes.CAMERA_REQUEST_CODE) ?
                        new CameraResult(
                            pendingUri != null ? pendingUri : intent.getData(),
                            activity,
                            pendingRequests.remove(nextRequest.getToken()))
                        :
                        new VideoResult(
                            intent.getData(),
                            activity,
                            pendingRequests.remove(nextRequest.getToken()));
            }
        }
        return null;
    }

    public MediaRequest startCapture(int mediaType) throws IOException {
        // Resetting here keeps a previous capture's URI from being returned for this request.
        pendingUri = null;
        // Ensure that the device has a camera
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            MediaRequest request = new MediaRequest(mediaType);

            // media type 1 = video
            Intent capture = new Intent(
                mediaType == 1 ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE
            );

            String extension;
            if(mediaType == 1){
                extension = ".mp4";
                // A quality of 0 asks the camera app for low quality output.
                capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // 60 * 1024 * 1024 = 62,914,560 bytes, a 60 MiB cap.
                capture.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 60 * 1024 * 1024L);
                capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 59); // Seconds.
            } else {
                extension = ".jpeg";
            }

            // The output URI is created before the check for a handling activity, so a temp file
            // exists even if nothing is launched.
            capture.putExtra(MediaStore.EXTRA_OUTPUT, createTempUri(extension));
            // Both grants let the camera app write the output URI and read it back.
            capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            if (capture.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(capture, ActivityResultCodes.CAMERA_REQUEST_CODE);
            }
            // The request is stored even when no camera app resolved, so it stays pending with no
            // result coming.
            pendingRequests.put(request.getToken(), request);
            return request;
        } else {
            // Returns null when the device reports no camera.
            return null;
        }
    }

    /**
     * Sends an intent to select media from the device gallery.
     * @params
     *   - allowedTypes, the media type to select (1 for video, otherwise image).
     * @returns
     *   A request to track the pick until its result arrives in onActivityResult.
     */
    public MediaRequest startPick(int allowedTypes){
        // The base URI is the video collection for both types; only setType changes between video
        // and image.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        MediaRequest request = new MediaRequest(allowedTypes);
        // Stored before launching so the result can be matched to this token.
        pendingRequests.put(request.getToken(), request);
        pickIntent.setType(allowedTypes == 1 ? "video/*" : "image/*");
        activity.startActivityForResult(pickIntent, ActivityResultCodes.GALLERY_REQUEST_CODE);
        return request;
    }

    public boolean isCanceledResult(int requestCode, int resultCode){
        return resultCode != Activity.RESULT_OK && isPickRequest(requestCode);
    }
}
