/*
 * Lazily created, stateless singleton of string helpers for display names. It covers truncating,
 * null or whitespace checks, string resource lookup with a fallback, stripping a path prefix and
 * bracketed hex tags from a name, and placing an image in a TextView's text at an '@'. The
 * resource lookup uses the Context from Drivetune.getInstance().
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import app.bluetooth.StringIds;

import com.zenrevo.spider.Drivetune;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriveNameFormatter {
    private static DriveNameFormatter instance;

    private static final Pattern pathSuffixPattern = Pattern.compile("(?<=\\/)(.*)");
    private static final Pattern hexSuffixPattern = Pattern.compile("(.*)(?=\\[[0-9a-fA-F]{1,2}\\])");

    private static final Pattern codePrefixPattern = Pattern.compile("^AC.*$|^DC.*$|^HE.*$");

    private DriveNameFormatter() {
    }

    public static synchronized DriveNameFormatter getInstance() {
        if (instance == null) {
            instance = new DriveNameFormatter();
        }

        return instance;
    }

    /**
     * Null stays null, and a value no longer than length is returned as is.
     */
    public String truncate(String value, int length) {
        if (value == null) {
            return null;
        }

        return value.length() > length ? value.substring(0, length) : value;
    }

    /**
     * Resolves the string resource named type + "." + code in the app package. When none exists it
     * falls back to code if that is non-empty, otherwise to StringIds.not_available.
     */
    public String getLocalizedString(String type, String code) {
        Context context = Drivetune.getInstance();
        String pkgName = context.getPackageName();
        String key = type + "." + code;

        int id = context.getResources().getIdentifier(key, "string", pkgName);

        if (id > 0) {
            return context.getResources().getString(id);
        } else {
            return (code != null && !TextUtils.isEmpty(code)
                    ? code
                    : context.getResources().getString(StringIds.not_available));
        }
    }

    public boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Keeps the text after the first '/', then drops up to two trailing bracketed tags of one or
     * two hex digits. Example: "dev/Drive A[1F][2]" becomes "Drive A". A name with no '/' is
     * returned unchanged, tags included.
     */
    public String extractName(String fullName) {
        if (fullName == null) {
            return null;
        }

        Matcher firstMatcher = pathSuffixPattern.matcher(fullName);
        String name = fullName;

        if (firstMatcher.find()) {
            name = firstMatcher.group(0);
            Matcher secondMatcher = hexSuffixPattern.matcher(firstMatcher.group(0));

            if (secondMatcher.find()) {
                name = secondMatcher.group(0);

                Matcher thirdMatcher = hexSuffixPattern.matcher(secondMatcher.group(0));

                if (thirdMatcher.find()) {
                    return thirdMatcher.group(0);
                }
            }
        }

        return name;
    }

    /**
     * The TextView's text must be a plain String, since it is cast. The drawable gets its
     * intrinsic size as bounds so the span can draw it. The image covers the first '@' unless that
     * '@' is the first character.
     */
    public SpannableString addImageSpan(TextView target, Drawable drawable) {
        String content = (String) target.getText();
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        SpannableString ss = new SpannableString(content);

        int index = content.indexOf('@');

        if (index > 0) {
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            ss.setSpan(span, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }
}
