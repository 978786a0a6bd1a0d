/*
 * Keeps decoder handlers grouped in named buckets and returns those whose data and resource
 * classes fit a query. register appends a binding to its bucket, creating the bucket and key on
 * first use; getMatching gathers handlers and getMatchingUnique gathers distinct resource classes,
 * both walking buckets in key order and bindings in registration order. reorder only changes which
 * buckets are searched first. Every public method locks the instance, so the key list and the map
 * change together.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

public class KeyedHandlerRegistry {
	private final List keys = new ArrayList();
	private final Map buckets = new HashMap();

	private synchronized List getOrCreateBucket(String key) {
		if (!keys.contains(key)) {
			keys.add(key);
		}

		List bucket = (List) buckets.get(key);

		if (bucket == null) {
			bucket = new ArrayList();
			buckets.put(key, bucket);
		}
		return bucket;
	}

	public synchronized void register(String key, ResourceDecoder handler, Class dataType, Class resourceType) {
		List bucket = getOrCreateBucket(key);
		bucket.add(new KeyedBinding(dataType, resourceType, handler));
	}

	public synchronized List getMatching(Class dataClass, Class resourceClass) {
		List result = new ArrayList();
		for (String key : (List<String>) keys) {
			// Keys added by reorder may have no bucket yet, so they are skipped here.
			List bucket = (List) buckets.get(key);
			if (bucket == null) {
				continue;
			}
			for (KeyedBinding binding : (List<KeyedBinding>) bucket) {
				if (binding.matches(dataClass, resourceClass)) {
					result.add(binding.handler);
				}
			}
		}
		return result;
	}

	public synchronized List getMatchingUnique(Class dataClass, Class resourceClass) {
		List result = new ArrayList();
		for (String key : (List<String>) keys) {
			List bucket = (List) buckets.get(key);
			if (bucket == null) {
				continue;
			}
			for (KeyedBinding binding : (List<KeyedBinding>) bucket) {
				if (binding.matches(dataClass, resourceClass) && !result.contains(binding.secondType)) {
					result.add(binding.secondType);
				}
			}
		}
		return result;
	}

	public synchronized void reorder(List newOrder) {
		List oldKeys = new ArrayList(keys);
		keys.clear();
		// Keys in newOrder come first in that order, even ones with no bucket, and old keys it
		// omits follow in their previous order; a key given twice is searched twice.
		for (String key : (List<String>) newOrder) {
			keys.add(key);
		}
		for (String key : (List<String>) oldKeys) {
			if (!newOrder.contains(key)) {
				keys.add(key);
			}
		}
	}

	private static class KeyedBinding {
		final ResourceDecoder handler;
		final Class secondType;
		private final Class type;

		public KeyedBinding(Class first, Class second, ResourceDecoder handler) {
			this.type = first;
			this.secondType = second;
			this.handler = handler;
		}

		public boolean matches(Class dataClass, Class resourceClass) {
			// A binding for (Object, String) fits a query for (Integer, CharSequence): its data
			// type is a supertype of the queried one, and its resource type is a subtype of the
			// queried one.
			return type.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(secondType);
		}
	}
}
