/*
 * Runs integrity checks on the running app and reports the result: signing certificate hashes, the
 * package name and certificates read from the installed APK are compared with an allow list, and
 * native scans and a config provider add further findings. execute goes through runCheck, which
 * times runChecks and reports the CheckResult it builds. runChecks folds the checks into three
 * failure flags, each passed on inverted as a pass value. Every helper records details through the
 * inherited add methods before returning its verdict. Hashes are compared as Base64 strings of a
 * digest, so allow list entries must be encoded the same way.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Pair;

import com.zallador.talsec_security.security.runner.ReportChannel;
import com.zallador.talsec_security.security.runner.ConfigProvider;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.security.RandomUtils;

/**
 * Checks signatures against a list of allowed signatures
 */
public final class AppSignatureChecker extends FlaggedScanTask {
    /**
     * Source of allowed package names and certificate hashes, read afresh by every comparison.
     */
    public final ScanResult2 allowList;
    /**
     * Read only by checkExternalReport, where a non-null version counts as a finding.
     */
    public final ConfigProvider configProvider;

    public AppSignatureChecker(EventReporter checkConfig,
                               BitFlags preferences,
                               ReportChannel sessionStore,
                               ScanResult2 allowList,
                               ConfigProvider configProvider) {
        super(checkConfig, preferences, sessionStore);
        this.allowList = allowList;
        this.configProvider = configProvider;
    }

    @Override
    public void execute(Context context) {
        runCheck(context);
    }

    /**
     * Turns a missing digest algorithm into a CheckException with code -8884, so callers handle a
     * single checked type.
     */
    public static byte[] hashBytes(byte[] pack) throws CheckException {
        try {
            final MessageDigest digest = MessageDigest.getInstance(StringDecoder.unscramble("334A958458B093"));
            return digest.digest(pack);
        } catch (NoSuchAlgorithmException e) {
            throw new CheckException(-8884, StringDecoder.unscramble("2570A6C618A5D2AF8F7B0A48934C673CCAC7A9A057D7261C14"), e);
        }
    }

    /**
     * The cast assumes the factory yields an X509Certificate; any other type would throw
     * ClassCastException.
     */
    public static X509Certificate toCertificate(Signature sig) throws CertificateException {
        final CertificateFactory factory = CertificateFactory.getInstance(StringDecoder.unscramble("3837E490"));
        final ByteArrayInputStream stream = new ByteArrayInputStream(sig.toByteArray());
        return (X509Certificate) factory.generateCertificate(stream);
    }

    /**
     * The hook flag is always set to false, because isEmulatorStub always returns false. The root
     * flag reflects only the signature comparison.
     */
    private CheckResult runChecks(Context context){
        setHookFlag(isEmulatorStub(context));
        final Signature[] signatures = getSignatures(context);
        final boolean signatureFailed = checkSignatures(signatures);
        setRootFlag(signatureFailed);
        boolean fileFailed;
        boolean foundFailed;
        boolean schemeFailed;

        // The non-short-circuit | makes the package name check run, and record its details, even
        // when the signature check has already failed.
        fileFailed = signatureFailed | checkPackageName(context, context.getPackageName());

        // All three scans run for the same reason, so each can record its own finding.
        foundFailed = checkPackageNames(context) | checkPackageHit(context) | checkExternalReport();
        schemeFailed = false;
        // The scheme checks run only when StringChecks.matchesDecoded accepts this pair. Otherwise
        // schemeFailed stays false, and both checks return true on a pass, hence the negation.
        if (StringChecks.matchesDecoded("0263A7C009", StringDecoder.unscramble("0263A7C009"))) {
            schemeFailed |= !checkApkCertificate(context);
            schemeFailed |= !checkSigningInfoSafely(context);
        }

        // CheckResult receives pass values, so each failure flag is inverted here.
        return new CheckResult(!fileFailed, !foundFailed, !schemeFailed);
    }

    /**
     * The digest array is overwritten with random bytes after the Base64 string has been built.
     * The returned string is unaffected, and the raw digest is not left in memory.
     */
    public final String encodeSignatureHash(Signature sig) throws CheckException {
        final byte[] hash = hashBytes(sig.toByteArray());
        final String hashString = Base64.encodeToString(hash, Base64.NO_WRAP);
        RandomUtils.fillRandomBytes(hash);
        return hashString;
    }

