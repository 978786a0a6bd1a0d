/*
 * Wraps actions and callbacks so that calling them posts the real call to a given looper, by
 * default the main one, instead of running it on the calling thread. Each call builds a new
 * Handler and captures the arguments in the posted lambda. The delegate therefore runs later and
 * asynchronously, even when the caller is already on that looper. The static factory methods bind
 * the main looper.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import app.util.Action;
import app.util.PairCallback;
import app.util.ValueCallback;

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
			// Posting defers delegate.run until the looper reaches it; the caller returns at once.
			new Handler(looper).post(delegate::run);
		}

	}


	public static class MainThreadCallback<T> implements ValueCallback<T> {
		private final Looper looper;
		private final ValueCallback<T> delegate;

		public MainThreadCallback(Looper looper, ValueCallback<T> delegate) {
			this.looper = looper;
			this.delegate = delegate;
		}

		private void dispatch(T result) {
			delegate.onValue(result);
		}

		@Override
		public void onValue(T result) {
			new Handler(looper).post(() -> dispatch(result));

		}

	}

	public static class MainThreadBiCallback<A, B> implements PairCallback<A, B> {
		private final Looper looper;
		private final PairCallback<A, B> delegate;

		public MainThreadBiCallback(Looper looper, PairCallback<A, B> delegate) {
			this.looper = looper;
			this.delegate = delegate;
		}

		private void dispatch(A first, B second) {
			delegate.onResult(first, second);
		}

		@Override
		public void onResult(A first, B second) {
			new Handler(looper).post(() -> dispatch(first, second));

		}

	}

	public static <A, B> MainThreadBiCallback<A, B> mainThreadBiCallback(PairCallback<A, B> delegate) {
		return new MainThreadBiCallback<>(Looper.getMainLooper(), delegate);
	}

	public static <T> MainThreadCallback<T> mainThreadCallback(ValueCallback<T> delegate) {
		return new MainThreadCallback<>(Looper.getMainLooper(), delegate);
	}

	public static MainThreadRunnable mainThreadRunnable(Action delegate) {
		return new MainThreadRunnable(Looper.getMainLooper(), delegate);
	}
}
