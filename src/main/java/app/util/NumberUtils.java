package app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public abstract class NumberUtils {

    /**
     * This shared format is only a template: every formatting method below works on its own copy,
     * so calls from different threads do not interfere and no settings carry into the next call.
     */
    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("#,##0.0");

    /**
     * Element 0 of the list is the least significant bit, so [true, false, true, true] gives 1101
     * in binary, which is 13.
     */
    public static BigInteger listToBigInteger(List list) {
        if (list == null) {
            throw new IllegalArgumentException("The List can't be null!");
        }

        BigInteger result;
        // An empty list gives zero, because new BigInteger("", 2) would throw.
        if (list.isEmpty()) {
            result = BigInteger.ZERO;
        }
        else {
            String s = listToBinaryString(list);
            result = new BigInteger(s, 2);  // Radix 2 to get the number from binary.
        }
        return result;
    }

    private static double logBase(double number, double base) {
        return Math.log(number) / Math.log(base);
    }

    /**
     * Decimal digits needed for an unsigned bit count: 8 bits gives ceil(log10(256)) = 3. Above
     * about 1023 bits, pow gives infinity.
     */
    public static int digitsForBits(double bitCount) {
        return Double.valueOf(Math.ceil(logBase(Math.pow(2, bitCount), 10))).intValue();
    }

    /**
     * Utility method to convert dp value to pixels using the DisplayMetrics.densityDpi.
     *
     * @param dp Value in dp.
     * @return Value in pixels.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return dpToPxWithMetrics(displayMetrics, dp);
    }

    /**
     * Utility method to convert dp value to pixels using the DisplayMetrics.densityDpi.
     *
     * @param dp Value in dp.
     * @return Value in pixels.
     */
    public static int dpToPxWithMetrics(DisplayMetrics displayMetrics, int dp) {

        if (displayMetrics == null) {
            throw new IllegalArgumentException("The DisplayMetrics can't be null.");
        }

        // Get the device mdpi density, and use it as base density to calculate the DPI to pixels value:
        int deviceDensityDpi = displayMetrics.densityDpi;
        int default_mdpi = DisplayMetrics.DENSITY_MEDIUM;

        // Scales by the density over 160 dpi and rounds: 10 dp at 480 dpi gives 30 px.
        return Math.round(dp * ((float) deviceDensityDpi / default_mdpi));
    }

    private static String listToBinaryString(List list) {
        StringBuilder s = new StringBuilder();
        for (Object o : list) {
            // Any element that is not a Boolean throws ClassCastException, and a null element
            // throws NullPointerException.
            s.append((Boolean) o ? "1" : "0");
        }
        return s.reverse().toString();
    }

    /**
     * Format user number values with the fixed decimal point.
     * @param number: input float.
     * @param decimals: number of decimals.
     * @return Output string.
     */
    public static String formatFixedEnglish (double number, int decimals) {
        if (decimals < 0) {
            throw new IllegalArgumentException("Number of decimals can't be negative.");
        }
        DecimalFormat dF = (DecimalFormat) ONE_DECIMAL_FORMAT.clone();

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        dF.setDecimalFormatSymbols(otherSymbols);

        // Grouping is off so 1234.5 prints as "1234.50" with 2 decimals. The symbols are English
        // so the decimal mark is always '.'.
        dF.setGroupingUsed(false);
        dF.setMaximumFractionDigits(decimals);
        dF.setMinimumFractionDigits(decimals);
        return dF.format(number);
    }

    public static String formatFixedLocale (double number, int decimals) {
        if (decimals < 0) {
            throw new IllegalArgumentException("Number of decimals can't be negative.");
        }
        DecimalFormat dF = (DecimalFormat) ONE_DECIMAL_FORMAT.clone();

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        dF.setDecimalFormatSymbols(otherSymbols);

        // Grouping is not set here, so the pattern's setting applies and it is on.
        dF.setMaximumFractionDigits(decimals);
        dF.setMinimumFractionDigits(decimals);
        return dF.format(number);
    }

    public static String getNegativePrefix() {
        DecimalFormat dF = (DecimalFormat) ONE_DECIMAL_FORMAT.clone();
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        dF.setDecimalFormatSymbols(otherSymbols);
        return dF.getNegativePrefix();
    }

    public static String formatFixed (double number, int decimals) {
        if (decimals < 0) {
            throw new IllegalArgumentException("Number of decimals can't be negative.");
        }
        DecimalFormat dF = (DecimalFormat) ONE_DECIMAL_FORMAT.clone();

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        dF.setDecimalFormatSymbols(otherSymbols);

        dF.setGroupingUsed(false);
        dF.setMaximumFractionDigits(decimals);
        dF.setMinimumFractionDigits(decimals);
        return dF.format(number);
    }

    /**
     * Evaluates if numbers have the same sign or not.
     *
     * @param d1 to compare.
     * @param d2 to compare.
     * @return the signs are equal or not.
     */
    public static boolean haveSameSign(double d1, double d2) {
        // Zero counts as the same sign as anything. A product that overflows to infinity keeps the
        // right sign.
        return (d1 * d2) >= 0;
    }

    /**
     * Rounds a number with the given scale and the HALF_EVEN rounding rule.
     * @param scale to round
     * @param value to round
     * @return rounded value
     */
    public static double roundHalfEven(int scale, double value) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 becomes 2.67 at scale 2
        // because its stored value is just below the halfway point.
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_EVEN).doubleValue();
    }

}
