/*
 * Runs a series of device-environment probes and folds their outcomes into the three booleans of a
 * CheckResult. execute delegates to scan, which times evaluate through runTimed, stores the
 * outcome in lastResult and hands it to the base class's publishResult. evaluate ORs each probe
 * into one of three accumulators and negates them at the end, so a true field means nothing in
 * that group was found. A probe that hits records what it saw through addString, addStringPair or
 * addIntArray, giving the raw name only when verbose is set. tracker carries one package name
 * between scans so that checkTrackedPackage can recheck it first.
 */
package app.integrity;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.zallador.talsec_security.security.runner.ReportChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static app.integrity.StringDecoder.hexToBytes;
import static app.integrity.StringDecoder.unscramble;
import static app.integrity.StringDecoder.xorDecode;

public class EnvironmentScanner extends BaseDetector2 {

    /**
     * Result of the most recent scan; it stays null until scan has run once and is assigned just
     * before publishResult.
     */
    public CheckResult lastResult;
    /**
     * Read once from the channel's flag provider at construction; evaluate runs the extra
     * executable probe only when this equals 2 or 3, and null skips that probe.
     */
    public final Integer level;
    /**
     * Copied from reporter.shouldCollect(); when true, probes report the matched package, process
     * or command itself, otherwise a fixed decoded label.
     */
    public final boolean verbose;
    /**
     * Holds the package name saved by findPackageByIntent so the next scan can recheck it before
     * querying intents again; when null, checkTrackedPackage skips that step.
     */
    public final PreferenceStore tracker;

    @Override
    public void execute(Context context) {
        scan(context);
    }

    public EnvironmentScanner(EventReporter reporter,
                              BitFlags callback,
                              ReportChannel channel,
                              PreferenceStore tracker) {
        super(reporter, callback, channel);
        this.level = channel.getFlagProvider().getStatusD();
        this.verbose = reporter.shouldCollect();
        this.tracker = tracker;
    }

    /**
     * Uses |= rather than || so every probe in a group runs and gets to report, even after an
     * earlier probe in the same group has already hit.
     */
    private CheckResult evaluate(Context context, PackageManager packageManager) {
        boolean privileged = false;
        boolean runtime = false;

        // found collects the general probes, privileged the native-hook, prefixed-property and
        // build-property probes, and runtime the gated probes at the end.
        boolean found = false;
        found |= checkBuildTags();
        found |= checkNativeLibs(context);
        found |= checkProperty(unscramble(""), xorDecode(hexToBytes("")));
        found |= checkFiles();
        found |= checkPaths();
        found |= checkPathBinaries();

        // The null test must come first: level is an Integer, and comparing a null one with == 2
        // would throw while unboxing.
        if (level != null && (level == 2 || level == 3)) {
            found |= checkExecutable(xorDecode(hexToBytes("")));
        }

        found |= checkMissingFile();
        found |= checkWritablePaths();
        found |= checkRunningProcesses(context, false);
        found |= checkSystemProps(false);
        found |= checkPackages(context, false);
        found |= checkUsageStats(context, false);

        found |= checkNativeTraces();

        // checkTrackedPackage, which queries the package manager, runs only when this decoded
        // comparison holds.
        if (StringChecks.matchesDecoded("", xorDecode(hexToBytes("")))) {
            found |= checkTrackedPackage(packageManager);
        }

        privileged |= checkNativeHooks();
        privileged |= checkPrefixedProperty(xorDecode(hexToBytes("")));
        privileged |= checkBuildProps();

        // A second decoded comparison gates the four runtime probes; when it fails, they add
        // nothing to runtime.
        if (StringChecks.matchesDecoded("", xorDecode(hexToBytes("")))) {
            runtime |= checkDirectories(xorDecode(hexToBytes("")));
            runtime |= checkExecutable(xorDecode(hexToBytes("")));
            runtime |= checkPrefixedProperty(xorDecode(hexToBytes("")));
            runtime |= checkSystemFlag();
        }

        // The native flag probe has its own gate, separate from the block above, so it can run
        // even when that block is skipped.
        if (StringChecks.matchesDecoded("", xorDecode(hexToBytes("")))) {
            runtime |= checkNativeFlags();
        }

        // Each accumulator is negated: found true, privileged false and runtime false give
        // CheckResult(false, true, true).
        return new CheckResult(!found, !privileged, !runtime);
    }

