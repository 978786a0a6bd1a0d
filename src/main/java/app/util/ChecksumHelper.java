package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes checksums of file contents as lowercase hex strings.
 */
public class ChecksumHelper {

    private static final ChecksumHelper instance = new ChecksumHelper();

    public static ChecksumHelper getInstance() {
        return instance;
    }

    public String computeBytesSha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
