package app.integrity;

import com.zallador.talsec_security.security.runner.ConfigProvider;

/**
 * Scan result with arrays taken from the scan data.
 */
public class ScanResult2 {
    public final String[] hashes;
    public final String packageName;
    public final String primaryPath;
    public final String hash;
    public final String[] paths;
    public final String label;
    public final String[] packages;

    public ScanResult2(String pkg, ConfigProvider.ArrayRules data, String label, String hash) {
        this.packageName = pkg;
        this.hashes = data.getBlacklist();
        this.label = label;
        this.paths = data.getPackages();
        // A null package list becomes empty so callers can iterate.
        this.packages = data.getWhitelist() == null ? new String[0] : data.getWhitelist();
        this.hash = hash;
        // First path, or null when there are none; paths must not be null.
        this.primaryPath = this.paths.length > 0 ? this.paths[0] : null;
    }

    public String[] getHashes() {
        return this.hashes;
    }

    public String[] getPaths() {
        return this.paths;
    }

    public String[] getPackages() {
        return this.packages;
    }

    public String getHash() {
        return this.hash;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPrimaryPath() {
        return this.primaryPath;
    }

    public String getLabel() {
        return this.label;
    }
}
