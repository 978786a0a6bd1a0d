package app.integrity;

import com.zallador.talsec_security.security.runner.ConfigProvider;

/**
 * The app's identity (package name, version name and version code) and the allow lists from the
 * security configuration: allowed certificate hashes, allowed package names and trusted installers.
 */
public class ScanResult2 {
    public final String[] certificateHashes;
    public final String packageName;
    public final String primaryPackageName;
    public final String versionCode;
    public final String[] packageNames;
    public final String versionName;
    public final String[] trustedInstallers;

    public ScanResult2(String pkg, ConfigProvider.ArrayRules data, String versionName, String versionCode) {
        this.packageName = pkg;
        this.certificateHashes = data.getCertificateHashes();
        this.versionName = versionName;
        this.packageNames = data.getPackageNames();
        // A null installer list becomes empty so callers can iterate.
        this.trustedInstallers = data.getTrustedInstallers() == null ? new String[0] : data.getTrustedInstallers();
        this.versionCode = versionCode;
        // First package name, or null when there are none; packageNames must not be null.
        this.primaryPackageName = this.packageNames.length > 0 ? this.packageNames[0] : null;
    }

    public String[] getCertificateHashes() {
        return this.certificateHashes;
    }

    public String[] getPackageNames() {
        return this.packageNames;
    }

    public String[] getTrustedInstallers() {
        return this.trustedInstallers;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPrimaryPackageName() {
        return this.primaryPackageName;
    }

    public String getVersionName() {
        return this.versionName;
    }
}
