package app.integrity;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts a list of certificates as a JSON array under the given name.
 */
public class CertificateList extends CertificateJson {
    public final String name;
    public final List<X509Certificate> certificates;

    public CertificateList(String name, List<X509Certificate> certificates) {
        this.name = name;
        this.certificates = certificates;
    }

    @Override
    public void fill(JSONObject object) throws JSONException {
        JSONArray array = new JSONArray();
        if (certificates != null) {
            for (X509Certificate certificate : certificates) {
                array.put(toJson(certificate));
            }
        }
        object.put(name, array);
    }
}