    /**
     * Looks up each key as an installed package name and stops at the first key that getAppInfo
     * resolves. With killable set, emptyKeys are tried first and reported through addStringPair;
     * libraryKeys always follow and are reported through addString. evaluate passes false, so only
     * libraryKeys are consulted there.
     */
    public final boolean checkPackages(Context context, boolean killable) {
        String argMsg = unscramble("");

        if (killable) {
            for (String key : SecurityKeys.emptyKeys) {
                ApplicationInfo appInfo = getAppInfo(context, key);
                if (appInfo == null) continue;

                String details = !verbose ? xorDecode(hexToBytes("")) : key;
                addStringPair(argMsg, details);
                return true;
            }
        }

        for (String key : SecurityKeys.libraryKeys) {
            ApplicationInfo appInfo = getAppInfo(context, key);
            if (appInfo == null) continue;

            String details = !verbose ? xorDecode(hexToBytes("")) : key;
            addString(argMsg, details);
            return true;
        }

        return false;
    }

    /**
     * Resolves every activity matching a decoded intent action across all packages (MATCH_ALL) and
     * passes each owning package to isSuspiciousPackage. The first match is saved in tracker and
     * ends the search, and any exception yields false.
     */
    public final boolean findPackageByIntent(PackageManager pm) {
        try {
            Intent intent = new Intent(unscramble(""));
            List<ResolveInfo> resolveInfoList =
                    pm.queryIntentActivities(
                            intent,
                            PackageManager.MATCH_ALL
                    );

            if (resolveInfoList == null) {
                return false;
            }

            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.activityInfo != null) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    if (packageName != null && isSuspiciousPackage(pm, packageName)) {
                        tracker.writeValue(packageName);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Reports a package only when it passes every filter in turn: it is not a system app, it
     * declares exactly two activities, two services, one receiver and one provider, its requested
     * permissions cover one of two decoded lists completely, and its APK size falls in one of two
     * ranges. Any failed filter or exception returns false, and only the final success reports
     * through addString.
     */
    public final boolean isSuspiciousPackage(PackageManager pm, String packageName) {
        try {
            // All component and permission flags are requested in one call so that every array
            // checked below is filled; a component kind the package does not declare stays null
            // and fails the next check.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);

            if (packageInfo == null) return false;

            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null) return false;

            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) return false;

            ActivityInfo[] activities = packageInfo.activities;
            ServiceInfo[] services = packageInfo.services;
            ActivityInfo[] receivers = packageInfo.receivers;
            ProviderInfo[] providers = packageInfo.providers;

            if (activities == null || services == null || receivers == null || providers == null) {
                return false;
            }

            // A package with three activities, for example, fails here before any permission is
            // compared.
            if (activities.length != 2 || services.length != 2 || receivers.length != 1 || providers.length != 1) {
                return false;
            }

            List<String> targetPermission = Arrays.asList(
                    unscramble(""),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes(""))
            );
            Set<String> badPerms = new HashSet<>(targetPermission);

            List<String> expectedPerm = Arrays.asList(
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes("")),
                    xorDecode(hexToBytes(""))
            );
            Set<String> goodPerms = new HashSet<>(expectedPerm);

            // Quick reject: a list shorter than badPerms cannot contain all of it. badPerms is a
            // set, so its size counts distinct entries only.
            if (packageInfo.requestedPermissions == null || packageInfo.requestedPermissions.length < badPerms.size()) {
                return false;
            }

            Set<String> proc = new HashSet<>(Arrays.asList(packageInfo.requestedPermissions));

            // The check passes if either list is requested in full; extra permissions beyond them
            // do not matter.
            if (!proc.containsAll(badPerms) && !proc.containsAll(goodPerms)) {
                return false;
            }

            String sourceDir = appInfo.sourceDir;
            File apkFile = new File(sourceDir);
            // Size in whole KiB by integer division; File.length() gives 0 for a missing or
            // unreadable file, which lies outside both ranges.
            long apkSize = apkFile.length() / 1024;

            // Accepted ranges are 20–40 KiB, or 9–20 MiB (9216–20480 KiB). A 30,000-byte APK is 29
            // KiB and matches, while one of 100 KiB matches neither.
            boolean validApkSize = (apkSize >= 20 && apkSize <= 40)
                    || (apkSize >= 9 * 1024 && apkSize <= 20 * 1024);

