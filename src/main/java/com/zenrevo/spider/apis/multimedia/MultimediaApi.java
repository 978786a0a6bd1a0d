/*
 * Starts camera and gallery activities for pictures or videos and turns their activity results
 * back into MediaResult objects. Each open call creates a MediaRequest and keeps it in a pending
 * map by id. onActivityResultParser accepts only a pending request and removes it, so each request
 * yields at most one result. Picture capture writes to a temp file exposed through a FileProvider
 * URI, which is held in a field until the camera result arrives. Audio goes instead through an
 * AudioMessageManager created on first use.
 */
package com.zenrevo.spider.apis.multimedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zenrevo.spider.ActivityResultCodes;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MultimediaApi {

    public final static int PICTURE = 0;
    public final static int VIDEO = 1;
    public final static int AUDIO = 2;

    private static final String TAG = MultimediaApi.class.getSimpleName();

    private static final int VIDEO_QUALITY_LOW = 0;
    /**
     * 60 MiB, that is 62,914,560 bytes, passed as the capture size limit.
     */
    private static final long VIDEO_MAX_SIZE_IN_BYTES = 60 * 1024 * 1024;
    // Limit video recording to under 1 minute
    private static final int VIDEO_MAX_LENGTH_IN_SECONDS = 59;

    private final AppCompatActivity mContext;
    private AudioMessageManager sAudioMessageManager;
    private Uri tmpImageFile;
    private Map<String, MediaRequest> pendingRequests;

    private MultimediaApi(AppCompatActivity context) {
        mContext = context;
        pendingRequests = new HashMap<>();
    }

    public static MultimediaApi newInstance(AppCompatActivity context) {
        return new MultimediaApi(context);
    }

    public AudioMessageManager getAudioMessageManager() {
        // Created once per instance on first use, under a lock on the activity.
        synchronized (mContext) {
            if (sAudioMessageManager == null) {
                sAudioMessageManager = new AudioMessageManager(mContext);
            }
            return sAudioMessageManager;
        }
    }

    public MediaRequest openCamera(int type) throws IOException {
        // Reset so that a video capture, which sets no target file, is read from the result intent
        // rather than from an older picture file.
        tmpImageFile = null; //We clean the last used file just in case
        //We check if the device has the hardware or not.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return null;
        }
        MediaRequest request = new MediaRequest(type);
        // Any type other than VIDEO, including AUDIO, opens image capture.
        Intent takeMediaIntent = new Intent(type == VIDEO ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (type == VIDEO) {
            takeMediaIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, VIDEO_QUALITY_LOW);
            takeMediaIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, VIDEO_MAX_SIZE_IN_BYTES);
            takeMediaIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_MAX_LENGTH_IN_SECONDS);
        } else {
            Uri takePicture = generateTmpImageFile();
            takeMediaIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePicture);
        }
        takeMediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takeMediaIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no capture app available nothing is launched, yet the request is still registered
        // and returned.
        if (takeMediaIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivityForResult(takeMediaIntent, ActivityResultCodes.CAMERA_REQUEST_CODE);
        }

        pendingRequests.put(request.getId(), request);
        return request;
    }

    public MediaRequest openGallery(int type) {
        // setType clears the data URI set here, so the pick is matched by MIME type alone.
        Intent pickVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        MediaRequest request = new MediaRequest(type);
        pendingRequests.put(request.getId(), request);
        pickVideoIntent.setType(type == VIDEO ? "video/*" : "image/*");
        mContext.startActivityForResult(pickVideoIntent, ActivityResultCodes.GALLERY_REQUEST_CODE);
        return request;
    }

    public MediaResult onActivityResultParser(int requestCode, int resultCode, Intent data, MediaRequest request) throws UnsupportedOperationException {
        if (wasCanceled(requestCode, resultCode)) return null;
        // A request is accepted once; a second parse of the same request throws, as does a null or
        // unknown request.
        if (request == null || !pendingRequests.containsKey(request.getId())) {
            throw new UnsupportedOperationException("Invalid request");
        }

        MediaResult result;
        if (requestCode == ActivityResultCodes.CAMERA_REQUEST_CODE) {
            // Uses the temp picture URI when the last openCamera set one, so only the latest
            // picture capture can be matched.
            result = new CameraMediaResult(tmpImageFile == null ? data.getData() : tmpImageFile, mContext, pendingRequests.remove(request.getId()));
        } else {
            result = new GalleryMediaResult(data.getData(), mContext, pendingRequests.remove(request.getId()));
        }
        return result;
    }

    public boolean wasCanceled(int requestCode, int resultCode) {
        // RESULT_CANCELED with the gallery code gives true; any result code paired with an unknown
        // request code gives false.
        return resultCode != Activity.RESULT_OK && checkRequestCode(requestCode);
    }

    private Uri generateTmpImageFile() throws IOException {
        File image = generateTmpFile(mContext, ".jpg");
        Context context = mContext;
        // The authority is the app package name plus .fileprovider, and it must match a
        // FileProvider declared by the app.
        tmpImageFile = FileProvider.getUriForFile(mContext, context.getApplicationContext().getPackageName() + ".fileprovider", image);
        return tmpImageFile;
    }

    static File generateTmpFile(Context context, String extension) throws IOException {
        // The name is MEDIA_ plus the current millis and a random suffix, in the external cache
        // directory; if that directory is null, Java's default temp directory is used.
        File image = File.createTempFile("MEDIA_" + System.currentTimeMillis(), extension, context.getExternalCacheDir());
        image.deleteOnExit();
        return image;
    }

    private boolean checkRequestCode(int requestCode) {
        return requestCode == ActivityResultCodes.CAMERA_REQUEST_CODE || requestCode == ActivityResultCodes.GALLERY_REQUEST_CODE;
    }

}
