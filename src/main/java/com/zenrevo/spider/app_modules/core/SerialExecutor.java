package com.zenrevo.spider.app_modules.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * SerialExecutor runs the given runnable code on the app's background thread one by one.
 */
public class SerialExecutor {
    // Create the singleton instance variable
    private static SerialExecutor instance = null;
    // The job handler runs the given runnable code on the background thread.
    private final Handler mJobHandler;

    /**
     * Gets the singleton instance of the SerialExecutor
     * <p>
     * This method is synchronized to allow use between multiple threads
     *
     * @return The singleton instance of SerialExecutor
     */
    public static synchronized SerialExecutor getInstance() {
        // The handler thread starts lazily on first use and is never quit, so it lives for the
        // rest of the process.
        if (instance == null) {
            instance = new SerialExecutor();
        }
        return instance;
    }

    /**
     * Initialises the SerialExecutor and starts the background handler thread.
     * The private constructor prevents additional instances from being generated.
     */
    private SerialExecutor() {
        // Start the process background thread.
        HandlerThread handlerThread = new HandlerThread("Serial.executor");
        handlerThread.start();
        // Get the handler associated with the new handler thread.
        mJobHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Posts new code to be executed on the background process thread.
     *
     * @param r The Runnable that contains the code to be executed on the job thread.
     */
    public void post(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("The Runnable can not be null");
        }
        // Queue the new job to run when the background thread is not busy.
        mJobHandler.post(r);
    }
}
