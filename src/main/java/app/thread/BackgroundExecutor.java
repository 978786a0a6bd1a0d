/*
 * Runs posted tasks on one background thread that owns its own Looper. start creates the thread if
 * none is alive; the thread prepares a looper, publishes its handler and loops until stopped or
 * broken, then clears the handler. The post and removal methods all go through that handler under
 * one lock. They silently drop the call while no handler exists, including the short window after
 * start before the thread sets it.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import app.util.Logger;

public class BackgroundExecutor {
	private static final String TAG = "b";

	private static BackgroundExecutor instance;

	private Handler handler;

	private Thread thread = null;

	private final Object lock = new Object();

	private BackgroundExecutor() {
	}

	public static synchronized BackgroundExecutor getInstance() {
		if (instance == null) {
			instance = new BackgroundExecutor();

			Logger.logInfo(TAG, "getInstance() returning a new instance!");
		}

		return instance;
	}

	private void runLoop() {
		try {
			Looper.prepare();
			synchronized (lock) {
				handler = new Handler();
			}
			Looper.loop();
		} catch (Throwable t) {
			Logger.logErrorWithThrowable(TAG, "Background loop Execution Thread broken due to an error", t);
		}
		// Clearing the handler stops posts to a dead looper, and a later start spawns a new
		// thread.
		synchronized (lock) {
			handler = null;
		}
	}

	public void post(Runnable r) {
		synchronized (lock) {
			if (handler != null) {
				handler.post(r);
			} else {
				Logger.logDebug(TAG, "async:: Ignored call due executionHandler is null!");
			}
		}
	}

	public void postDelayed(Runnable r, Object token, long delayMillis) {
		synchronized (lock) {
			if (handler != null) {
				handler.postDelayed(r, token, delayMillis);
			} else {
				Logger.logDebug(TAG, "async:: Ignored call due executionHandler is null!");
			}
		}
	}

	public void start() {
		synchronized (lock) {
			if (thread == null || !thread.isAlive()) {
				thread = new Thread(this::runLoop);
				thread.start();
			}
		}
	}

	public void cancelAll() {
		synchronized (lock) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null); // null = all tokens
			}
		}
	}

	public void removeCallbacks(Runnable r, Object token) {
		synchronized (lock) {
			if (handler != null) {
				handler.removeCallbacks(r, token);
			}
		}
	}
}