            if (validApkSize) {
                String tag = xorDecode(hexToBytes(""));
                String details = verbose ? packageName : xorDecode(hexToBytes(""));

                addString(tag, details);
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps package names to their APK paths and drops names that are not installed, so the result
     * can be shorter than pkgs, or empty.
     */
    public final String[] collectSourceDirs(Context context, String[] pkgs) {
        List<String> sources = new ArrayList<>();

        for (String packageName : pkgs) {
            ApplicationInfo ai = getAppInfo(context, packageName);
            if (ai != null) {
                sources.add(ai.sourceDir);
            }
        }

        String[] array = new String[sources.size()];
        return sources.toArray(array);
    }

    /**
     * Takes package names from the native side, resolves their APK paths and leaves the verdict to
     * NativeBridge2.checkNative; a null name list means no check is made.
     */
    public final boolean checkNativeLibs(Context context) {
        String[] targets = NativeBridge2.getNativeNames();
        if (targets == null) return false;

        boolean detected = NativeBridge2.checkNative(collectSourceDirs(context, targets));

        if (detected) {
            String argMsg = unscramble("");
            String collectedMsg = xorDecode(hexToBytes(""));
            addString(argMsg, collectedMsg);
        }

        return detected;
    }

    /**
     * Matches process names by substring rather than exact name, using the same key order as
     * checkPackages plus one decoded probe through containsProbe. The first hit reports and
     * returns, and since evaluate passes false, emptyKeys are skipped there.
     */
    public final boolean checkRunningProcesses(Context context, boolean killable) {
        String argMsg = unscramble("");

        // The system service name is decoded at runtime; if no manager comes back, the probe
        // reports nothing.
        ActivityManager am = (ActivityManager) context.getSystemService(xorDecode(hexToBytes("")));
        if (am == null) return false;

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            String processName = appProcess.processName;

            if (processName == null) {
                continue;
            }

            if (killable) {
                for (String forbidden : SecurityKeys.emptyKeys) {
                    if (processName.contains(forbidden)) {
                        String details = !verbose ? xorDecode(hexToBytes("")) : processName;
                        addStringPair(argMsg, details);
                        return true;
                    }
                }
            }

            for (String target : SecurityKeys.libraryKeys) {
                if (processName.contains(target)) {
                    String details = !verbose ? xorDecode(hexToBytes("")) : processName;

                    addString(argMsg, details);
                    return true;
                }
            }

            if (containsProbe(processName, xorDecode(hexToBytes("")))) {
                String details = !verbose ? xorDecode(hexToBytes("")) : processName;

                addString(argMsg, details);
                return true;
            }
        }

        return false;
    }

    /**
     * Rechecks the package remembered from an earlier scan first, and if it still matches, returns
     * true without querying intents (isSuspiciousPackage reports it again). If it no longer
     * matches, the stored value is cleared and a fresh intent search runs, which may store a new
     * name.
     */
    public final boolean checkTrackedPackage(PackageManager packageManager) {
        if (tracker != null) {
            String detectedApp = tracker.readValue();
            if (detectedApp != null) {
                if (isSuspiciousPackage(packageManager, detectedApp)) return true;

                tracker.clearValue();
            }
        }

        return findPackageByIntent(packageManager);
    }

    /**
     * Runs three decoded shell commands through ShellUtils.execOrNull and searches each output in
     * the same key order as the other probes, skipping commands that return null. In verbose mode
     * the report joins command, separator and matched text; otherwise it gives only the command.
     */
    public final boolean checkSystemProps(boolean checkKillable) {
        String argMsg = unscramble("");

        String[] generated = new String[]{
                xorDecode(hexToBytes("")),
                xorDecode(hexToBytes("")),
                xorDecode(hexToBytes(""))
        };

        for (String cmd : generated) {
            String result = ShellUtils.execOrNull(cmd);
            if (result == null) continue;

            if (checkKillable) {
                for (String forbidden : SecurityKeys.emptyKeys) {
                    if (result.contains(forbidden)) {
                        String details = cmd + xorDecode(hexToBytes("")) + forbidden;
                        addStringPair(argMsg, verbose ? details : cmd);
                        return true;
                    }
                }
            }

            for (String target : SecurityKeys.libraryKeys) {
                if (result.contains(target)) {
                    String details = cmd + xorDecode(hexToBytes("")) + target;
                    addString(argMsg, verbose ? details : cmd);
                    return true;
                }
            }

            if (result.contains(xorDecode(hexToBytes("")))) {
                String details = cmd + xorDecode(hexToBytes("")) + xorDecode(hexToBytes(""));
                addString(argMsg, verbose ? details : cmd);

                return true;
            }
        }

        return false;
    }

    /**
     * lastResult is assigned inside the publish call, so the field holds the same object that was
     * published.
     */
    public void scan(Context context) {
        PackageManager packageManager = context.getPackageManager();
        super.publishResult(lastResult = runTimed(() -> evaluate(context, packageManager)));
    }

