/*
 * Keeps CacheEntry objects by name. put either creates an entry or updates the existing one in
 * place, and toJson writes every entry under its name. Both methods lock the EntryCache instance,
 * so a toJson call never sees a put half-done.
 */
package app.integrity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryCache {

    public final Map entries = new HashMap<>(10);

    public synchronized JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        Iterator iterator = this.entries.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry element = (Map.Entry) iterator.next();
            object.put((String) element.getKey(), ((CacheEntry) element.getValue()).toJson());
        }

        return object;
    }

    /**
     * With a null timestamp only the kind changes through setKind; otherwise update receives both
     * the kind and the timestamp.
     */
    public final void apply(CacheEntry entry, CacheEntry.Status kind, Long timestamp) {
        if (timestamp != null) {
            entry.update(kind, timestamp);
        } else {
            entry.setKind(kind);
        }

    }

    /**
     * A new name gets a CacheEntry built from kind and timestamp as given, even a null timestamp;
     * an existing name is updated through apply.
     */
    public synchronized void put(String name, CacheEntry.Status kind, Long timestamp) {
        CacheEntry existing = (CacheEntry) this.entries.get(name);

        if (existing != null) {
            this.apply(existing, kind, timestamp);
        } else {
            CacheEntry added = new CacheEntry(kind, timestamp);
            this.entries.put(name, added);
        }

    }
}
