/*
 * Turns the readings of a DeviceInfoCollector into a JSON object. It holds six top-level values,
 * one nested object with six more values, and up to two optional strings. Each value comes from
 * one getter call, made in the order written. A JSONException from any put stops the method, so no
 * partial object is returned.
 */
package app.integrity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsonWriter {

    /**
     * These static fields hold the same encoded arguments that toJson decodes inline. Changing a
     * field alone does not change the keys written.
     */
    public static final String keyId = StringDecoder.unscramble("1367B7DC18ECD1BE");
    public static final String keySource = StringDecoder.xorDecode(StringDecoder.hexToBytes("026BBBC40FF1D7AE8564"));
    public static final String keyType = StringDecoder.xorDecode(StringDecoder.hexToBytes("087596C809EEC0A3AD72160B934C7D3A"));
    public static final String keyMode = StringDecoder.xorDecode(StringDecoder.hexToBytes("097195CD08C0CBA6847B0A0C"));
    public static final String keyCountA = StringDecoder.xorDecode(StringDecoder.hexToBytes("0863A7EE05EAC2AB835A000A92417107C6DBB8E950D321"));
    public static final String keyCountB = StringDecoder.xorDecode(StringDecoder.hexToBytes("0863A7E11FE4D2A28F5A000A92417107C6DBB8E950D321"));
    public static final String keySession = StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B7DC18ECD1BEB6761B0B93"));
    public static final String keyItems = StringDecoder.xorDecode(StringDecoder.hexToBytes("0277BDC50ED6C0AB8F791A10AB5F7B24C6DBBAF9"));
    public static final String keyLevel = StringDecoder.xorDecode(StringDecoder.hexToBytes("026DBBDD39E0C9AE8862173889426431D1DDB7"));
    public static final String keyHash = StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD8A89730A"));
    public static final String keyHashData = StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD828871001A98487931CDDD88E95FD3111254F6A03A2B"));
    public static final String keySignature = StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD8288760D049E494631C5C5ABE347"));
    public static final String keyResult = StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD828871001A98487006C6CFA2E550C2"));
    public static final String keyDetails = StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD9794781F0D89597D31D0"));

    public ReportJsonWriter() {}

    public JSONObject toJson(DeviceInfoCollector dc) throws JSONException {
        JSONObject root = new JSONObject();

        root.put(StringDecoder.unscramble("1367B7DC18ECD1BE"), dc.getRootStatus());

        String bio = dc.getBiometricStatus();
        // A null status is skipped, so the key is left out rather than written empty. For example,
        // a collector whose getBiometricStatus returns null produces a report without this key.
        if (bio != null) {
            root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("026BBBC40FF1D7AE8564")), bio);
        }

        // These four values are written whatever the getters return, with no null check.
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("087596C809EEC0A3AD72160B934C7D3A")), dc.getSensorInfo());
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("097195CD08C0CBA6847B0A0C")), dc.getAdbEnabledText());
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("0863A7EE05EAC2AB835A000A92417107C6DBB8E950D321")), dc.isPlayServicesOk());
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("0863A7E11FE4D2A28F5A000A92417107C6DBB8E950D321")), dc.isSuPackageFound());

        // Filled completely and then attached under its own key, so the nested object appears
        // after the top-level entries written above it.
        JSONObject details = new JSONObject();
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("0277BDC50ED6C0AB8F791A10AB5F7B24C6DBBAF9")), dc.getBuildTags());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD8A89730A")), dc.getVerifiedBoot());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("026DBBDD39E0C9AE8862173889426431D1DDB7")), dc.getBootState());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD828871001A98487931CDDD88E95FD3111254F6A03A2B")), dc.getProcVersion());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD8288760D049E494631C5C5ABE347")), dc.getSecureFlag());
        details.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD828871001A98487006C6CFA2E550C2")), dc.getDebugFlag());
        root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B8C004F0DD9794781F0D89597D31D0")), details);

        String patch = dc.getSecurityPatch();
        // Same handling as the biometric status: a null patch leaves this key out of the root.
        if (patch != null) {
            root.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("1367B7DC18ECD1BEB6761B0B93")), patch);
        }

        return root;
    }

}