    /**
     * Checks package names from daily usage stats over the last 100,000,000 ms (about 27.8 hours),
     * using the same substring rules as checkRunningProcesses. Without usage access the query can
     * return an empty list, and the probe then returns false.
     */
    public final boolean checkUsageStats(Context context, boolean killable) {
        String argMsg = unscramble("");

        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(xorDecode(hexToBytes("")));
        if (usm == null) return false;

        long workingMillis = System.currentTimeMillis();
        List<UsageStats> usageStatss = usm.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                workingMillis - 100000000L,
                workingMillis
        );

        if (usageStatss == null) {
            return false;
        }

        for (UsageStats usageStats : usageStatss) {
            String packageName = usageStats.getPackageName();
            if (packageName == null) continue;

            if (killable) {
                for (String forbidden : SecurityKeys.emptyKeys) {
                    if (packageName.contains(forbidden)) {
                        String details = !verbose ? xorDecode(hexToBytes("")) : packageName;
                        addStringPair(argMsg, details);
                        return true;
                    }
                }
            }

            for (String target : SecurityKeys.libraryKeys) {
                if (packageName.contains(target)) {
                    String details = !verbose ? xorDecode(hexToBytes("")) : packageName;
                    addString(argMsg, details);

                    return true;
                }
            }

            if (containsProbe(packageName, xorDecode(hexToBytes("")))) {
                String details = !verbose ? xorDecode(hexToBytes("")) : packageName;
                addString(argMsg, details);

                return true;
            }
        }

