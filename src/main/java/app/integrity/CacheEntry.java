package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last status of one check and how long it took.
 */
public class CacheEntry {
    public Status status;
    public Long timestamp;

    public enum Status { CLEAN, FLAGGED }

    public CacheEntry(Status status, Long timestamp) {
        this.status = status;
        this.timestamp = timestamp;
    }

    public void setKind(Status status) {
        this.status = status;
    }

    public void update(Status status, long timestamp) {
        this.status = status;
        this.timestamp = timestamp;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", status.name());
        json.put("time", timestamp);
        return json;
    }
}
