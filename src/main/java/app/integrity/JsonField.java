/*
 * Writes one JSONObject under a fixed key; a null value passed to the constructor is replaced by
 * an empty object, so the key is always written.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonField implements JsonFiller {
    public final String key;
    public final JSONObject value;

    public JsonField(String key, JSONObject value) {
        this.key = key;
        if (value == null) {
            this.value = new JSONObject();
        } else {
            this.value = value;
        }
    }

    @Override
    public void fill(JSONObject object) throws JSONException {
        object.put(this.key, this.value);
    }
}
