package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device-id source's three values as JSON.
 */
public class IdentityJson {
    public final InfoSource source;

    public IdentityJson(InfoSource source) {
        this.source = source;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (source != null) {
            json.put("name", source.getName());
            json.put("value", source.getValue());
            json.put("type", source.getType());
        }
        return json;
    }
}
