/*
 * Holds settings built through the nested Builder and checks two of them when constructed. appId
 * must be non-null. The certificate hashes must be a non-empty array whose every entry
 * Base64-decodes to exactly 32 bytes. All other values are copied as set and may be null, while
 * killOnBypass defaults to true. The arrays are stored and returned by reference, so later changes
 * to a caller's array show through the getters.
 */
package app.security;

import android.util.Base64;

import app.integrity.StringDecoder;

public class SecurityConfig {

    public final String appId;

    public final String[] certificateHashes;

    public final String supportEmail;

    public final String[] trustedInstallers;

    public final String[] blockedPackages;

    public final String[] allowedPackages;

    public final String[][] signatureMatrix;

    public final String[] extraHashes;

    public final boolean killOnBypass;

    /**
     * The appId check runs before the hash validation, so when both are invalid the appId error is
     * the one reported.
     */
    public SecurityConfig(Builder builder) {

        if (Builder.getAppId(builder) == null) {
            throw new IllegalArgumentException(StringDecoder.unscramble("257AA4CC09F1C0A3B6760C039A4A711AC2C4ABA05AC572134FEEA97A"));
        }

        validateHashes(Builder.getCertificateHashes(builder));

        appId = Builder.getAppId(builder);
        certificateHashes = Builder.getCertificateHashes(builder);
        supportEmail = Builder.getSupportEmail(builder);
        trustedInstallers = Builder.getTrustedInstallers(builder);
        blockedPackages = Builder.getBlockedPackages(builder);
        allowedPackages = Builder.getAllowedPackages(builder);
        signatureMatrix = Builder.getSignatureMatrix(builder);
        extraHashes = Builder.getExtraHashes(builder);
        killOnBypass = Builder.isKillOnBypass(builder);
    }

    /**
     * Throws on a null or empty array, then decodes each entry in order and stops at the first bad
     * one. Example: a 32-byte value encodes to 44 Base64 characters ending in one '=' and passes.
     * A 24-byte value encodes to 32 characters, decodes to 24 bytes and is rejected.
     */
    public static void validateHashes(String[] hashes) {
        if (hashes == null || hashes.length == 0) {
            throw new IllegalArgumentException(StringDecoder.unscramble("257AA4CC09F1C0A3C644060F95447A3383EAABF247DF341459E3B1317FCD384F0867A7890BF7C0E788781B489F48723DCDCCAAA05AD872295BEEB6313CC63652066BB3"));
        }
        for (final String hash : hashes) {
            final byte[] decoded;
            try {
                // Base64.decode throws IllegalArgumentException on malformed input. That exception
                // is rethrown with the offending hash in the message and the original kept as the
                // cause.
                decoded = Base64.decode(hash, Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(StringDecoder.unscramble("257AA4CC09F1C0A3C644060F95447A3383EAABF247DF341459E3B1317FCD384F0867A78909EACBB3877E014892436235CFC0AAA056D8260F43ACE51131F12B45403E") +
                        hash +
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("5E22BDDA4AEBCAB3C67E0148B94C6731959DEEE65CC43F53")), e);
            }
            // Reached only after a successful decode; any length other than 32, shorter or longer,
            // is rejected with the hash in the message.
            if (decoded.length != 32) {
                throw new IllegalArgumentException(StringDecoder.unscramble("257AA4CC09F1C0A3C644060F95447A3383EAABF247DF341459E3B1317FCD384F0867A78909EACBB3877E014892436235CFC0AAA056D8260F43ACE51131F12B45403E") +
                        hash +
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("5E22BDDA4AEBCAB3C6442729D61F216283DBABF041D3211854F6A42036EA371C0F64F4DD02E085B48F700101954A3437C6DBBAE955DF311C4EE7E53D31A51B5D1367E29D44")));
            }
        }
    }

    /**
     * Returns the stored array itself, not a copy; the same holds for every array getter below.
     */
    public String[] getAllowedPackages() {
        return allowedPackages;
    }

    public String[] getBlockedPackages() {
        return blockedPackages;
    }

    public String getAppId() {
        return appId;
    }

    public String[] getCertificateHashes() {
        return certificateHashes;
    }

    public String[] getTrustedInstallers() {
        return trustedInstallers;
    }

    public String[][] getSignatureMatrix() {
        return signatureMatrix;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String[] getExtraHashes() {
        return extraHashes;
    }

    public boolean isKillOnBypass() {
        return killOnBypass;
    }

    /**
     * Collects settings before validation. Only killOnBypass, trustedInstallers and supportEmail
     * have setters. blockedPackages, allowedPackages, signatureMatrix and extraHashes are public
     * fields that must be assigned directly.
     */
    public static class Builder {
        public String supportEmail;
        public String[] trustedInstallers;
        public String[] blockedPackages;
        public String[] allowedPackages;
        public String[][] signatureMatrix;
        public String[] extraHashes;
        /**
         * Defaults to true, so a config built without calling setKillOnBypass has the flag set.
         */
        public boolean killOnBypass = true;
        public final String appId;
        public final String[] certificateHashes;

        /**
         * Stores both arguments without checking them; nulls and bad hashes are only reported when
         * build runs.
         */
        public Builder(String appId, String[] certificateHashes) {
            this.appId = appId;
            this.certificateHashes = certificateHashes;
        }

        /**
         * Static accessors that the SecurityConfig constructor uses to read each builder field.
         */
        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String[] getCertificateHashes(Builder builder) {
            return builder.certificateHashes;
        }

        public static String getSupportEmail(Builder builder) {
            return builder.supportEmail;
        }

        public static String[] getTrustedInstallers(Builder builder) {
            return builder.trustedInstallers;
        }

        public static String[] getBlockedPackages(Builder builder) {
            return builder.blockedPackages;
        }

        public static String[] getAllowedPackages(Builder builder) {
            return builder.allowedPackages;
        }

        public static String[][] getSignatureMatrix(Builder builder) {
            return builder.signatureMatrix;
        }

        public static String[] getExtraHashes(Builder builder) {
            return builder.extraHashes;
        }

        public static boolean isKillOnBypass(Builder builder) {
            return builder.killOnBypass;
        }

        /**
         * Can throw IllegalArgumentException from the checks in the SecurityConfig constructor.
         */
        public SecurityConfig build() {
            return new SecurityConfig(this);
        }

        /**
         * Returns this builder so that calls can be chained.
         */
        public Builder setKillOnBypass(boolean killOnBypass) {
            this.killOnBypass = killOnBypass;
            return this;
        }

        public Builder setTrustedInstallers(String[] trustedInstallers) {
            this.trustedInstallers = trustedInstallers;
            return this;
        }

        public Builder setSupportEmail(String supportEmail) {
            this.supportEmail = supportEmail;
            return this;
        }
    }
}
