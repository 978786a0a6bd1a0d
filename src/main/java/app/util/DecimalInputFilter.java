/*
 * Restricts an editable text field to decimal numbers within a range and with a limited count of
 * fraction digits. The constructor builds a regular expression from English number symbols. filter
 * applies each proposed edit to the current text and accepts it only if the result parses as a
 * double within the bounds and also matches that expression.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    private final DecimalFormat formatter;
    private final double maxValue;
    private final double minValue;
    private final Pattern pattern;

    public DecimalInputFilter(double minValue, double maxValue, int maxFractionDigits) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        DecimalFormat decimalFormat = new DecimalFormat();
        this.formatter = decimalFormat;
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ENGLISH));
        decimalFormat.setGroupingUsed(false);
        char decimalSeparator = decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
        char groupingSeparator = decimalFormat.getDecimalFormatSymbols().getGroupingSeparator();
        // With English symbols and maxFractionDigits = 2 the pattern is -?[0-9]+([.,][0-9]{1,2})?;
        // with maxFractionDigits <= 0 it is {0}, so no fraction digits are allowed.
        this.pattern = Pattern.compile(decimalFormat.getNegativePrefix() + "?[0-9]+([" + decimalSeparator + groupingSeparator + "][0-9]{" + (maxFractionDigits > 0 ? fractionRange(maxFractionDigits) : "0") + "})?");
    }
    /**
     * "12." becomes "12.0", so a number still being typed that ends in a separator can match the
     * pattern, which needs a digit after the separator.
     */
    private String padSeparator(String str) {
        return endsWithSeparator(str) ? str + '0' : str;
    }
    private String fractionRange(int maxDigits) {
        return "1," + maxDigits;
    }
    /**
     * Accepts the bounds in either order, with both ends inclusive: inRange(10, 0, 5) is true.
     */
    private boolean inRange(double bound1, double bound2, double value) {
        return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
    }
    private boolean endsWithSeparator(String str) {
        char decimalSeparator = this.formatter.getDecimalFormatSymbols().getDecimalSeparator();
        char groupingSeparator = this.formatter.getDecimalFormatSymbols().getGroupingSeparator();
        return str.endsWith(String.valueOf(decimalSeparator)) || str.endsWith(String.valueOf(groupingSeparator));
    }
    /**
     * Following the InputFilter contract, null keeps the edit as typed and "" discards it.
     */
    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned destination, int destinationStart, int destinationEnd) {
        // A deletion has an empty source and is returned as is, so removing characters is never
        // blocked.
        if ("".contentEquals(source)) {
            return source;
        }
        String mergedString = new StringBuilder(destination)
                .replace(destinationStart, destinationEnd, source.subSequence(sourceStart, sourceEnd).toString())
                .toString();
        // A lone minus sign is let through so a negative number can be started.
        if (mergedString.equalsIgnoreCase(this.formatter.getNegativePrefix())) {
            return mergedString;
        }
        try {
            // Example with range 0 to 100 and two fraction digits: typing "1" after "12" gives
            // "121", which is out of range, so the input is dropped. Text that Double.parseDouble
            // cannot read is dropped in the catch.
            double parsedDouble = !TextUtils.isEmpty(mergedString) ? Double.parseDouble(mergedString) : 0;
            Matcher matcher = this.pattern.matcher(padSeparator(mergedString));
            if (inRange(this.minValue, this.maxValue, parsedDouble) && matcher.matches()) {
                return null;
            } else {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
