/*
 * Holds one key and value and writes them into a JSONObject through fill. Equality and hashing use
 * both fields, so instances behave as value objects in sets and maps.
 */
package app.integrity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonKeyValue implements JsonFiller {
    public final String key;
    public final String value;

    public JsonKeyValue(String key, String value) {
        this.key = key;
        // A null value is replaced by a decoded default here, so fill never passes null and the
        // key is always written.
        if (value == null) {
            this.value = StringDecoder.unscramble("0E77B8C5");
        } else {
            this.value = value;
        }
    }

    @Override
    public void fill(JSONObject fill) throws JSONException {
        fill.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JsonKeyValue that = (JsonKeyValue) o;
        return Objects.equals(key, that.key) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
