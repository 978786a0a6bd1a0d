package app.thread;

import android.os.Handler;
import android.os.Looper;

import app.util.Action;
import app.util.PairCallback;
import app.util.ValueCallback;

/**
 * Wrappers that re-post a callback onto a given Looper's thread. The delegate always runs there
 * and always later, even when invoked from that thread.
 */
public abstract class CallbackFactory {
	public static class MainThreadRunnable implements Action{
		private final Looper looper;
		private final Action delegate;

		public MainThreadRunnable(Looper looper, Action delegate) {
			this.looper = looper;
			this.delegate = delegate;
		}

		@Override
		public void run() {
			// A new Handler is made per call, so pending posts cannot be cancelled through these
			// wrappers.
			new Handler(looper).post(delegate::run);
		}

	}


	public static class MainThreadCallback implements ValueCallback{
		private final Looper looper;
		private final ValueCallback delegate;

		public MainThreadCallback(Looper looper, ValueCallback delegate) {
			this.looper = looper;
			this.delegate = delegate;
		}

		private void dispatch(Object result) {
			delegate.onValue(result);
		}

		@Override
		public void onValue(Object result) {
			new Handler(looper).post(() -> dispatch(result));

		}

	}

	public static class MainThreadBiCallback implements PairCallback {
		private final Looper looper;
		private final PairCallback delegate;

		public MainThreadBiCallback(Looper looper, PairCallback delegate) {
			this.looper = looper;
			this.delegate = delegate;
		}

		private void dispatch(Object t, Object a) {
			delegate.onResult(t, a);
		}

		@Override
		public void onResult(Object t, Object a) {
			new Handler(looper).post(() -> dispatch(t, a));

		}

	}

	/**
	 * Each factory method binds to the main looper.
	 */
	public static MainThreadBiCallback mainThreadBiCallback(PairCallback delegate) {
		return new MainThreadBiCallback(Looper.getMainLooper(), delegate);
	}

	public static MainThreadCallback mainThreadCallback(ValueCallback delegate) {
		return new MainThreadCallback(Looper.getMainLooper(), delegate);
	}

	public static MainThreadRunnable mainThreadRunnable(Action delegate) {
		return new MainThreadRunnable(Looper.getMainLooper(), delegate);
	}
}
