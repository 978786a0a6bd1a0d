/*
 * Records microphone audio as AAC in an MPEG-4 temp file, capped at 59 seconds, and returns the
 * result as well as passing it to a listener. startRecording checks permissions, then builds,
 * prepares and starts a MediaRecorder. stopRecording, or the recorder's own max-duration event,
 * stops it, reads the file into an AudioMediaResult and clears the session. The private start,
 * stop and release helpers share the isRecording flag: stop must clear it before release may run,
 * and release drops the recorder, listener, request and file references so the next session starts
 * empty.
 */
package com.zenrevo.spider.apis.multimedia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Class for audio recording (MP4 format allways)
 * This needs RECORD_AUDIO and WRITE_EXTERNAL_STORAGE and thus they should be requested first.
 */
public final class AudioMessageManager {

    private static final String TAG = AudioMessageManager.class.getSimpleName();
    /**
     * This is the recorder's cap; when it is reached, the info listener below stops the recording
     * just as stopRecording would.
     */
    private static final int MAX_DURATION_IN_MILLIS = 59000;

    private boolean isRecording = false;
    private MediaRecorder mRecorder;
    private File mFile;
    private AudioMessageManagerListener mListener;
    private MediaRequest mRequest;
    private Context mContext;

    /**
     * Wall-clock millis set when the recorder starts; stopRecording subtracts it to get the
     * duration.
     */
    private long startTime;

    AudioMessageManager(Context context) {
        mContext = context;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Starts recording a new audio
     *
     * @param listener listener to receive callbacks
     */
    public MediaRequest startRecording(MediaRequest request, AudioMessageManagerListener listener) throws IOException, SecurityException {
        if (!hasPermission()) {
            throw new SecurityException("The RECORD_AUDIO permissions MUST be granted");
        }
        // Starting while a session is active ends that session first: its result still reaches the
        // old listener, and then its data and resource are deleted.
        if (isRecording) {
            stopRecording().delete();
        }
        mRequest = request;
        mListener = listener;

        mFile = MultimediaApi.generateTmpFile(mContext, ".m4a");
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setMaxDuration(MAX_DURATION_IN_MILLIS);
            // When the cap is hit, the result goes to onFinished; if stopping fails, onError is
            // called instead.
            mRecorder.setOnInfoListener((mediaRecorder, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    try {
                        stopRecording();
                    } catch (IOException e) {
                        Log.e(TAG, "An error occured while receiving max duration reached message ", e);
                        mListener.onError(mRequest, e.getLocalizedMessage());
                    }
                }
            });
            mRecorder.setOnErrorListener((mediaRecorder, what, extra) -> mListener.onError(mRequest, "MediaRecorder error: " + what));
            mRecorder.prepare();
        } catch (Exception e) {
            mListener.onError(mRequest, e.getLocalizedMessage());
            release();
            Log.e(TAG, "startRecording failed", e);
            throw new IOException(e);
        }

        start();
        return mRequest;
    }

    /**
     * Stops the current recording and calls onFinished otherwise it throws
     *
     * @throws IOException Throws if startRecording hasn't been called first or has already been stopped
     */
    public AudioMediaResult stopRecording() throws IOException {
        if (!isRecording) {
            throw new IOException("Recording has never been started, cannot stop recording if startRecording hasn't been called before");
        }
        // The duration is truncated to whole seconds: a 59,900 ms recording gives 59, and a 900 ms
        // one gives 0.
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        try {
            stop();
        } catch (RuntimeException e) {
            if (mFile != null) {
                mFile.delete();
            }
            throw new IOException(e);
        }
        byte[] fileBuffer = FileUtils.readFileToByteArray(mFile);
        AudioMediaResult result = new AudioMediaResult(fileBuffer, Uri.fromFile(mFile), mContext, mRequest, duration);
        if (mListener != null) {
            mListener.onFinished(result);
        }
        // This runs after the callback, so the listener sees the result before the manager forgets
        // the session.
        release();
        return result;
    }

    /**
     * Cancels the current audio recording
     */
    public void cancelRecording() throws IOException {
        // When idle this returns without effect, so repeated calls do nothing.
        if (!isRecording) return;
        try {
            stop();
        } finally {
            if (mFile != null) {
                mFile.delete();
            }
            release();
        }
    }

    private void start() {
        if (mRecorder != null) {
            mRecorder.start();
            startTime = System.currentTimeMillis();
            isRecording = true;
        }
    }

    /**
     * The flag is cleared before stopping so that release can follow even if MediaRecorder.stop
     * throws, and the recorder is released in every case.
     */
    private void stop() {
        isRecording = false;
        if (mRecorder != null) {
            startTime = 0;
            try {
                mRecorder.stop();
            } finally {
                mRecorder.release();
            }
        }
    }

    /**
     * Refuses to run mid-recording. Only the file reference is dropped; the temp file itself stays
     * on disk.
     */
    private void release() throws IOException {
        if (isRecording) {
            throw new IOException("Recording has started, cannot release resources.");
        }
        mRecorder = null;
        mListener = null;
        mRequest = null;
        mFile = null;
    }

    private boolean hasPermission() {
        return hasAudioRecordingPerimission() && hasWritePerimission();
    }

    private boolean hasAudioRecordingPerimission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasWritePerimission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

}
