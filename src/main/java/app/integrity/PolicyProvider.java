/*
 * Source of four untyped lists: safe and blocked packages, trusted hashes and blocked paths.
 */
package app.integrity;

import java.util.List;

public interface PolicyProvider {
    List getSafePackages();

    List getBlockedPackages();

    List getTrustedHashes();

    List getBlockedPaths();
}
