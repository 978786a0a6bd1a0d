/*
 * Reads app version strings from the version.properties asset and compares or formats version
 * values. A lazily created singleton holds no state. getMarketingVersion and getFullVersion take
 * the Context from Drivetune.getInstance() and pass it to the read methods, which each load the
 * properties anew through loadVersionProperties. compareVersions orders dotted versions
 * numerically, isOlderThan wraps it, and formatVersionCode unpacks an int holding four byte-sized
 * parts.
 */
package app.util;

import android.content.Context;

import com.zenrevo.spider.Drivetune;

import drive.params.DisplayFormat;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import kotlin.text.StringsKt;

public class BuildInfo {
    private static BuildInfo instance;

    private BuildInfo() {
    }

    public static synchronized BuildInfo getInstance() {
        if (instance == null) {
            instance = new BuildInfo();
        }

        return instance;
    }

    /**
     * Returns a negative, zero or positive value like a comparator. Example: "1.2.10" against
     * "1.2.9" is positive at the third part, and "1.2" against "1.2.0" is 0 because the missing
     * part counts as 0.
     */
    public int compareVersions(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }

        int preReleaseVersion1 = version1.indexOf('-');
        int preReleaseVersion2 = version2.indexOf('-');

        String[] vals1 = preReleaseVersion1 > 0
                ? version1.substring(0, preReleaseVersion1).split("\\.")
                : version1.split("\\.");

        String[] vals2 = preReleaseVersion2 > 0
                ? version2.substring(0, preReleaseVersion2).split("\\.")
                : version2.split("\\.");

        // Compare the numeric components one by one; missing or unparsable ones count as 0.
        for (int index = 0, patternLength = Math.max(vals1.length, vals2.length);
             index < patternLength; index++) {
            Long later = index < vals1.length ? StringsKt.toLongOrNull(vals1[index]) : 0L;
            Long earlier = index < vals2.length ? StringsKt.toLongOrNull(vals2[index]) : 0L;

            if (later == null) {
                later = 0L;
            }

            if (earlier == null) {
                earlier = 0L;
            }

            int result = Long.compare(later, earlier);

            // The first differing part decides. Only when all parts tie does the suffix comparison
            // below run, so "2.0-beta" against "2.0-alpha" falls through and
            // "beta".compareTo("alpha") makes it positive.
            if (result != 0) {
                return result;
            }
        }

        // Equal numbers: compare the pre-release suffixes when both have one.
        return preReleaseVersion1 >= 0 && preReleaseVersion2 >= 0 ?
                version1.substring(preReleaseVersion1 + 1).
                        compareTo(version2.substring(preReleaseVersion2 + 1)) : 0;
    }

    public String getMarketingVersion() {
        Context context = Drivetune.getInstance();

        return readMarketingVersion(context);

    }

    public String getFullVersion() {
        Context context = Drivetune.getInstance();

        return readFullVersion(context);
    }

    String readMarketingVersion(Context context) {
        Properties pValues = loadVersionProperties(context);

        return "v" + pValues.getProperty("MARKETING_VERSION");
    }

    public String readFullVersion(Context context) {
        Properties pValues = loadVersionProperties(context);

        return "v" + pValues.getProperty("MARKETING_VERSION") + "." +
                pValues.getProperty("BUILD_VERSION");
    }

    /**
     * Loads afresh on every call. An unreadable asset or an empty file becomes an
     * IllegalStateException, so the version getters throw rather than return partial text.
     */
    Properties loadVersionProperties(Context context) {
        Properties pValues = new Properties();

        try {
            pValues.load(context.getAssets().open("version.properties"));
        } catch (IOException ioe) {
            throw new IllegalStateException("Could not find the file version.properties to load!");
        }

        if (pValues.size() == 0) {
            throw new IllegalStateException("The version.properties had no property values!");
        }

        return pValues;
    }

    public String formatVersionCode(int versionCode, DisplayFormat format) {
        int major = (versionCode >> 24) & 0xFF;
        int minor = (versionCode >> 16) & 0xFF;

        return major + "." +
                (format == DisplayFormat.Version ? String.format(Locale.getDefault(), "%02d", minor) : String.valueOf(minor)) + "." +
                ((versionCode >> 8) & 0xFF) + "." +
                (versionCode & 0xFF);
    }

    /**
     * True when the first argument orders below the second.
     */
    public boolean isOlderThan(String later, String earlier) {
        return compareVersions(later, earlier) < 0;
    }
}
