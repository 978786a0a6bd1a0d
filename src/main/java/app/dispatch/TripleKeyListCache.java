/*
 * Caches lists by a data, resource and transcode class triple, reusing one pooled key for lookups
 * as the load path cache does. There is no empty marker, so getList returns null both for an
 * unknown triple and for one stored with a null list.
 */
package app.dispatch;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

public class TripleKeyListCache {
    private final AtomicReference<MultiClassKey> keyPool = new AtomicReference<>();
    private final ArrayMap cache = new ArrayMap();

    public List getList(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey key = keyPool.getAndSet(null);

        if (key == null) {
        key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }

        List results;
        synchronized (cache) {
            results = (List) cache.get(key);
        }

        keyPool.set(key);
        return results;
    }

    public void putList(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            List transformations) {
        synchronized (cache) {
            // A new key per entry, since the pooled one keeps changing.
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    transformations);
        }
    }
}
