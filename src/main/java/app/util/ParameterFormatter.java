package app.util;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.editors.BitTableEditorActivity;
import com.zenrevo.spider.fullparam.editors.EditorNumericActivity;
import com.zenrevo.spider.fullparam.editors.SegmentedValueEditorActivity;
import com.zenrevo.spider.fullparam.editors.SelectionListActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayHourMinsEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayMonthEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayMonthYearEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.HourMinSecEditorActivity;
import drive.params.DisplayFormat;
import org.apache.commons.lang3.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Singleton that turns drive parameter wrappers into display text and picks the editor screen for
 * each one.
 */
public class ParameterFormatter {

    private static final String logTag = ParameterFormatter.class.getSimpleName();

    private static ParameterFormatter instance = null;

    /**
     * Private constructor to avoid direct instantiation.
     */
    private ParameterFormatter() {
        // Nothing here.
    }

    /**
     * Get the class instance or create a new one.
     *
     * @return The ParameterFormatter instance.
     */
    public static synchronized ParameterFormatter getInstance() {
        // The method is synchronized, so only one instance is created even when first called from
        // several threads.
        if (instance == null) {
            instance = new ParameterFormatter();
        }
        return instance;
    }

    /**
     * Format a parameter ID into an human-readable string.
     *
     * @param groupId The parameter group ID. Must be greater than 0.
     * @param indexId The parameter index ID. Must be greater than 0.
     * @return A string representing the parameter ID, in the format XX.YY
     */
    public String formatId(int groupId, int indexId) {
        if (groupId <= 0) {
            throw new IllegalArgumentException("The groupId must be > 0.");
        }
        if (indexId <= 0) {
            throw new IllegalArgumentException("The paramId must be > 0.");
        }
        // The "00" pattern pads to at least two digits but never truncates: 5 and 3 give "05.03",
        // while 123 and 7 give "123.07".
        NumberFormat formatter = new DecimalFormat("00");
        return formatter.format(groupId) + "." + formatter.format(indexId);
    }

    /**
     * Format a parameter wrapper ID into an human-readable string.
     *
     * @param wrapper The parameter wrapper. Can't be null.
     * @return A string representing the parameter ID, in the format XX.YY
     */
    public String formatWrapperId(DriveParameterWrapper wrapper) {
        if (wrapper == null) {
            throw new IllegalArgumentException("The DriveParameterWrapper can't be null.");
        }
        return formatId(wrapper.getGroup(), wrapper.getIndex());
    }

    /**
     * Format a discrete parameter wrapper ID into an human-readable string.
     *
     * @param wrapper The parameter wrapper. Can't be null.
     * @param paramValue Value index.
     * @return A string representing the parameter ID, in the format XX.YY.ZZ
     */
    public String formatWrapperIdWithIndex(DriveParameterWrapper wrapper, int paramValue) {
        if (wrapper == null) {
            throw new IllegalArgumentException("The DriveParameterWrapper can't be null.");
        }
        // The value index is formatted with the same two-digit pattern, so index 4 on parameter
        // 20.01 gives "20.01.04".
        NumberFormat formatter = new DecimalFormat("00");
        return formatWrapperId(wrapper) + "." + formatter.format(paramValue);
    }

    /**
     * Get the editor activity class associated to a parameter wrapper class.
     *
     * @param wrapper The parameter wrapper. Can't be null.
     * @return The editor activity Class or null if this parameter has an unknown display format.
     */
    public Class getEditorActivityClass(DriveParameterWrapper wrapper) {
        if (wrapper == null) {
            throw new IllegalArgumentException("The DriveParameterWrapper can't be null.");
        }

        // Selection list is the default, so a hex or binary packed format that is a discrete list
        // keeps this editor without a branch of its own.
        Class editorClass = SelectionListActivity.class;
        DisplayFormat format = DisplayFormat.fromCode(wrapper.getDisplayFormat());

        // Plain value formats open the numeric editor unless the parameter is a discrete list. A
        // discrete list that is also a signal still gets the numeric editor.
        if (format.isInteger() || format.isNumeric() || format.isString() || format.isPassCodeMask() || format.isIq()) {

            if (wrapper.isDiscreteList() && !wrapper.isSignal()) {
                // Selection list.
                editorClass = SelectionListActivity.class;
            } else {
                editorClass = EditorNumericActivity.class;
            }
        } else if (format.isPointer()) {
            // Pointers are edited with the selection list.
            editorClass = SelectionListActivity.class;
        } else if (format.isHexPacked() || format.isBinaryPacked()) {
            // Discrete lists keep the selection list.
            if (!wrapper.isDiscreteList()) {
                // Bit table.
                editorClass = BitTableEditorActivity.class;
            }
        } else if (format.isMask()) {
            // Segmented bits.
            editorClass = SegmentedValueEditorActivity.class;
        } else if (format.isDate()) {
            editorClass = DayMonthYearEditorActivity.class;
        } else if (format.isDuration()) {
            editorClass = DayHourMinsEditorActivity.class;
        } else if (format.isTime()) {
            editorClass = HourMinSecEditorActivity.class;
        } else if (format.isShortDate()) {
            editorClass = DayMonthEditorActivity.class;
        } else {
            // An unrecognised format yields null, so callers must check for null before starting
            // an activity.
            Logger.logDebug(logTag, "Unknown format! format value = [" + format + "]");
            editorClass = null;
        }

        return editorClass;
    }

    /**
     * Convert a long number into a left padded binary string.
     *
     * @param number       Input long.
     * @param outputLength Number of chars of the output string.
     * @return String padded binary representation.
     */
    public String toPaddedBinary(long number, int outputLength) {
        if (outputLength <= 0) {
            throw new IllegalArgumentException("The length must be > 0.");
        }
        // Padding only lengthens: a binary string longer than outputLength comes back whole.
        // Negative numbers give the full 64-bit two's complement form.
        return StringUtils.leftPad(Long.toBinaryString(number), outputLength, '0');
    }

    /**
     * Convert a long number into a left padded decimal string.
     *
     * @param number       Input long.
     * @param outputLength Number of chars of the output string.
     * @return String padded decimal representation.
     */
    public String toPaddedDecimal(long number, int outputLength) {
        if (outputLength <= 0) {
            throw new IllegalArgumentException("The length must be > 0.");
        }
        // For a negative number the zeros are added in front of the minus sign, so -5 with length
        // 3 gives "0-5".
        return StringUtils.leftPad(Long.toString(number), outputLength, '0');
    }

    /**
     * Convert a long number into a left padded hex string.
     *
     * @param number       Input long.
     * @param outputLength Number of chars of the output string.
     * @return String padded hex representation.
     */
    public String toPaddedHex(long number, int outputLength) {
        if (outputLength <= 0) {
            throw new IllegalArgumentException("The length must be > 0.");
        }
        // Upper-casing is done after padding, so 255 with length 4 gives "00FF".
        return StringUtils.leftPad(Long.toHexString(number), outputLength, '0').toUpperCase();
    }

    /**
     * Get the parameter unit text.
     * The unit text is only returned when the parameter also has a unit ID.
     *
     * @param param The DriveParameterWrapper. Can't be null.
     * @return The parameter unit text or an empty string.
     */
    public String getUnitText(DriveParameterWrapper param) {
        // Null is rejected here because the null-or-empty rule below applies to the unit text, not
        // to the wrapper.
        if (param == null) {
            throw new IllegalArgumentException("The DriveParameterWrapper can't be null.");
        }
        // A unit text with unit ID 0 is treated as no unit and gives an empty string.
        return param.getUnit() != null && param.GetUnitID() != 0 ? param.getUnit() : "";
    }
}