        return false;
    }

    /**
     * Reports the path itself when canExecute succeeds.
     */
    public final boolean checkExecutable(String path) {
        boolean executable = canExecute(path);
        if (executable) {
            String argMsg = unscramble("");
            addString(argMsg, path);
        }

        return executable;
    }

    /**
     * Runs a decoded command prefix with the key appended and compares the whole output to
     * expected by exact equality; null output never matches.
     */
    public final boolean checkProperty(String key, String expected) {
        String val = ShellUtils.execOrNull(unscramble("") + key);
        boolean detected = val != null && val.equals(expected);
        if (detected) {
            String argMsg = xorDecode(hexToBytes(""));
            addString(argMsg, key + xorDecode(hexToBytes("")) + expected);
        }

        return detected;
    }

    /**
     * Each primaryKeys entry is tried as a suffix under every pathKeys directory, and the search
     * stops at the first path that exists.
     */
    public final boolean checkPaths() {
        for (String tag : SecurityKeys.primaryKeys) {
            if (checkDirectories(tag)) return true;
        }

        return false;
    }

    /**
     * Builds a command from each secondaryKeys prefix, a decoded middle and tag. Any non-null
     * output counts as a hit whatever its content, and only the first hit is reported.
     */
    public final boolean checkPrefixedProperty(String tag) {
        for (String prefix : SecurityKeys.secondaryKeys) {
            String fullCommand = prefix + unscramble("") + tag;

            String result = ShellUtils.execOrNull(fullCommand);
            if (result != null) {
                String argMsg = xorDecode(hexToBytes(""));
                String collectedMsg = prefix + xorDecode(hexToBytes("")) + tag;

                addString(argMsg, collectedMsg);
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the first probeKeys path that exists.
     */
    public final boolean checkFiles() {
        for (String fileName : SecurityKeys.probeKeys) {
            File file = new File(fileName);
            if (file.exists()) {
                String argMsg = unscramble("");
                addString(argMsg, fileName);

                return true;
            }
        }

        return false;
    }

    public final boolean checkDirectories(String tag) {
        for (String dir : SecurityKeys.pathKeys) {
            // Directory and tag are joined by plain string concatenation with no separator added,
            // so "/a/" + "b" gives "/a/b" but "/a" + "b" gives "/ab".
            File file = new File(dir + tag);

            if (file.exists()) {
                String argMsg = unscramble("");
                addString(argMsg, dir + tag);

                return true;
            }
        }
        return false;
    }

    /**
     * File.canWrite is false for a missing path, so only existing, writable entries hit.
     */
    public final boolean checkWritablePaths() {
        for (String system : SecurityKeys.prefixKeys) {
            File file = new File(system);
            if (file.canWrite()) {
                String argMsg = unscramble("");
                addString(argMsg, system);
                return true;
            }
        }

        return false;
    }

    /**
     * Counts a command as executable when ShellUtils.startAndDestroy returns non-null; any
     * exception leaves the result false.
     */
    public final boolean canExecute(String command) {
        boolean executable = false;
        try {
            if (ShellUtils.startAndDestroy(command) != null) {
                executable = true;
            }
        } catch (Exception ignored) {
            // executable stays false
        }

        return executable;
    }

    /**
     * Short-circuit ||: evaluation stops at the first matching property, so one call reports at
     * most one of the four.
     */
    public final boolean checkBuildProps() {
        boolean detected = checkProperty(unscramble(""), xorDecode(hexToBytes("")))
                || checkProperty(xorDecode(hexToBytes("")), xorDecode(hexToBytes("")))
                || checkProperty(xorDecode(hexToBytes("")), xorDecode(hexToBytes("")))
                || checkProperty(xorDecode(hexToBytes("")), xorDecode(hexToBytes("")));

        return detected;
    }

    /**
     * Reads an integer system property and treats exactly 1 as a hit, reporting the property name
     * and value as a pair. val.equals is called directly, so getSystemPropertyInt must return a
     * non-null Integer.
     */
    public final boolean checkFlag() {
        String argMsg = unscramble("");
        Integer val = ShellUtils.getSystemPropertyInt(argMsg);

        boolean flagData = val.equals(1);
        if (flagData) {
            String collectedMsg = xorDecode(hexToBytes(""));
            String collectedFull = argMsg + xorDecode(hexToBytes("")) + val;

            addStringPair(collectedMsg, collectedFull);
        }

        return flagData;
    }

    /**
     * A non-empty code array from the native side is reported whole through addIntArray.
     */
    public final boolean checkNativeFlags() {
        int[] vec = NativeBridge2.getNativeCodes();
        boolean flagData = false;

        if (vec.length > 0) {
            addIntArray(vec);
            flagData = true;
        }

        // checkFlag always runs, even when native codes were already reported
        flagData = checkFlag() || flagData;
        return flagData;
    }

    /**
     * An inverted existence test: it hits when the decoded path is non-empty and does not exist.
     */
    public final boolean checkMissingFile() {
        String path = unscramble("");
        boolean detected = !path.isEmpty() && !new File(path).exists();

        if (detected) {
            String collectedMsg = xorDecode(hexToBytes(""));
            addString(collectedMsg, xorDecode(hexToBytes("")));
        }

        return detected;
    }

    /**
     * Applies the same test as checkFlag (value exactly 1) but reports fixed decoded strings
     * through addString instead of the value.
     */
    public final boolean checkSystemFlag() {
        String argMsg = unscramble("");
        boolean detected = ShellUtils.getSystemPropertyInt(argMsg).equals(1);
        if (detected) {
            String details = xorDecode(hexToBytes(""));

            addString(details, xorDecode(hexToBytes("")));
            return true;
        }

        return false;
    }

    /**
     * Splits an environment variable on a decoded separator and looks for one decoded file name in
     * each listed directory; the first directory that holds it is reported.
     */
    public final boolean checkPathBinaries() {
        String path = System.getenv(unscramble(""));
        // A hidden variable name (no string key) names no variable, so there is nothing to search.
        if (path == null) return false;

        String[] paths = path.split(xorDecode(hexToBytes("")));

        for (String dir : paths) {
            File candidate = new File(dir, xorDecode(hexToBytes("")));
            if (candidate.exists()) {
                String details = xorDecode(hexToBytes(""));
                addString(details, dir);
                return true;
            }
        }

        return false;
    }

    /**
     * Substring test on Build.TAGS; on a hit the whole tags string is reported.
     */
    public final boolean checkBuildTags() {
        String tags = Build.TAGS;
        boolean detected = tags != null && containsProbe(tags, unscramble(""));

        if (detected) addString(unscramble(""), tags);
        return detected;
    }

    /**
     * Reports a fixed decoded message whenever NativeBridge2.isNativeRunning() is true.
     */
    public final boolean checkNativeHooks() {
        if (NativeBridge2.isNativeRunning()) {
            String details = unscramble("");
            addString(details, xorDecode(hexToBytes("")));
            return true;
        }

        return false;
    }


    /**
     * Reports a fixed decoded message whenever NativeBridge2.isNativeReady() is true.
     */
    public final boolean checkNativeTraces() {
        if (NativeBridge2.isNativeReady()) {
            String tag = unscramble("");
            addString(tag, xorDecode(hexToBytes("")));
            return true;
        }

        return false;
    }

    /**
     * This copy holds no bytes for some probe values; an empty probe matches nothing.
     */
    private static boolean containsProbe(String text, String probe) {
        return !probe.isEmpty() && text.contains(probe);
    }

    /**
     * Uses the flags-object overload on API 33 and later and the int overload before it, both with
     * no extra flags. Only NameNotFoundException becomes null; other exceptions propagate.
     */
    public final ApplicationInfo getAppInfo(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0))
                    : packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException _ignored) {
            return null;
        }
    }
}
