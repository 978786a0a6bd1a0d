/*
 * Turns an X509Certificate into a JSONObject of issuer, serial number and subject fields, using
 * keys decoded once when the class loads. toJson reads each field from the certificate.
 * Alternative names go through issuerAltNames or subjectAltNames, which wrap toJsonArray and
 * return an empty array on any exception. Unique IDs go through encodeBits. No state is kept
 * between calls, so one instance can convert any number of certificates.
 */
package app.integrity;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CertificateJson implements JsonFiller {
    /**
     * Decoded with unscramble, while every other key here goes through xorDecode over hexToBytes.
     */
    public static final String issuerDnKey = StringDecoder.unscramble("0971A7DC0FF7");
    public static final String issuerAltNamesKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("0971A7DC0FF7E4AB92721D069A597D22C6E7AFED56C5"));
    public static final String issuerUniqueIdKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("0971A7DC0FF7ECA3"));
    public static final String serialNumberKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("1367A6C00BE9"));
    public static final String subjectDnKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("1377B6C30FE6D1"));
    public static final String subjectAltNamesKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("1377B6C30FE6D1868A630A1A954C603DD5CC80E15ED321"));
    public static final String subjectUniqueIdKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("1377B6C30FE6D18E82"));

    /**
     * Appends one decoded piece per element in array order, so a three-element array yields three
     * pieces joined together. An empty array gives an empty string, and null gives null.
     */
    public final String encodeBits(boolean[] encodedBits) {
        if (encodedBits == null) {
            return null;
        }

        StringBuilder resultBits = new StringBuilder();

        for (boolean encodedBit : encodedBits) {
            resultBits.append(encodedBit ? StringDecoder.unscramble("51") : StringDecoder.unscramble("50"));
        }

        return resultBits.toString();
    }

    /**
     * Each element is cast to List and stored as its toString. An element of another type throws
     * ClassCastException, which the alt-name wrappers turn into an empty array. Null input gives
     * an empty array rather than null.
     */
    public final JSONArray toJsonArray(Collection collection) {
        JSONArray jsonArray = new JSONArray();

        if (collection == null) {
            return jsonArray;
        }

        for (List<?> v : (Collection<List<?>>) collection) {
            jsonArray.put(v.toString());
        }

        return jsonArray;
    }

    public JSONObject toJson(X509Certificate certificate) throws JSONException {
        JSONObject result = new JSONObject();

        // issuer
        result.put(issuerDnKey, certificate.getIssuerDN().getName());
        result.put(issuerAltNamesKey, issuerAltNames(certificate));
        // org.json removes a key when put is given null, so a certificate without this ID leaves
        // the key out instead of storing null.
        result.put(issuerUniqueIdKey, encodeBits(certificate.getIssuerUniqueID()));

        result.put(serialNumberKey, certificate.getSerialNumber());
        // subject
        result.put(subjectDnKey, certificate.getSubjectDN().getName());
        result.put(subjectAltNamesKey, subjectAltNames(certificate));
        result.put(subjectUniqueIdKey, encodeBits(certificate.getSubjectUniqueID()));

        return result;
    }

    public final JSONArray issuerAltNames(X509Certificate certificate) {
        try {
            return toJsonArray(certificate.getIssuerAlternativeNames());
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public final JSONArray subjectAltNames(X509Certificate certificate) {
        try {
            return toJsonArray(certificate.getSubjectAlternativeNames());
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
