/*
 * Puts the JSON form built by the inherited toJson under this field's name; when the certificate
 * is null the object is left untouched and the key is absent.
 */
package app.integrity;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateField extends CertificateJson {
    public final String name;
    public final X509Certificate certificate;

    public CertificateField(String name, X509Certificate certificate) {
        this.name = name;
        this.certificate = certificate;
    }

    @Override
    public void fill(JSONObject object) throws JSONException {
        if (this.certificate != null) {
            JSONObject certJson = toJson(this.certificate);
            object.put(this.name, certJson);
        }
    }
}
