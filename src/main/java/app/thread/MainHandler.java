/*
 * Process-wide helper that posts runnables to the main thread's looper and can remove all pending
 * ones at once.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
	private final Handler handler = new Handler(Looper.getMainLooper());

	private MainHandler() {}

	public static MainHandler getInstance(){
		return Holder.INSTANCE;
	}

	public void post(Runnable r) {
		handler.post(r);
	}

	public void cancelAll() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The holder class is loaded, and the instance created, only on the first getInstance call.
	 */
	private static abstract class Holder {
		private static final MainHandler INSTANCE = new MainHandler();
	}
}
