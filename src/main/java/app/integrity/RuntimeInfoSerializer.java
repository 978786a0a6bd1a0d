/*
 * Builds a JSON object holding the listener's name and description from the given dependencies
 * under two fixed keys.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

import com.zallador.talsec_security.security.runner.RunnerDependencies;

public class RuntimeInfoSerializer {
    public static final String nameKey;
    public static final String valueKey;

    static {
        nameKey = StringDecoder.unscramble("0267B5DD2FFDC0A493630607957E6035D7CC");
        valueKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("036DBADD18EAC9829E720C1D8F447B3AF0DDAFF456"));
    }

    public JSONObject toJson(RunnerDependencies deps) throws JSONException {
        JSONObject json = new JSONObject();
        // A null dependency object or a null listener both yield an empty object, never null.
        if (deps == null) {
            return json;
        }
        RunnerDependencies.Callback info = deps.getListener();
        if (info != null) {
            // JSONObject.put with a null value removes the key, so a null name or description is
            // left out.
            json.put(nameKey, info.getName());
            json.put(valueKey, info.getDescription());
        }
        return json;
    }
}