    /**
     * Records the hashes and the parsed certificates under keys ending with prefix. If parsing
     * throws, the hash list has already been added, and only the exception message is recorded in
     * place of the certificates.
     */
    public final void reportCertificates(String prefix, Signature[] certificates, List<String> certificateHashes) {
        try {
            final String signaturesKey = StringDecoder.unscramble("096CA2C806ECC1948F7001098F586631E7C0A9E540C21E1449F6") + prefix;
            addStringList(signaturesKey, certificateHashes);

            final ArrayList<X509Certificate> certificateList = new ArrayList<>();
            for (Signature cert : certificates) {
                certificateList.add(toCertificate(cert));
            }

            final String keyCert = StringDecoder.unscramble("096CA2C806ECC18483651B019D447735D7CC87EE55D91E1449F6") + prefix;
            addList(keyCert, certificateList);
        } catch (Exception e) {
            addStringPair(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11B8457137C8ECBCF25CC4"), e.getMessage());
        }
    }

    /**
     * This method compares the package name of the running app against a list of allowed packages
     *
     * @param context       Current context
     * @param packageName Name of the package
     * @return True if the package name of the app is not contained in the configuration list
     */
    public final boolean checkPackageName(Context context, final String packageName) {
        // The match is exact and case-sensitive. An empty allow list makes every package name
        // fail, and the value recorded is the context's package name rather than the parameter.
        for (final String entry : allowList.getPackageNames()) {
            if (entry.equals(packageName)) {
                return false;
            }
        }

        addString(StringDecoder.unscramble("096CB7C618F7C0A492470E0B904C7331EDC8A3E5"), context.getPackageName());
        return true;
    }

    /**
     * Every hash must appear in the allow list. An empty input list passes vacuously, and the
     * first hash that is not allowed ends the search with false.
     */
    public final boolean allSignaturesAllowed(List<String> certificateHashes) {
        for (String hash : certificateHashes) {
            boolean found = false;
            for (String allowed : allowList.getCertificateHashes()) {
                if (hash.equals(allowed)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns true on failure. Zero signatures, including the empty array from getSignatures, and
     * more than one signature are both reported as errors. Only exactly one signature is compared
     * with the allow list.
     */
    public final boolean checkSignatures(Signature[] signatures) {
        String errorName;
        String errorValue;

        if (signatures.length == 0) {
            errorName = StringDecoder.unscramble("0172A4E004F1C0A0947E1B11B8457137C8ECBCF25CC4");
            errorValue = StringDecoder.xorDecode(StringDecoder.hexToBytes("356CB5CB06E085B389371D0D8F5F7D31D5CCEEF35AD13C1C4EF7B73171"));
        } else if (signatures.length == 1) {
            boolean allowedSignature = isAllowedSignature(signatures[0]);
            if (!allowedSignature) {
                // An exception while hashing or parsing replaces the details with its message, but
                // the signature still counts as failed.
                try {
                    addString(StringDecoder.unscramble("0863A7E004F3C4AB8F733C019C437520D6DBABC45AD1370E4E"), encodeSignatureHash(signatures[0]));
                    addCertificate(StringDecoder.xorDecode(StringDecoder.hexToBytes("0367A6DD03E3CCA487630A21954B7B")), toCertificate(signatures[0]));
                } catch (Exception e) {
                    addString(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11B8457137C8ECBCF25CC4"), e.getMessage());
                }
                return true;
            } else {
                return false;
            }
        } else {
            errorName = StringDecoder.unscramble("0863A7E41FE9D1AE967B0A3B924A7A35D7DCBCE540");
            errorValue = StringDecoder.xorDecode(StringDecoder.hexToBytes("1470A1CC"));
        }

        // Shared reporting for the zero-signature and multiple-signature cases.
        addString(errorName, errorValue);
        return true;
    }

    /**
     * Returns false after recording the message when the package lookup fails. The boxed result is
     * unboxed by the negation in runChecks.
     */
    public final Boolean checkSigningInfoSafely(Context context) {
        boolean result;
        try {
            result = checkSigningInfo(context);
        } catch (PackageManager.NameNotFoundException e) {
            addStringPair(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11B8457137C8ECBCF25CC4"), e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Keeps the input order. One hashing failure aborts the whole list through CheckException.
     */
    public final List<String> hashSignatures(Signature[] signatures) throws CheckException {
        ArrayList<String> hashes = new ArrayList<>();
        for (Signature cert : signatures) {
            final String hash = encodeSignatureHash(cert);
            hashes.add(hash);
        }
        return hashes;
    }

    /**
     * Passes as soon as any one hash is allowed. An empty list returns false.
     */
    public final boolean anySignatureAllowed(List<String> certificateHashes) {
        for (String hash : certificateHashes) {
            for (String allowed : allowList.getCertificateHashes()) {
                if (hash.equals(allowed)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the certificates of matching entries in the installed APK and compares their hashes
     * with the allow list
     *
     * @param context Package context that will be used during the check
     * @return True if one of the certificate hashes is in the allow list
     */
    public final boolean checkApkCertificate(Context context) {
        // Opens the installed APK through a descriptor from the native bridge. Adopting it lets
        // try-with-resources close it along with the zip stream.
        try (
            final ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.adoptFd(NativeBridge.getDescriptor(context.getPackageResourcePath()));
            final ZipInputStream zis = new ZipInputStream(new FileInputStream(fileDescriptor.getFileDescriptor()))
        ) {
            final String pattern = StringDecoder.unscramble("484F91FD2BA8EC89A0384142D2713A7CF1FA8FFC77E513017FC1EC");
            // Walks the entries in order and returns true at the first entry whose certificate
            // hash is allowed. Any exception is recorded and yields false.
            while (true) {
                final ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                }

                // String.matches requires the whole entry name to match the pattern, not just a
                // part of it.
                if (entry.getName().matches(pattern)) {
                    final CertificateFactory cf = CertificateFactory.getInstance(StringDecoder.xorDecode(StringDecoder.hexToBytes("3837E490")));

                    // The certificate is parsed straight from the zip stream, which reads the
                    // bytes of the current entry.
                    final X509Certificate certificate = (X509Certificate) cf.generateCertificate(zis);
                    final byte[] hash = hashBytes(certificate.getEncoded());
                    final byte[] base64 = Base64.encode(hash, Base64.NO_WRAP);
                    final String signatureDigest = new String(base64, StandardCharsets.UTF_8);
                    for (final String digest : allowList.getCertificateHashes()) {
                        if (digest.equals(signatureDigest)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            addStringPair(StringDecoder.unscramble("036AB1CA01D6D3A4B57E08069A596126C6ECBCF25CC4"), e.getMessage());
            return false;
        }
        // Reached only once every entry has been read without an allowed certificate.
        addStringPair(StringDecoder.unscramble("036AB1CA01D6D3A4B57E08069A596126C6"), StringDecoder.xorDecode(StringDecoder.hexToBytes("0663B8DA0F")));
        return false;
    }

    /**
     * A hashing failure counts as a disallowed signature, after its message is recorded.
     */
    public final boolean isAllowedSignature(Signature cert) {
        try {
            return matchesAllowed(cert);
        } catch (CheckException e) {
            addString(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11B8457137C8ECBCF25CC4"), e.getMessage());
            return false;
        }
    }

    public final boolean matchesAllowed(Signature cert) throws CheckException {
        final String hash = encodeSignatureHash(cert);

        for (final String digest : allowList.getCertificateHashes()) {
            if (digest.equals(hash)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true, meaning a finding, whenever the provider reports a version. That version is
     * recorded.
     */
    public final boolean checkExternalReport() {
        final String result = configProvider.getVersion();
        if (result != null) {
            addString(StringDecoder.unscramble("1366BFE004F1C0A0947E1B11B8427924D1C6A3E940D336"), result);
            return true;
        }

        return false;
    }

    /**
     * A failed lookup gives an empty array, which checkSignatures then reports as the
     * zero-signature case.
     */
    public final Signature[] getSignatures(Context context){
        try {
            return fetchSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            return new Signature[0];
        }
    }

    public final Signature[] fetchSignatures(Context context) throws PackageManager.NameNotFoundException {
        return getOwnPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
    }

    /**
     * The native scan receives the allowed hashes, and any non-null pair counts as a hit. Its
     * first value is recorded only when it is not null.
     */
    public final boolean checkPackageHit(Context context) {
        final String[] hashes = allowList.getCertificateHashes();
        final Pair<String, String> result = NativeBridge.nativeScan(context, hashes);

        if (result != null) {
            final String key = StringDecoder.unscramble("0863A7E004F3C4AB8F733C019C437520D6DBABC45AD1370E4ECCA42036F33C");
            if (result.first != null) {
                addString(key, result.first);
            }

            return true;
        }

        return false;
    }

    /**
     * A non-null path from the native inspection is recorded and counts as a failure. Null means
     * nothing was found.
     */
    public final boolean checkPackageNames(Context context) {
        final String path  = NativeBridge.nativeInspect(context, allowList.getPackageNames());
        if(path != null){
            addString(StringDecoder.unscramble("096CB7C618F7C0A492470E0B904C7331EDC8A3E57DD726144CE7"), path);
            return true;
        }

        return false;
    }

    /**
     * Always false, so runChecks always sets the hook flag to false.
     */
    public final boolean isEmulatorStub(Context context) {
        return false;
    }

    /**
     * Hashes the signing certificates reported by the package manager. With multiple signers all
     * of them have to be in the allow list, otherwise one certificate of the signing history is enough
     * @param context of the APK
     * @return True if the certificates pass the allow list
     */
    public final boolean checkSigningInfo(Context context) throws PackageManager.NameNotFoundException {
        // With multiple signers, every current signer must be allowed. Otherwise one entry of the
        // signing history is enough: a history of old and new certificates with only the old one
        // allowed still passes. A failure reports the certificates with a different prefix for
        // each branch.
        final PackageInfo info = getOwnPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES);
        final SigningInfo signingInfo = info.signingInfo;

        if (signingInfo.hasMultipleSigners()) {
            final Signature[] certificates = signingInfo.getApkContentsSigners();
            if (certificates == null || certificates.length == 0) {
                addStringPair(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11B8457137C8ECBCF25CC4"),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("356CB5CB06E085B389371D0D8F5F7D31D5CCEEED46DA26144AEEA0742CEC3E520570A787")));
                return false;
            }

            try {
                final List<String> certificateHashes = hashSignatures(certificates);
                if (!allSignaturesAllowed(certificateHashes)) {
                    reportCertificates(StringDecoder.unscramble("51"), certificates, certificateHashes);
                    return false;
                }
                return true;
            } catch (CheckException e) {
                addStringPair(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11B8457137C8ECBCF25CC4"), e.getMessage());
                return false;
            }
        } else {
            final Signature[] certificates = signingInfo.getSigningCertificateHistory();
            if (certificates == null || certificates.length == 0) {
                addStringPair(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11B8457137C8ECBCF25CC4"),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("356CB5CB06E085B389371D0D8F5F7D31D5CCEEE356C426145CEBA6352BE079540971A0C618FC8B")));
                return false;
            }

            try {
                final List<String> certificateHashes = hashSignatures(certificates);
                if (!anySignatureAllowed(certificateHashes)) {
                    reportCertificates(StringDecoder.unscramble("52"), certificates, certificateHashes);
                    return false;
                }
                return true;
            } catch (CheckException e) {
                addStringPair(StringDecoder.unscramble("0172A4E004F1C0A0947E1B11B8457137C8ECBCF25CC4"), e.getMessage());
                return false;
            }
        }
    }

    /**
     * The check is timed, and the report covers both signature and package name findings.
     */
    public void runCheck(Context context) {
        reportResult(runTimed(() -> runChecks(context)));
    }

    /**
     * Looks up the app's own package with the given flags and lets NameNotFoundException propagate
     * to the caller.
     */
    public final PackageInfo getOwnPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        final String packageName = context.getPackageName();
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
