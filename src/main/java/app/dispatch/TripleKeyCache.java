/*
 * Caches Glide load paths by their data, resource and transcode class triple, storing a shared
 * empty path for triples that resolved to nothing. get returns null for a triple never stored and
 * the empty path for a stored miss, which callers tell apart with isEmptyResult. Each map access
 * locks the map itself.
 */
package app.dispatch;

import app.image.transcode.IdentityTranscoder;

import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

public class TripleKeyCache {
	private final ArrayMap cache = new ArrayMap();

	// Stored in place of a null result so that misses are cached too
	private static final LoadPath EMPTY =
			new LoadPath(
					Object.class,
					Object.class,
					Object.class,
					Collections.singletonList(
							new DecodePath(
									Object.class,
									Object.class,
									Object.class,
									Collections.emptyList(),
									new IdentityTranscoder(),
									null)),
					null);

	/**
	 * One reusable lookup key; getAndSet(null) hands it to a single caller at a time, and a
	 * concurrent caller that finds it empty allocates its own.
	 */
	private final AtomicReference<MultiClassKey> keyPool = new AtomicReference<>();

	private MultiClassKey acquireKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
		MultiClassKey key = keyPool.getAndSet(null);

		if (key == null) {
			key = new MultiClassKey();
		}

		key.set(dataClass, resourceClass, transcodeClass);

		return key;
	}

	public LoadPath get(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
		MultiClassKey key = acquireKey(dataClass, resourceClass, transcodeClass);

		LoadPath result;

		synchronized (cache) {
			result = (LoadPath) cache.get(key);
		}
		// The key goes back to the pool only after the read, so no other thread alters it
		// mid-lookup.
		keyPool.set(key);

		return result;
	}

	public boolean isEmptyResult(LoadPath result) {
		return EMPTY.equals(result);
	}

	public void put(
			Class<?> dataClass,
			Class<?> resourceClass,
			Class<?> transcodeClass,
			LoadPath result) {
		synchronized (cache) {
			// A fresh key is stored, because the pooled key is changed by later lookups and would
			// corrupt this entry.
			cache.put(
					new MultiClassKey(dataClass, resourceClass, transcodeClass),
					result == null ? EMPTY : result);
		}
	}
}
