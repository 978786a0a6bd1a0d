/*
 * Maps resource classes to resource encoders. lookup scans entries in registration order and
 * returns the first whose type is assignable from the requested class, or null if none fits, so an
 * earlier supertype entry shadows later, narrower ones. Both methods lock the instance.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

public class TypeHandlerRegistry {
	private final List<TypedEntry<?>> entries = new ArrayList<>();

	public synchronized <T> void register(Class<T> type, ResourceEncoder<T> handler) {
		entries.add(new TypedEntry<>(type, handler));
	}

	public <T> ResourceEncoder<T> lookup(Class<T> dataClass) {
		synchronized (this) {
			for (TypedEntry<?> entry : entries) {
				if (entry.matches(dataClass)) {
					return (ResourceEncoder<T>) entry.handler;
				}
			}
		}

		return null;
	}

	private static final class TypedEntry<T> {
		private final Class<T> type;
		final ResourceEncoder<T> handler;

		TypedEntry(Class<T> type, ResourceEncoder<T> handler) {
			this.type = type;
			this.handler = handler;
		}

		boolean matches(Class<?> dataClass) {
			return type.isAssignableFrom(dataClass);
		}
	}
}
