package app.integrity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the native detection codes as a JSON array.
 */
public class IntArrayField implements JsonFiller {
    public final int[] values;

    public IntArrayField(int[] values) {
        this.values = values;
    }

    @Override
    public void fill(JSONObject object) throws JSONException {
        JSONArray array = new JSONArray();
        for (int value : values) {
            array.put(value);
        }
        object.put("codes", array);
    }
}
