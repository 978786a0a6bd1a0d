/*
 * Maps data classes to encoders. register appends an entry; lookup returns the encoder of the
 * first entry whose type is assignable from the requested class, or null. Both lock the instance.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

public class ObserverRegistry {
	private final List<ObserverEntry<?>> entries = new ArrayList<>();

	public synchronized <T> void register(Class<T> type, Encoder<T> handler) {
		entries.add(new ObserverEntry<>(type, handler));
	}

	public <T> Encoder<T> lookup(Class<T> dataClass) {
		synchronized (this) {
			final int size = entries.size();

			// Registration order sets priority, so an earlier supertype entry shadows later,
			// narrower ones.
			for (int i = 0; i < size; i++) {
				ObserverEntry<?> entry = entries.get(i);
				if (entry.matches(dataClass)) {
					return (Encoder<T>) entry.observer;
				}
			}
			return null;
		}
	}

	private static final class ObserverEntry<T> {
		final Encoder<T> observer;
		private final Class<T> type;

		ObserverEntry(Class<T> type, Encoder<T> observer) {
			this.type = type;
			this.observer = observer;
		}

		boolean matches(Class<?> dataClass) {
			return type.isAssignableFrom(dataClass);
		}
	}
}
