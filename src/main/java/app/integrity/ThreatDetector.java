/*
 * Runs many device checks and folds them into one CheckResult of three flags, each true only when
 * no check in its group matched. The rootIndicators group covers Build fields, a directory list
 * and the Rules matcher, and readPhoneState covers telephony identifiers. readLogs covers the
 * Strings.PAIRS command entries plus, when StringChecks.matchesDecoded holds, further Build,
 * command-output, file, setting and system-feature checks. A check that matches records its reason
 * and matched value through addString, addStringPair or addJson before returning true. execute
 * calls runRootCheck, which times collectResult and hands the result to BaseCheck.reportResult.
 */
package app.integrity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zallador.talsec_security.security.runner.ReportChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ThreatDetector extends BaseCheck {
    private CheckResult collectResult(Context ctx) {
        boolean rootIndicators = false;

        // Each check is a plain call ORed into the flag rather than a short-circuit ||. Every
        // check therefore runs even after an earlier one matches, and each match adds its own
        // record.
        rootIndicators |= checkProduct();
        rootIndicators |= checkManufacturer();
        rootIndicators |= checkBrand();
        rootIndicators |= checkDevice();
        rootIndicators |= checkModel();
        rootIndicators |= checkHardware();
        rootIndicators |= checkFingerprint();
        rootIndicators |= checkRootDirectories();
        rootIndicators |= checkSuperuserApps();

        boolean readPhoneState = false;
        readPhoneState |= checkTelephonyIdentifiers(ctx);

        boolean readLogs = false;
        readLogs |= checkPackageMapEntries();

        // The extended checks only run when this condition holds
        if (StringChecks.matchesDecoded("0263A7C009", StringDecoder.unscramble("0263A7C009"))) {
            readLogs |= checkBoard();
            readLogs |= checkBootloader();
            readLogs |= checkSerial();
            readLogs |= checkRadioVersion();
            readLogs |= checkPropertyFile();
            readLogs |= checkSystemFileA();
            readLogs |= checkSystemFileB();
            readLogs |= checkFileB();
            readLogs |= checkFileListPresence();
            readLogs |= checkFileSystemPath();
            readLogs |= checkFileMatch();
            readLogs |= checkFileEmpty();
            readLogs |= checkProcessMaps();
            readLogs |= checkFileContains();
            readLogs |= checkMountFile();
            readLogs |= checkBoardFile();
            readLogs |= checkSecureSettingsValue(ctx);
            readLogs |= checkSecondSystemFeature(ctx);
            readLogs |= checkSystemFeatureMissing(ctx);
        }

        // Each group is negated so that true means nothing was found; with only a model match, for
        // instance, the result is (false, true, true).
        CheckResult result = new CheckResult(
                !rootIndicators,
                !readPhoneState,
                !readLogs
        );

        return result;
    }



    /**
     * runTimed wraps collectResult, and the CheckResult it yields then goes through
     * BaseCheck.reportResult for storing, flushing and sending.
     */
    public void runRootCheck(Context ctx) {
        CheckResult result = runTimed(() -> collectResult(ctx));
        super.reportResult(result);
    }
    @Override
    public void execute(Context ctx) {
        runRootCheck(ctx);
    }
    public ThreatDetector(EventReporter reporter, BitFlags invPrefs, ReportChannel sessionState) {
        super(reporter, invPrefs, sessionState);
    }

    /**
     * Reads the file line by line and stops at the first line containing target, recording the
     * suspicion and target pair. A missing or unreadable file, or any read error, is swallowed and
     * reported as no match, and try-with-resources closes the reader on every path.
     */
    public final boolean scanFileForKeyword(String resoruce, String suspicion, String target) {
        try (BufferedReader reader = new BufferedReader(new FileReader(resoruce))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the line is lowercased, so a target containing uppercase letters can never
                // match.
                if (line.toLowerCase().contains(target)) {
                    addStringPair(suspicion, target);
                    return true;
                }
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Used for entries that carry no expected values: any non-empty command output counts as a
     * match and is recorded with the entry key, while empty output returns false.
     */
    public final boolean checkNonEmptyEntry(StringArrayPair entry, String output) {
        if (!output.isEmpty()) {
            String reason = StringDecoder.unscramble("036AB1CA01D5D7A896721D1C827A7C3DC0C187F37CD83E0475EC80392AE938480F70");
            String value = entry.key;
            addString(reason, value);
            return true;
        }
        return false;
    }

    /**
     * Compares the whole output with each expected value by exact equality. Unlike the other
     * checks it keeps looping after a hit, so duplicate equal candidates each add a record whose
     * value joins the entry key, a fixed decoded string and the candidate. A null values array
     * returns false at once.
     */
    public final boolean checkPackageNames(StringArrayPair entry, String output) {
        if (entry.values == null) return false;

        boolean set = false;
        for (String candidate : entry.values) {

            if (output.equals(candidate)) {
                String key = StringDecoder.unscramble("036AB1CA01C0C8B28A761B07897D663BD3CCBCF44AE033114FE7B6");
                String value = entry.key + StringDecoder.xorDecode(StringDecoder.hexToBytes("4038F4")) + candidate;

                addString(key, value);
                set = true;
            }
        }
        return set;
    }

    /**
     * Appends the given name to a fixed decoded command, runs it through ShellUtils.execOrNull and
     * compares the whole output case-insensitively with each entry of the suspicion array. The
     * first equal entry is recorded under the targets string. A null output returns false without
     * any comparison.
     */
    public final boolean checkSystemPropertyMatch(String command, String[] suspicion, String targets) {
        String key = StringDecoder.unscramble("0767A0D918EAD5E7") + command;
        String result = ShellUtils.execOrNull(key);

        if (result == null) return false;

        for (String target : suspicion) {
            if (result.equalsIgnoreCase(target)) {
                addStringPair(targets, target);
                return true;
            }
        }

        return false;
    }

    /**
     * Null-tolerant, case-sensitive substring test used by the telephony checks, whose getters can
     * return null.
     */
    public final boolean containsKeyword(String detectedStr, String targetStr) {
        if (detectedStr == null) return false;
        return detectedStr.contains(targetStr);
    }



    public final boolean checkLine1Number(TelephonyManager telephony) {
        String target = StringDecoder.unscramble("5137E19C5FB794F2D3");


        if (containsKeyword(telephony.getLine1Number(), target)) {
            String suspicion = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C9CCA98326211D964F7126"));
            addString(suspicion, telephony.getLine1Number());
            return true;
        }
        return false;
    }

    public final boolean checkSubscriberId(TelephonyManager telephony) {

        String value = telephony.getSubscriberId();

        String target = StringDecoder.unscramble("5333E49B5CB595F7D6275F58CB1D24");
        if (containsKeyword(value, target)) {
            String suspicion = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01D6D0A59565060A9E5F5D30"));
            addString(suspicion, value);
            return true;
        }

        return false;
    }

    public final boolean checkSimSerial(TelephonyManager telephony) {
        String target = StringDecoder.unscramble("583BE4985EB495F4D4265E59CA152165939EFCB0");


        String value = telephony.getSimSerialNumber();
        if (containsKeyword(value, target)) {
            String suspicion = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01D6CCAAB5721D019A41"));
            addString(suspicion, value);
            return true;
        }

        return false;
    }

    public final boolean checkVoiceMailNumber(TelephonyManager telephony) {
        String target = StringDecoder.unscramble("5137E19C58B492F2D62356");

        String value = telephony.getVoiceMailNumber();
        if (containsKeyword(value, target)) {
            String suspicion = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01D3CAAE8572220992415A21CECBABF2"));
            addString(suspicion, value);
            return true;
        }

        return false;
    }
    public final TelephonyManager getTelephonyManager(Context ctx) {
        return null;
    }

    /**
     * A null manager returns false. Otherwise the || chain stops at the first identifier that
     * matches, so at most one telephony record is added per run.
     */
    public final boolean checkTelephonyIdentifiers(Context ctx) {
        TelephonyManager tm = getTelephonyManager(ctx);
        if (tm == null) return false;

        boolean detected = checkLine1Number(tm) || checkSubscriberId(tm)
                || checkSimSerial(tm) ||  checkVoiceMailNumber(tm);
        return detected;
    }

    /**
     * A path counts only if it exists and is a directory, so a plain file at that path does not
     * match. The same fixed key and value are recorded whichever path matched, and a
     * SecurityException on one path moves on to the next.
     */
    public final boolean checkRootDirectories() {
        String[] checks = Strings.LIST_L;


        String key = StringDecoder.unscramble("036AB1CA01C0C8B28A761B07897D663BC7DCADF4");
        String value = StringDecoder.unscramble("226EA1CC39F1C4A48D64");

        for (String path : checks) {
            File f = new File(path);
            try {
                if (f.exists() && f.isDirectory()) {
                    addString(key, value);
                    return true;
                }
            } catch (SecurityException e) {
                // Permission denied to check this directory
            }
        }
        return false;
    }

    /**
     * getRadioVersion can return null when the version is unknown, hence the null guard. The match
     * is whole-string and case-insensitive rather than a substring test.
     */
    public final boolean checkRadioVersion() {
        String radio = android.os.Build.getRadioVersion();

        String target = StringDecoder.unscramble("512CE4875AAB95");
        if (radio!=null && radio.equalsIgnoreCase(target)) {
            String key = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07897F7530CAC6"));
            String value = StringDecoder.xorDecode(StringDecoder.hexToBytes("512CE4875AAB95"));

            addStringPair(key, value);
            return true;
        }
        return false;
    }
    /**
     * Case-sensitive substring test of Build.FINGERPRINT against each entry of Strings.LIST_I,
     * recording only the first entry found.
     */
    public final boolean checkFingerprint() {
        String[] checks = Strings.LIST_I;

        for (String property : checks) {
            if (android.os.Build.FINGERPRINT.contains(property)) {
                String value = StringDecoder.unscramble("036AB1CA01C0C8B28A761B07896B7D3AC4CCBCF041DF3C09");
                addString(value, property);

                return true;
            }
        }
        return false;
    }

    /**
     * Lowercases the field before the substring test so that the match ignores case in the field,
     * and a null serial is skipped rather than throwing.
     */
    public final boolean checkSerial() {
        String check = android.os.Build.SERIAL;

        String target = StringDecoder.unscramble("0E6DAC");
        if (check!=null && check.toLowerCase().contains(target) ) {
            String rule =StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07897E7126CAC8A2"));
            addStringPair(rule, StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC")));
            return true;
        }
        return false;
    }

    /**
     * Same lowercase substring test as checkSerial, applied to Build.BOARD with its own reason
     * key.
     */
    public final boolean checkBoard() {
        String check =android.os.Build.BOARD;
        String target = StringDecoder.unscramble("0E6DAC");

        if (check!=null && check.toLowerCase().contains(target) ) {
            String rule =StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07896F7B35D1CD"));
            addStringPair(rule, StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC")));
            return true;
        }
        return false;
    }

    /**
     * Same lowercase substring test again, applied to Build.BOOTLOADER with its own reason key.
     */
    public final boolean checkBootloader() {
        String check =android.os.Build.BOOTLOADER;
        String target = StringDecoder.unscramble("0E6DAC");

        if (check!=null && check.toLowerCase().contains(target) ) {
            String rule =StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07896F7B3BD7C5A1E157D320"));
            addStringPair(rule, StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC")));
            return true;
        }
        return false;
    }


    /**
     * Wraps checkSystemPropertyMatch with one expected value. The property wrappers below differ
     * from it only in the name, candidates and reason they pass, so each one runs one command per
     * call.
     */
    public final boolean checkSystemFileA() {
        String property = StringDecoder.unscramble("126DFACD0BE9D3AE8D391905D54467358DC8BCED");
        String[] expected = {StringDecoder.xorDecode(StringDecoder.hexToBytes("183AE2"))};
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07896C6639"));

        return checkSystemPropertyMatch(property, expected, reason);
    }

    /**
     * Delegates to scanFileForKeyword with a fixed path and keyword, so a file that cannot be
     * opened counts as no match.
     */
    public final boolean checkBoardFile() {
        String path = StringDecoder.unscramble("4F66B5DD0BAAD5B589670A1A8F54");
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C1C4B387471D078B486620DA"));
        String keyword = StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC"));

        return scanFileForKeyword(path, reason, keyword);
    }

    /**
     * Same file scan as checkBoardFile with a different path, reason and keyword; the first
     * matching line ends the read.
     */
    public final boolean checkMountFile() {
        String path = StringDecoder.unscramble("4F72A6C609AAD6A28A7140059A5D67");
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C8C4B795"));
        String keyword = StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC"));

        return scanFileForKeyword(path, reason, keyword);
    }

    /**
     * Another file scan, this time with a longer keyword and its own reason.
     */
    public final boolean checkProcessMaps() {
        String path = StringDecoder.unscramble("4F72A6C609AAC8A893791B1B");
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C8CAB288631C"));
        String keyword = StringDecoder.xorDecode(StringDecoder.hexToBytes("1660BBD119E3"));

        return scanFileForKeyword(path, reason, keyword);
    }


    public final boolean checkFileContains() {
        String path =StringDecoder.unscramble("4F72A6C609AAC6B7937E010E94");
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C6D5B2AF790907"));
        String keyword = StringDecoder.xorDecode(StringDecoder.hexToBytes("087BA4CC18F3CCB48965"));

        return scanFileForKeyword(path, reason, keyword);
    }
    /**
     * Only the first line is read. A file that opens but yields no line counts as a match, while a
     * missing or unreadable file is swallowed and returns false.
     */
    public final boolean checkFileEmpty() {
        String resource = StringDecoder.unscramble("4F72A6C609AAD6A28A71400B9C5F7B21D3");
        try (BufferedReader reader = new BufferedReader(new FileReader(resource))) {

            String line = reader.readLine();
            if (line == null) {
                String suspicion = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C6CAA992650004BC5F7B21D3"));
                String target = StringDecoder.xorDecode(StringDecoder.hexToBytes("1470A1CC"));

                addStringPair(suspicion, target);
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Candidates come from Strings.LIST_D, and the first one equal to the whole command output is
     * recorded.
     */
    public final boolean checkFileListPresence() {
        String property = StringDecoder.unscramble("126DFACB1FECC9A3C87103098D4266");
        String[] expected = Strings.LIST_D;
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07896B7835D5C6BC"));
        return checkSystemPropertyMatch(property, expected, reason);
    }

    public final boolean checkFileB() {
        String property = StringDecoder.unscramble("126DFACB1FECC9A3C8671D079F587720");
        String[] expected = {StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC"))};
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07897D663BC7DCADF4"));
        return checkSystemPropertyMatch(property, expected, reason);
    }

    public final boolean checkFileSystemPath() {
        String property = StringDecoder.unscramble("126DFACB05E4D7A3C86703098F4B7B26CE");
        String[] expected = {StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6DAC"))};
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07897D7835D7CFA1F25E"));
        return checkSystemPropertyMatch(property, expected, reason);
    }

    /**
     * Candidates come from Strings.LIST_J instead of a single fixed value.
     */
    public final boolean checkPropertyFile() {
        String property = StringDecoder.unscramble("126DFAD918EAC1B28563410B8B583A35C1C0A2E940C2");
        String[] expected = Strings.LIST_J;
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07896C763D"));
        return checkSystemPropertyMatch(property, expected, reason);
    }

    public final boolean checkSystemFileB() {
        String property = StringDecoder.unscramble("126DFACD0BE9D3AE8D391905D54467358DC8BCED0582");
        String[] expected = {StringDecoder.xorDecode(StringDecoder.hexToBytes("183AE2F65CB1"))};
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B07896C6639959D"));
        return checkSystemPropertyMatch(property, expected, reason);
    }


    /**
     * Build.MODEL is tested against each candidate with a case-sensitive contains, and only the
     * first hit is recorded with addString.
     */
    public final boolean checkModel() {
        String key = StringDecoder.unscramble("036AB1CA01C0C8B28A761B0789607B30C6C5");
        String[] candidates = Strings.LIST_G;
        String value = Build.MODEL;

        for (String candidate : candidates) {
            if (value.contains(candidate)) {
                addString(key, candidate);
                return true;
            }
        }
        return false;
    }

    /**
     * Matches when the package manager does not report the named feature, so absence rather than
     * presence is the signal, recorded with a fixed value.
     */
    public final boolean checkSystemFeatureMissing(Context ctx) {
        String missingFeature = StringDecoder.unscramble("016CB0DB05ECC1E98E761D0C8C4C66318DCBA2F556C23D124EEA");
        String suspicion = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C7C9B2836300078F45"));
        String target = StringDecoder.xorDecode(StringDecoder.hexToBytes("1470A1CC"));

        if (!ctx.getPackageManager().hasSystemFeature(missingFeature)) {
            addStringPair(suspicion, target);
            return true;
        }
        return false;
    }

    /**
     * Same absence test as checkSystemFeatureMissing for a second feature, with its own reason
     * key.
     */
    public final boolean checkSecondSystemFeature(Context ctx) {
        String missingFeature = StringDecoder.unscramble("016CB0DB05ECC1E98E761D0C8C4C66318DCAAFED56C433535CEEA42737");
        String suspicion = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C6C4AA83650E2E974C673C"));
        String target = StringDecoder.xorDecode(StringDecoder.hexToBytes("1470A1CC"));

        if (!ctx.getPackageManager().hasSystemFeature(missingFeature)) {
            addStringPair(suspicion, target);
            return true;
        }
        return false;
    }

    /**
     * A missing setting yields null and returns false. Otherwise the whole value is compared
     * case-insensitively with each entry of Strings.LIST_F, and the first equal entry is recorded.
     */
    public final boolean checkSecureSettingsValue(Context ctx) {
        String settingName = StringDecoder.unscramble("016CB0DB05ECC1988F73");
        String[] candidates = Strings.LIST_F;
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B0789697122CACAABC957"));

        String value = Settings.Secure.getString(ctx.getContentResolver(), settingName);
        if (value != null) {
            for (String target : candidates) {
                if (value.equalsIgnoreCase(target)) {
                    addStringPair(reason, target);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * This check and the brand, device and hardware checks call contains on the Build field with
     * no null test, unlike checkProduct.
     */
    public final boolean checkManufacturer() {
        String key = StringDecoder.unscramble("036AB1CA01C0C8B28A761B078960753AD6CFAFE347C3201848");
        String[] candidates = Strings.LIST_A;
        String value = Build.MANUFACTURER;
        for (String candidate : candidates) {
            if (value.contains(candidate)) {
                addString(key, candidate);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBrand() {
        String key = StringDecoder.unscramble("036AB1CA01C0C8B28A761B07896F6635CDCD");
        String[] candidates = Strings.LIST_B;
        String value = Build.BRAND;
        for (String candidate : candidates) {
            if (value.contains(candidate)) {
                addString(key, candidate);
                return true;
            }
        }
        return false;
    }

    public final boolean checkDevice() {
        String key = StringDecoder.unscramble("036AB1CA01C0C8B28A761B0789697122CACAAB");
        String[] candidates = Strings.LIST_C;
        String value = Build.DEVICE;
        for (String candidate : candidates) {
            if (value.contains(candidate)) {
                addString(key, candidate);
                return true;
            }
        }
        return false;
    }

    /**
     * The only Build-field check with a null guard, and it records through addStringPair rather
     * than addString.
     */
    public final boolean checkProduct() {
        String key = StringDecoder.unscramble("036AB1CA01C0C8B28A761B07897D663BC7DCADF4");
        String[] candidates = Strings.LIST_Z;
        String value = Build.PRODUCT;
        for (String candidate : candidates) {
            if (value != null && value.contains(candidate)) {
                addStringPair(key, candidate);
                return true;
            }
        }
        return false;
    }

    public final boolean checkHardware() {
        String key = StringDecoder.unscramble("036AB1CA01C0C8B28A761B0789657526C7DEAFF256");
        String[] candidates = Strings.LIST_H;
        String value = Build.HARDWARE;
        for (String candidate : candidates) {
            if (value.contains(candidate)) {
                addString(key, candidate);
                return true;
            }
        }
        return false;
    }
    /**
     * Property match against the candidates in Strings.LIST_E, using a longer property name than
     * the other wrappers.
     */
    public final boolean checkFileMatch() {
        String property =StringDecoder.unscramble("016CB0DB05ECC1E99272030D8B457B3ADA879AE55FD3221555ECBC042DEA29591276BDCC19ABF595A9472A3AAF744B1DEEFA87");
        String[] expected = Strings.LIST_E;
        String reason = StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01C0C8B28A761B0789647927CA"));
        return checkSystemPropertyMatch(property,expected,reason);
    }
    /**
     * For each entry in Strings.PAIRS, runs the fixed command prefix plus the entry key. Entries
     * without expected values match on any non-empty output, and entries with values match on
     * exact equality. Results are ORed without short-circuit, so every entry runs and can add a
     * record.
     */
    public final boolean checkPackageMapEntries() {
        String prefix;
        String entryKey;
        String command;

        boolean detected = false;
        StringArrayPair[] entries = Strings.PAIRS;

        for(StringArrayPair entry : entries) {
            String output;
            prefix = StringDecoder.unscramble("0767A0D918EAD5E7");
            entryKey = entry.key;

            command = prefix + entryKey;
            output = ShellUtils.execOrNull(command);

            // A null output skips the entry entirely, so it matches in neither branch.
            if (output!=null) {
                if (entry.values==null) {
                    detected |= checkNonEmptyEntry(entry, output);

                }
                else {
                    detected |= checkPackageNames(entry, output);
                }
            }
        }
        return detected;
    }

    /**
     * Only the first matching rule is recorded, both as its note and as its JSON form; any further
     * matches only make the result true.
     */
    public final boolean checkSuperuserApps() {
        Rules ruleSet = new Rules();
        List<Rules.DeviceRule> rules = ruleSet.getMatchingRules();
        if (!rules.isEmpty()) {
            String str = StringDecoder.unscramble("036AB1CA01C0C8B28A761B07896F6635CDCD");
            String note = rules.get(0).note;
            addString(str, note);

            String jsonKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("0663BFCC2EE0D3AE85723F1A944B7D38C6"));
            addJson(jsonKey, rules.get(0).toJson());

            return true;
        }
        return false;
    }
}
