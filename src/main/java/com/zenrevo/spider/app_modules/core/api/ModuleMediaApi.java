/*
 * Exposes audio recording, camera capture and gallery picking to the hybrid bridge through one
 * MediaCapture instance, with most calls gated by a permission check. Audio outcomes arrive later
 * through the RecordingCallback and go to the web side as bridge events, not as replies. Camera
 * and gallery calls only start an activity and keep its MediaRequest in a shared field. The result
 * then returns through EventBus as an ActivityResultReceived, which onActivityResult turns into a
 * qrReady or multimediaReady event before clearing that field. The instance registers with
 * EventBus when constructed and unregisters in destroy.
 */
package com.zenrevo.spider.app_modules.core.api;

import app.capture.AudioResult;
import app.capture.MediaCapture;
import app.capture.MediaRequest;
import app.capture.MediaResult;
import app.capture.RecordingCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.util.Logger;

import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleFileDescriptor;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.ActivityResultReceived;
import com.zenrevo.spider.app_modules.core.permission.PermissionRequestInfo;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API for multimedia module
 */

public class ModuleMediaApi extends ModuleApi {

    private static final String TAG = ModuleMediaApi.class.getSimpleName();

    /**
     * Built from the current activity, which must be an AppCompatActivity for the cast to succeed,
     * and set to null in destroy.
     */
    private MediaCapture multimediaApi;
    /**
     * Holds the request from the latest start or open call; onActivityResult hands it to the
     * capture helper and then clears it, so only one pending request is tracked at a time.
     */
    private MediaRequest mediaRequest;
    /**
     * Passed to every recording start; it reports each recording's outcome as a bridge event keyed
     * by that recording's token.
     */
    private RecordingCallback mAudioListener;

