/*
 * Exposes the four arrays of a SecurityConfig as lists through PolicyProvider, and on construction
 * keys a shared cache on the config's contents. The constructor joins each array with ", " and
 * concatenates the parts in a fixed order: blocked packages, allowed packages, each signature row,
 * then extra hashes. When CacheManager has no value for that text, the constructor sets a flag for
 * it and clears both the primary and the secondary cache, so text not seen before resets both.
 * Instances come from the static factory, whose create returns null rather than a Fingerprint for
 * a config that lists nothing.
 */
package app.integrity;

import kotlin.jvm.internal.Intrinsics;
import app.security.SecurityConfig;
import kotlin.collections.ArraysKt;

import java.util.ArrayList;
import java.util.List;

public final class Fingerprint implements PolicyProvider {

    public static final Fingerprint create(SecurityConfig config) {
        return factory.create(config);
    }

    @Override
    public List getTrustedHashes() {
        // Returns the config's allowed-packages array as a list, whatever the method name says; a
        // null array gives a null list, not an empty one.
        String[] packages = source.getAllowedPackages();
        return packages != null ? ArraysKt.asList(packages) : null;
    }

    @Override
    public List getSafePackages() {
        // Returns the config's extra-hash array as a list; a null array stays null.
        String[] extraHashes = source.getExtraHashes();
        return extraHashes != null ? ArraysKt.asList(extraHashes) : null;
    }

    @Override
    public List getBlockedPackages() {
        String[] blockedPackages = source.getBlockedPackages();
        return blockedPackages != null ? ArraysKt.asList(blockedPackages) : null;
    }


    @Override
    public List getBlockedPaths() {
        // Stays null when the config has no signature matrix, so callers get null rather than an
        // empty list in that case.
        List entries = null;
        String[][] matrix = source.getSignatureMatrix();
        if (matrix != null) {
            entries = new ArrayList(matrix.length);
            // Each row becomes its own inner list, in matrix order; an empty matrix yields an
            // empty outer list.
            for (String[] pair : matrix) {
                // checkNotNullParameter throws NullPointerException, so a null row fails here
                // instead of being skipped.
                Intrinsics.checkNotNullParameter(pair, StringDecoder.unscramble("0976"));
                entries.add(ArraysKt.asList(pair));
            }
        }
        return entries;
    }


    /**
     * Config whose arrays every getter reads on each call, so later changes to those arrays show
     * through the getters.
     */
    public final SecurityConfig source;
    /**
     * Shared factory behind the static create method.
     */
    public static final Builder factory = new Builder();

    public Fingerprint(SecurityConfig config) {
        this.source = config;
        StringBuilder sb = new StringBuilder();
        String[] extra = config.getBlockedPackages();
        String blockedText;
        if (extra != null) {
            Intrinsics.checkNotNullParameter(extra, StringDecoder.unscramble("026EB5CA01E9CCB492720B389A4E7F35C4CC80E15ED321"));
            // A negative limit means no truncation, so every element is joined and the "..."
            // marker is never added; an empty array joins to an empty string.
            blockedText = ArraysKt.joinToString(extra, ", ", "", "", -1, "...", null);
            if (blockedText == null) {
                blockedText = StringDecoder.unscramble("0E77B8C5");
            }
        } else {
            blockedText = StringDecoder.unscramble("0E77B8C5");
        }
        sb.append(blockedText);
        String[] allowed = config.getAllowedPackages();
        String allowedText;
        if (allowed != null) {
            Intrinsics.checkNotNullParameter(allowed, StringDecoder.unscramble("026EB5CA01E9CCB492720B209A5E7C31D0"));
            allowedText = ArraysKt.joinToString(allowed, ", ", "", "", -1, "...", null);
            if (allowedText == null) {
                allowedText = StringDecoder.unscramble("0E77B8C5");
            }
        } else {
            allowedText = StringDecoder.unscramble("0E77B8C5");
        }
        sb.append(allowedText);
        // A null matrix appends the decoded placeholder, but a non-null empty matrix appends
        // nothing, so the two cases produce different key text.
        String[][] matrix = config.getSignatureMatrix();
        if (matrix != null) {
            Intrinsics.checkNotNullParameter(matrix, StringDecoder.unscramble("1377A7D903E6CCA893643F0D89407D27D0C0A1EE40"));
            String[][] rows = matrix;
            int length = rows.length;
            for (int i = 0; i < length; i++) {
                String[] it = rows[i];
                Intrinsics.checkNotNullParameter(it, StringDecoder.unscramble("1067A6C403F6D6AE89791C"));
                // Rows are appended with no separator between them, e.g. [["a","b"],["c"]]
                // contributes "a, bc".
                sb.append(ArraysKt.joinToString(it, ", ", "", "", -1, "...", null));
            }
        } else {
            sb.append(StringDecoder.unscramble("0E77B8C5"));
        }
        String[] extraHashes = this.source.getExtraHashes();
        String extraText;
        if (extraHashes != null) {
            Intrinsics.checkNotNullParameter(extraHashes, StringDecoder.unscramble("176ABDDD0FE9CCB492720B21955E6035CFC5AFF45AD93C2E55F7B7373AF6"));
            extraText = ArraysKt.joinToString(extraHashes, ", ", "", "", -1, "...", null);
            if (extraText == null) {
                extraText = StringDecoder.unscramble("0E77B8C5");
            }
        } else {
            extraText = StringDecoder.unscramble("0E77B8C5");
        }
        // Example: blocked ["p1","p2"], allowed null, matrix [["s","t"]], extra ["h"] gives "p1,
        // p2", then the placeholder, then "s, t", then "h", joined with no separators.
        String joined = sb.append(extraText).toString();
        Intrinsics.checkNotNullParameter(joined, StringDecoder.unscramble("3376A6C004E2E7B28F7B0B0D89053D7AC2D9BEEC4A9E300853EEA1312DC43A48096DBA8044F1CA94926506069C053D"));
        CacheManager cacheManager = CacheManager.INSTANCE;
        // The three cache calls run only the first time this exact text is seen; a config equal to
        // an earlier one leaves the caches untouched.
        if (cacheManager.readValue(joined) == null) {
            cacheManager.setFlag(joined);
            cacheManager.clearPrimary();
            cacheManager.clearSecondary();
        }
    }

    /**
     * Provides factory methods for Fingerprint object creation.
     */
    public static final class Builder {
        /**
         * Creates a Fingerprint, or returns null when every list of the config is null or empty.
         */
        public final Fingerprint create(SecurityConfig config) {
            // Throws NullPointerException for a null config before any array is read.
            Intrinsics.checkNotNullParameter(config, StringDecoder.unscramble("1463B8DA0FE6E6A88871060F"));
            String[] blocked = config.getBlockedPackages();
            // One non-empty array is enough to fall through to construction; e.g. a config with
            // only extra hashes ["h"] still yields a Fingerprint.
            if (blocked == null || blocked.length == 0) {
                String[] trusted = config.getAllowedPackages();
                if (trusted == null || trusted.length == 0) {
                    String[][] signatures = config.getSignatureMatrix();
                    if (signatures == null || signatures.length == 0) {
                        String[] safePackages = config.getExtraHashes();
                        if (safePackages == null || safePackages.length == 0) {
                            return null;
                        }
                    }
                }
            }
            return new Fingerprint(config);
        }
    }

}
