/*
 * String utilities that accept null: emptiness and blankness tests, a digits-only check,
 * null-aware comparison and content equality, title-casing the first code point, repetition, left
 * padding and index-clamping substring. Most methods treat null as empty or return null instead of
 * throwing. The all-of variants reuse isBlank and isEmpty, so they follow the same rules.
 */
package common;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;

public abstract class StringHelper {


    private static final Pattern COMBINING_MARK_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");


    /**
     * Works on code points, so a first character outside the BMP is handled as one unit, and it
     * uses title case rather than upper case. A null or empty value, or one whose first code point
     * does not change, is returned as the same instance: "hello" gives "Hello", while "Hello"
     * comes back untouched.
     */
    public static String capitalize(String value) {
        final int len = length(value);
        if (len == 0) {
            return value;
        }
        final int firstCodePoint = value.codePointAt(0);
        final int newCodePoint = Character.toTitleCase(firstCodePoint);
        if (firstCodePoint == newCodePoint) {
            return value;
        }
        // Sized in chars, which is never fewer than the number of code points, so the array cannot
        // overflow.
        int[] newCodePoints = new int[len];
        int outOffset = 0;
        newCodePoints[outOffset++] = newCodePoint;
        for (int inOffset = Character.charCount(firstCodePoint); inOffset < len; ) {
            final int codePoint = value.codePointAt(inOffset);
            newCodePoints[outOffset++] = codePoint;
            inOffset += Character.charCount(codePoint);
        }
        return new String(newCodePoints, 0, outOffset);
    }


    public static int compare(final String str1, final String str2) {
        return compareNullable(str1, str2, true);
    }


    /**
     * Reference-equal strings, including two nulls, give 0. Otherwise null ranks before any string
     * when nullIsLess is true, and after it when false.
     */
    public static int compareNullable(final String str1, final String str2, final boolean nullIsLess) {
        if (str1 == str2) {
            return 0;
        }
        if (str1 == null) {
            return nullIsLess ? -1 : 1;
        }
        if (str2 == null) {
            return nullIsLess ? 1 : - 1;
        }
        return str1.compareTo(str2);
    }


    public static boolean contentEquals(final CharSequence cs1, final CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        if (cs1.length() != cs2.length()) {
            return false;
        }
        // Two Strings defer to String.equals; other CharSequence types are compared char by char
        // after the length check.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        final int length = cs1.length();
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }


    public static boolean isAllBlank(final CharSequence... css) {
        // A null or zero-length argument array counts as all blank.
        if (ArrayUtils.isEmpty(css)) {
            return true;
        }
        for (final CharSequence cs : css) {
            if (isNotBlank(cs)) {
                return false;
            }
        }
        return true;
    }


    public static boolean isAllEmpty(final CharSequence... css) {
        if (ArrayUtils.isEmpty(css)) {
            return true;
        }
        for (final CharSequence cs : css) {
            if (isNotEmpty(cs)) {
                return false;
            }
        }
        return true;
    }


    public static boolean isBlank(final CharSequence cs) {
        final int strLen = length(cs);
        if (strLen == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace decides, so a non-breaking space counts as content, not
            // blank.
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }


    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }


    public static boolean isNotBlank(final CharSequence cs) {
        return !isBlank(cs);
    }


    public static boolean isNotEmpty(final CharSequence cs) {
        return !isEmpty(cs);
    }


    /**
     * Only digit characters pass, so "-1", "1.5" and "" are all false; Character.isDigit also
     * accepts non-Latin Unicode digits.
     */
    public static boolean isNumeric(final CharSequence cs) {
        if (isEmpty(cs)) {
            return false;
        }
        final int sz = cs.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }


    /**
     * Example: leftPad("7", 3, '0') has 2 pads and gives "007". Above 8192 pads the work moves to
     * the String overload, which calls back here only for 8192 or fewer, so the two never recurse
     * endlessly.
     */
    public static String leftPad(final String str, final int size, final char padChar) {
        if (str == null) {
            return null;
        }
        final int pads = size - str.length();
        if (pads <= 0) {
            return str;
        }
        if (pads > 8192) {
            return leftPad(str, size, String.valueOf(padChar));
        }
        return repeat(padChar, pads).concat(str);
    }


    public static String leftPad(final String str, final int size, String padStr) {
        if (str == null) {
            return null;
        }
        // A null or empty pad string falls back to a single space.
        if (isEmpty(padStr)) {
            padStr = " ";
        }
        final int padLen = padStr.length();
        final int strLen = str.length();
        final int pads = size - strLen;
        if (pads <= 0) {
            return str;
        }
        if (padLen == 1 && pads <= 8192) {
            return leftPad(str, size, padStr.charAt(0));
        }
        if (pads == padLen) {
            return padStr.concat(str);
        } else if (pads < padLen) {
            return padStr.substring(0, pads).concat(str);
        }
        // Cycles through padStr: leftPad("bat", 8, "yz") needs 5 pads, so it builds "yzyzy" and
        // returns "yzyzybat".
        final char[] padding = new char[pads];
        final char[] padChars = padStr.toCharArray();
        for (int i = 0; i < pads; i++) {
            padding[i] = padChars[i % padLen];
        }
        return new String(padding).concat(str);
    }


    public static int length(final CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }


    public static String repeat(final char ch, final int repeat) {
        // A zero or negative count gives an empty string rather than throwing.
        if (repeat <= 0) {
            return "";
        }
        final char[] buf = new char[repeat];
        Arrays.fill(buf, ch);
        return new String(buf);
    }


    /**
     * Negative indexes count back from the end, and out-of-range ones are clamped. For example,
     * substring("abcdef", -4, -1) turns end into 5 and start into 2 and gives "cde". A start past
     * the end gives "" instead of an exception.
     */
    public static String substring(final String str, int start, int end) {
        if (str == null) {
            return null;
        }
        if (end < 0) {
            end += str.length();
        }
        if (start < 0) {
            start += str.length();
        }
        if (end > str.length()) {
            end = str.length();
        }
        if (start > end) {
            return "";
        }
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }
        return str.substring(start, end);
    }
}
