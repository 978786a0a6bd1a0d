/*
 * Scans installed packages and classifies each one against policy data: blocked package names,
 * hash matches of the package file, groups of granted permissions, and the installer.
 * runPackageScan runs scanPackages inside runTimed, and scanPackages skips packages the
 * CacheManager already knows, collects findings and PackageDetails for classified ones, and stores
 * the update time of those with no verdict. The collected details then go to
 * ScanTaskBase.reportResult. A null policy makes the whole scan do nothing.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.security.PackageDetails;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import com.zallador.talsec_security.security.runner.ReportChannel;
import com.zallador.talsec_security.security.runner.RunnerDependencies;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class PackageScanner extends ScanTaskBase {
    /**
     * Null makes runPackageScan return at once; each check also tests it for null on its own.
     */
    public final PolicyProvider policy;

    public PackageScanner(EventReporter deps, ReportChannel runner, PolicyProvider policy, RunnerDependencies.StateListener listener) {
        super(deps, runner);
        this.policy = policy;
    }

    // Classifies each installed package that is not ignored or already scanned at its current update time.
    public static final CheckResult scanPackages(PackageManager pm, PackageScanner scanner, Set suspicious, Set details) {
        // GET_PERMISSIONS | GET_META_DATA
        List<PackageInfo> installedPackages = pm.getInstalledPackages(4224);
        for (PackageInfo info : installedPackages) {
            String packageName = info.packageName;
            CacheManager cache = CacheManager.INSTANCE;
            // A package is examined only when both cache checks come back false for its name and
            // last update time.
            if (!cache.contains(packageName) && !cache.matches(packageName, info.lastUpdateTime)) {
                ReportBuilder2 findings = new ReportBuilder2();
                String verdict = scanner.classify(pm, info, findings);
                // A non-null verdict means some check fired; findings join suspicious only when at
                // least one entry was written, and continue skips caching so the package is
                // examined again next scan.
                if (verdict != null) {
                    if (!findings.entries.isEmpty()) {
                        suspicious.add(findings);
                    }
                    details.add(new PackageDetails(info, verdict));
                    continue;
                }
                // Only packages with no verdict have their update time cached.
                cache.storeLong(packageName, info.lastUpdateTime);
            }
        }
        if (!suspicious.isEmpty()) {
            scanner.addSet(suspicious);
        }
        // The first argument is true exactly when no package was classified; the other two are
        // fixed true.
        return new CheckResult(details.isEmpty(), true, true);
    }

    @Override
    public void execute(Context context) {
        runPackageScan(context);
    }

    public final void runPackageScan(Context context) {
        if (policy == null) {
            return;
        }

        // LinkedHashSet keeps insertion order, so the details reach the report in scan order.
        Set suspicious = new LinkedHashSet();
        Set details = new LinkedHashSet();
        final PackageManager pm = context.getPackageManager();

        // scanPackages fills both sets through the lambda, and details is read right after
        // runTimed returns its result.
        CheckResult result = runTimed(() -> scanPackages(pm, this, suspicious, details));

        reportResult(result, new ArrayList(details));
    }

    public final String classify(PackageManager pm, PackageInfo info, ReportBuilder2 builder) {
        // Checks run in priority order and the first hit picks the verdict; a blocked name and a
        // hash match share one verdict string.
        if (checkPackageList(info, builder)) {
            return StringDecoder.unscramble("026EB5CA01E9CCB492");
        }

        if (checkSignature(info, builder)) {
            return StringDecoder.unscramble("026EB5CA01E9CCB492");
        }

        // A package with a fully granted group and an untrusted installer gets the combined
        // verdict; with a granted group but an accepted installer, checkInstaller runs again
        // below, fails again, and the permission entry left in the builder is dropped because the
        // verdict is null.
        if (checkRequestedPermissions(info, builder) && checkInstaller(pm, info, builder)) {
            return StringDecoder.unscramble("1377A7D903E6CCA893643F0D89407D27D0C0A1EE");
        }

        if (checkInstaller(pm, info, builder)) {
            return StringDecoder.unscramble("096CA7DD0BE9C99489621D0B9E");
        }

        return null;
    }

    public final boolean isIgnoredPackage(PackageInfo info) {
        // System apps, updated system apps and packages whose source path contains either pattern
        // are never judged by their installer.
        if (isSystemApp(info)) {
            return true;
        }

        return isPathSuspicious(info);
    }

    public final boolean isPathSuspicious(PackageInfo info) {
        // A missing applicationInfo or sourceDir makes the path check false.
        String sourceDir = null;
        if (info.applicationInfo != null) {
            sourceDir = info.applicationInfo.sourceDir;
        }

        // Both patterns are matched case-sensitively.
        if (sourceDir != null && StringsKt.contains(sourceDir, StringDecoder.unscramble("4F71ADDA1EE0C8E887671F47"), false)) {
            return true;
        }
        if (sourceDir != null && StringsKt.contains(sourceDir, StringDecoder.unscramble("4F71ADDA1EE0C8E89665061ED64C64248C"), false)) {
            return true;
        }
        return false;
    }

    public final boolean isSystemApp(PackageInfo info) {
        ApplicationInfo ai = info.applicationInfo;
        if (ai == null) {
            return false;
        }
        // Either flag counts, so a preinstalled app that was later updated is still treated as a
        // system app.
        int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        return (ai.flags & mask) != 0;
    }

    public final boolean checkPackageList(PackageInfo info, ReportBuilder2 builder) {
        List list = policy != null ? policy.getBlockedPackages() : null;
        if (list == null || list.isEmpty()) {
            return false;
        }

        // indexOf compares with equals, so only exact names match; the recorded value is the
        // position in the policy list, e.g. "2" for its third entry.
        int index = list.indexOf(info.packageName);
        if (index >= 0) {
            builder.add(new JsonKeyValue(StringDecoder.unscramble("0D63B8DE0BF7C097877404099C485A35CECC8CEC52D5391153F1B1"), String.valueOf(index)));
            return true;
        }

        return false;
    }

    public final boolean checkSignature(PackageInfo info, ReportBuilder2 builder) {
        Collection trusted = policy != null ? policy.getTrustedHashes() : null;
        if (trusted == null || trusted.isEmpty()) {
            return false;
        }

        File source = new File(info.applicationInfo.sourceDir);
        // computeSha256 returns null on any failure, and that null matches only if the collection
        // itself holds null.
        String hash = computeSha256(source);
        // A hash found in this collection flags the package and is written into the findings.
        if (CollectionsKt.contains(trusted, hash)) {
            builder.add(new JsonKeyValue(StringDecoder.unscramble("0D63B8DE0BF7C08F8764072A974C773FCFC0BDF4"), hash));
            return true;
        }

        return false;
    }

    public final boolean checkRequestedPermissions(PackageInfo info, ReportBuilder2 builder) {
        String[] permissions = info.requestedPermissions;
        int[] flags = info.requestedPermissionsFlags;
        List groups = policy != null ? policy.getBlockedPaths() : null;
        boolean emptyGroups = groups == null || groups.isEmpty();
        if (emptyGroups || permissions == null || flags == null) {
            return false;
        }

        Collection granted = new ArrayList();
        int index = 0;

        for (String permission : permissions) {
            // flags runs in step with permissions through index; a permission counts only when its
            // REQUESTED_PERMISSION_GRANTED bit is set.
            boolean isGranted = (flags[index] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
            if (isGranted) {
                granted.add(permission);
            }
            index += 1;
        }

        // Turning the list into a set gives hash-based lookups for the group checks below.
        granted = CollectionsKt.toSet(granted);

        // Each group is a list of permission names; a non-empty group matches only when every name
        // is granted, e.g. group [A, B] fails with just A granted, and the first match is recorded
        // and ends the check, while empty groups never match.
        for (Object groupObject : groups) {
            List group = (List) groupObject;
            if (!group.isEmpty()) {
                boolean allGranted = true;
                Iterator iterator = group.iterator();
                while (iterator.hasNext()) {
                    String permission = (String) iterator.next();
                    if (!granted.contains(permission)) {
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    List permissionsList = group;
                    builder.add(new StringListEntry(StringDecoder.unscramble("1377A7D903E6CCA893643F0D89407D27D0C0A1EE74C433134EE7A1"), permissionsList));
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean checkInstaller(PackageManager pm, PackageInfo info, ReportBuilder2 builder) {
        if (isIgnoredPackage(info)) {
            return false;
        }

        String pkg = info.packageName;
        String installer;

        try {
            // From API 30 the initiating package from getInstallSourceInfo is used, below it
            // getInstallerPackageName; a null answer on either path becomes one fixed fallback
            // name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(pkg).getInitiatingPackageName();
                if (installer == null) {
                    installer = StringDecoder.unscramble("156CBFC705F2CB");
                }
            } else {
                installer = pm.getInstallerPackageName(pkg);
                if (installer == null) {
                    installer = StringDecoder.unscramble("156CBFC705F2CB");
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unknown package name, gives a separate fallback name that
            // isUntrustedInstaller never flags.
            installer = StringDecoder.unscramble("0570A6C618");
        }

        if (!isUntrustedInstaller(installer)) {
            return false;
        }

        builder.add(new JsonKeyValue(StringDecoder.unscramble("1377A7D903E6CCA89364260688597538CFC8BAE95CD801124FF0A631"), installer));
        return true;
    }

    public final boolean isUntrustedInstaller(String installer) {
        // Because this fallback returns false early, a failed installer lookup never flags a
        // package, whereas the null-installer fallback goes through the allowed list like any real
        // name.
        if (Intrinsics.areEqual(installer, StringDecoder.unscramble("0570A6C618"))) {
            return false;
        }

        // With a null policy or a null list, every other installer, including the null-installer
        // fallback, counts as untrusted.
        List allowedInstallers = policy != null ? policy.getSafePackages() : null;
        boolean isAllowed = false;
        if (allowedInstallers != null) {
            isAllowed = CollectionsKt.contains(allowedInstallers, installer);
        }

        return !isAllowed;
    }

    /**
     * Reads the file in 8 KB chunks so large packages are hashed without being loaded whole; any
     * exception, including an unreadable file, ends in the catch and yields null.
     */
    public final String computeSha256(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.unscramble("334A958458B093"));
            FileInputStream input = new FileInputStream(file);

            try {
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    digest.update(buffer, 0, read);
                }
            } catch (Throwable e) {
                // Rethrowing inside try/finally closes the stream with the original error passed
                // to closeFinally before it reaches the outer catch.
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(input, e);
                }
            }
            Unit unitValue = Unit.INSTANCE;
            // On the normal path the stream is closed here with no pending error.
            CloseableKt.closeFinally(input, null);

            byte[] hashBytes = digest.digest();
            return toHex(hashBytes);
        } catch (Exception e) {
            // digest unavailable or file unreadable
            return null;
        }
    }

    public final String toHex(byte[] bytes) throws IOException {
        // Joins every byte with a decoded separator, no prefix or suffix and no limit (-1), each
        // one formatted by HexFormatter.
        return ArraysKt.joinToString(bytes, StringDecoder.unscramble(""), "", "", -1, "...", HexFormatter.INSTANCE);
    }
}