    public ModuleMediaApi(HybridModuleBridge bridge) {
        super(bridge);
        multimediaApi = MediaCapture.create((AppCompatActivity)getCurrentActivity());

        mAudioListener = new RecordingCallback() {
            @Override
            public void onError(MediaRequest mediaRequest, String message) {
                try {
                    // Only the token goes out under id; the message parameter is not forwarded to
                    // the web side.
                    JSONObject jsonObject = new JSONObject()
                            .put("id", mediaRequest.getToken());

                    bridge.event("audio-recording-failed", jsonObject);
                } catch (JSONException e) {
                    Logger.logErrorWithThrowable(TAG, "Error finishing audio recording", e);
                }
            }

            @Override
            public void onFinished(AudioResult mediaResult) throws IOException {
                // Wraps the recorded bytes, file name and mime type as a bridge file descriptor,
                // which the event carries under file.
                ModuleFileDescriptor file = bridge.prepareFile(
                        mediaResult.getBytes(),
                        mediaResult.getFileName(),
                        mediaResult.getMimeType(),
                        false);

                try {
                    // id matches the token that startRecordingAudio returned, so the web side can
                    // pair this event with its request.
                    JSONObject jsonObject = new JSONObject()
                            .put("id", mediaResult.getRequest().getToken())
                            .put("file", file)
                            .put("duration", mediaResult.getDuration());

                    bridge.event("audio-recording-finished", jsonObject);
                } catch (JSONException e) {
                    Logger.logErrorWithThrowable(TAG, "Error finishing audio recording", e);
                } finally {
                    // Runs in finally so the result is released whether or not the event JSON
                    // could be built.
                    mediaResult.release();
                }
            }
        };

        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    //region startRecordingAudio

    public void startRecordingAudio(final ModuleRequest request) {
        // Both permissions are requested together, and the callback receives one boolean covering
        // them.
        checkPermissions(new PermissionRequestInfo[]{PermissionRequestInfo.RECORD_AUDIO, PermissionRequestInfo.WRITE_EXTERNAL_STORAGE}, grantedPerms -> {
            if (grantedPerms) {
                try {
                    // Starting is refused in communication mode; the exception thrown here is
                    // caught below and becomes request.fail with the text "Audio API Busy".
                    if (multimediaApi.isInCommunicationMode()) {
                        Logger.logDebug(TAG, "Audio API Busy");
                        throw new IOException("Audio API Busy");
                    }

                    // The new request's token is the reply value, and later finished or failed
                    // events carry the same token as id.
                    mediaRequest = multimediaApi.getCaptureHelper().startRecording(new MediaRequest(2), mAudioListener);
                    request.success(mediaRequest.getToken());

                } catch (Exception e) {
                    Logger.logErrorWithThrowable(TAG, "Error starting audio recording", e);
                    request.fail(e.getLocalizedMessage());
                }
            } else {
                request.fail("No permission.");
            }
        });
    }

    //endregion startRecordingAudio

    //region stopRecordingAudio

    public void stopRecordingAudio(final ModuleRequest request) {
        try {
            // Replies with the token of the recording that was stopped; an IOException turns into
            // request.fail with its message.
            AudioResult result = multimediaApi.getCaptureHelper().stopRecording();
            request.success(result.getRequest().getToken());
        } catch (IOException e) {
            Logger.logErrorWithThrowable(TAG, "Error stopping audio recording", e);
            request.fail(e.getLocalizedMessage());
        }
    }

    //endregion stopRecordingAudio

    //region cancelAudioRecording

    public void cancelAudioRecording(final ModuleRequest request) {
        try {
            multimediaApi.getCaptureHelper().cancel();
            request.success();
        } catch (IOException e) {
            Logger.logErrorWithThrowable(TAG, "Error cancelling audio recording", e);
            request.fail(e.getLocalizedMessage());
        }
    }

    //endregion cancelAudioRecording

    //region checkPermissionForAudio
    public void checkAudioRecordingPermission(final ModuleRequest request) {
        // Checks the same two permissions as startRecordingAudio without starting anything, and
        // fails with a different message.
        checkPermissions(new PermissionRequestInfo[]{PermissionRequestInfo.RECORD_AUDIO,PermissionRequestInfo.WRITE_EXTERNAL_STORAGE}, grantedPerms -> {
            if (grantedPerms) {
                request.success();
            }
            else {
                request.fail("Permission Error.");
            }
        });
    }

    //endregion

    //region openCameraForPhoto

    public void openCameraForPicture(final ModuleRequest request) {
        checkPermissions(new PermissionRequestInfo[]{PermissionRequestInfo.CAMERA}, grantedPerms -> {
            if (grantedPerms) {
                try {
                    // On IOException the request fails and the lambda returns early, so the
                    // success reply below is sent only after startCapture returned normally.
                    mediaRequest = multimediaApi.startCapture(0);
                } catch (IOException e) {
                    Logger.logErrorWithThrowable(TAG, "Error opening camera", e);
                    request.fail(e.getLocalizedMessage());
                    return;
                }
                request.success("Opening camera for picture...");
            } else {
                request.fail("No permission.");
            }
        });
    }

    //endregion openCameraForPhoto

    //region openGalleryForPicture

    public void openGalleryForPicture(final ModuleRequest request) {
        checkPermissions(new PermissionRequestInfo[]{PermissionRequestInfo.WRITE_EXTERNAL_STORAGE}, grantedPerms -> {
            if (grantedPerms) {
                // Needs only the storage permission, and startPick is called without a try because
                // it declares no checked exception here.
                mediaRequest = multimediaApi.startPick(0);
                request.success("Opening gallery for picture...");
            } else {
                request.fail("No permission.");
            }
        });
    }

    //endregion openGalleryForPicture

    //region openCameraForVideo

    public void openCameraForVideo(final ModuleRequest request) {
        checkPermissions(new PermissionRequestInfo[]{PermissionRequestInfo.CAMERA}, grantedPerms -> {
            if (grantedPerms) {
                try {
                    // Follows openCameraForPicture step by step; only the argument to startCapture
                    // and the reply text differ.
                    mediaRequest = multimediaApi.startCapture(1);
                } catch (IOException e) {
                    Logger.logErrorWithThrowable(TAG, "Error opening camera", e);
                    request.fail(e.getLocalizedMessage());
                    return;
                }
                request.success("Opening camera for video...");
            } else {
                request.fail("No permission.");
            }
        });
    }

    //endregion openCameraForVideo

    //region openGalleryForVideo

    public void openGalleryForVideo(final ModuleRequest request) {
        checkPermissions(new PermissionRequestInfo[]{PermissionRequestInfo.WRITE_EXTERNAL_STORAGE}, grantedPerms -> {
            if (grantedPerms) {
                // Follows openGalleryForPicture; only the argument to startPick and the reply text
                // differ.
                mediaRequest = multimediaApi.startPick(1);
                request.success("Opening gallery for video...");
            } else {
                request.fail("No permission.");
            }
        });
    }

    //endregion openGalleryForVideo

    @Override
    public void destroy() {
        // After unregistering, no further ActivityResultReceived events reach this instance.
        multimediaApi = null;
        mAudioListener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * BACKGROUND mode keeps the file preparation below off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onActivityResult(ActivityResultReceived event) throws JSONException {
        int requestCode = event.getRequestCode();
        int resultCode = event.getResultCode();

        // Scan results are recognised by their intent action and handled first, so they never
        // touch mediaRequest or the media path.
        if (event.getData() != null && "com.google.zxing.client.android.SCAN".equals(event.getData().getAction())) {
            // parseActivityResult returns null for a request code it did not issue; in that case
            // control falls through to the media handling below.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, event.getData());
            if (result != null) {
                // getContents() can be null when the scan is cancelled or empty; that is reported
                // like a cancelled media result.
                String data = result.getContents();
                if (data == null) {
                    mBridge.event("qrReady", new JSONObject()
                            .put("success", true)
                            .put("name", "qr")
                            .put("isCanceled", true));
                    return;
                }

                // The scanned text is trimmed before sending, so " ABC\n" is reported as "ABC".
                JSONObject jsonObject = new JSONObject()
                        .put("success", true)
                        .put("name", "qr")
                        .put("data", data.trim());

                mBridge.event("qrReady", jsonObject);

                return;
            }
        }

        // A cancelled capture or pick counts as success with isCanceled set, not as a failure, and
        // no result is parsed.
        if (multimediaApi.isCanceledResult(requestCode, resultCode)) {
            JSONObject jsonObject = new JSONObject()
                    .put("success", true)
                    .put("isCanceled", true);

            mBridge.event("multimediaReady", jsonObject);
            return;
        }

        MediaResult result = null;

        long start, end;
        try {
            start = System.currentTimeMillis();

            result = multimediaApi.onActivityResult(requestCode, resultCode, event.getData(), mediaRequest);
            // A null result becomes a NullPointerException, which the catch below reports as
            // success false.
            Objects.requireNonNull(result);

            Date date = new Date();
            // The file name is the local time formatted as yyyy-MM-dd_HH-mm-ss with the extension
            // appended, so two results within the same second get the same name.
            String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(date) + result.getFileExtension();


            ModuleFileDescriptor file = mBridge.prepareFile(result.getBytes(), name, result.getMimeType(), false);
            // The thumbnail is always labelled image/jpeg, and its name is the main name prefixed
            // with thumbnail-.
            ModuleFileDescriptor thumbnail = mBridge.prepareFile(result.getThumbnail(), "thumbnail-" + name, "image/jpeg", false);

            JSONObject jsonObject = new JSONObject()
                    .put("success", true)
                    .put("name", name)
                    .put("type", result.getMimeType())
                    .put("data", file)
                    .put("thumbnail", thumbnail);

            end = System.currentTimeMillis();

            mBridge.event("multimediaReady", jsonObject);
        } catch (Exception e) {
            // Any failure in parsing, file preparation or JSON building is reported as success
            // false with the exception's localized message.
            Logger.logErrorWithThrowable(TAG, "Failed to process media", e);
            JSONObject jsonObject = new JSONObject()
                    .put("success", false)
                    .put("message", e.getLocalizedMessage());

            mBridge.event("multimediaReady", jsonObject);
        } finally {
            // Cleared on every path that reaches this try; the scan and cancel branches return
            // before it and leave the field unchanged.
            mediaRequest = null;

            // result stays null when onActivityResult threw or returned null, so there is nothing
            // to release.
            if (result != null) {
                result.release();
            }
        }
    }

    public void getVideoRecordingAvailability(final ModuleRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("request can't be null.");
        }

        // Both branches succeed; only the reply text "Call Blocking Audio" tells the caller that
        // communication mode is active.
        if (multimediaApi.isInCommunicationMode()) {
            request.success("Call Blocking Audio");
        } else {
            request.success();
        }
    }

}
