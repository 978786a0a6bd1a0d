package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own package, version and configured allow lists as JSON.
 */
public class ReportSerializer {
    public JSONObject toJson(AppConfig config) throws JSONException {
        ScanResult2 info = config.getRequestInfo();
        JSONObject json = new JSONObject();
        json.put("package", info.getPackageName());
        json.put("version", info.getVersionName());
        json.put("build", info.getVersionCode());
        json.put("certificates", new org.json.JSONArray(java.util.Arrays.asList(info.getCertificateHashes())));
        return json;
    }
}
