/*
 * Picks the editor activity class for changing a drive parameter's value. The choice rests on the
 * parameter's display format and, for some formats, on whether it is a discrete list or a signal.
 * The format integer is turned into a DisplayFormat and tested against a fixed chain of branches,
 * and the first match wins. A null parameter, or a format that matches no branch, yields null; the
 * unmatched case is also logged.
 */
package com.zenrevo.spider.utility;

import android.util.Log;

import com.zenrevo.spider.drive.parameter.DisplayFormat;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.editors.BitTableEditorActivity;
import com.zenrevo.spider.fullparam.editors.EditorNumericActivity;
import com.zenrevo.spider.fullparam.editors.SegmentedValueEditorActivity;
import com.zenrevo.spider.fullparam.editors.SelectionListActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayHourMinsEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayMonthEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayMonthYearEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.HourMinSecEditorActivity;

/**
 * Drive parameter utility class.
 */

public class DriveParameterUtility {

    private static final String TAG = DriveParameterUtility.class.getSimpleName();

    /**
     * Gets parameter editor class.
     *
     * @param parameter the drive parameter
     * @return the parameter editor class, or null if there is none
     */
    public static Class<?> getEditorClass(DriveParameterWrapper parameter) {
        if (parameter == null) {
            return null;
        }

        Class<?> editorClass = null;
        DisplayFormat format = DisplayFormat.getDisplayFormatFromInteger(parameter.getDisplayFormat());

        // Branch order matters: a format that answers true to more than one check gets the editor
        // of the earliest matching branch.
        if (format.isNumeric() || format.isText() || format.isPassCode() || format.isIQFormat()) {
            // A discrete list gets the selection list only when it is not a signal, so signal
            // parameters with list values still open the numeric editor.
            if (parameter.isDiscreteList() && (!parameter.isSignal())) {
                editorClass = SelectionListActivity.class;
            } else {
                editorClass = EditorNumericActivity.class;
            }
        } else if (format.isPointerParameter()) {
            editorClass = SelectionListActivity.class;
        } else if (format.isHexFormat() || format.isBinaryFormat()) {
            // For hex or binary formats, a discrete list takes precedence over the bit table
            // editor.
            if (parameter.isDiscreteList()) {
                editorClass = SelectionListActivity.class;
            } else {
                editorClass = BitTableEditorActivity.class;
            }
        } else if (format.isMask()) {
            editorClass = SegmentedValueEditorActivity.class;
        } else if (format.isDate()) {
            editorClass = DayMonthYearEditorActivity.class;
        } else if (format.isTimeDuration()) {
            editorClass = DayHourMinsEditorActivity.class;
        } else if (format.isTime()) {
            editorClass = HourMinSecEditorActivity.class;
        } else if (format.isTimeShortDate()) {
            editorClass = DayMonthEditorActivity.class;
        } else {
            // case unsupported format with value
            Log.e(TAG, "Unknown format! format value = [" + format.getValue() + "]");
        }
        // Stays null when no branch matched, so callers must handle a null result.
        return editorClass;
    }
}
