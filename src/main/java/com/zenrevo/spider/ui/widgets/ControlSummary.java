/*
 * A LinearLayout that inflates the control_summary layout and shows name and value pairs
 * describing how a connected drive is controlled. updateFromCursor walks the cursor rows and
 * writes each column into the matching text view, passing text through getTextString, which looks
 * up a string resource named control_summary_ plus that text and falls back to the text itself.
 * The operation mode integer picks the reference source label and decides whether the extra speed
 * and torque rows are shown, which happens only for MIN, MAX and ADD.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrevo.spider.R;
import com.zenrevo.spider.service.DriveOperationModeEnum;

/**
 * View for displaying control summary info for connected drive.
 */
public class ControlSummary extends LinearLayout {

    private static final String TAG = ControlSummary.class.getSimpleName();

    /**
     * Name and value views are bound once in init and are rewritten only by updateFromCursor.
     */
    private SpiderTextView controlFromName, controlFromValue;
    private SpiderTextView in1Name, in1Value;
    private SpiderTextView in2Name, in2Value;
    private SpiderTextView refSourceName, refSourceValue;
	private SpiderTextView refSourceSpeedName, refSourceSpeedValue;
    private SpiderTextView refSourceTorqueName, refSourceTorqueValue;
	
    private LinearLayout refSourceExtInfo;

    public ControlSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ControlSummary(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Initialize the {@link ControlSummary} control.
     */
    private void init(Context context, AttributeSet attrs) {

        // Runs from both constructors; the ids looked up here must be SpiderTextView instances in
        // the layout, or the casts fail.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.control_summary, this, true);

        controlFromName = (SpiderTextView) view.findViewById(R.id.controlFromName);
        controlFromValue = (SpiderTextView) view.findViewById(R.id.controlFromValue);

        in1Name = (SpiderTextView) view.findViewById(R.id.in1Name);
        in1Value = (SpiderTextView) view.findViewById(R.id.in1Value);

        in2Name = (SpiderTextView) view.findViewById(R.id.in2Name);
        in2Value = (SpiderTextView) view.findViewById(R.id.in2Value);

        refSourceName = (SpiderTextView) view.findViewById(R.id.refSourceName);
        refSourceValue = (SpiderTextView) view.findViewById(R.id.refSourceValue);

        refSourceSpeedName = (SpiderTextView) view.findViewById(R.id.refSourceSpeedName);
        refSourceSpeedValue = (SpiderTextView) view.findViewById(R.id.refSourceSpeedValue);

        refSourceTorqueName = (SpiderTextView) view.findViewById(R.id.refSourceTorqueName);
        refSourceTorqueValue = (SpiderTextView) view.findViewById(R.id.refSourceTorqueValue);

        refSourceExtInfo = (LinearLayout) view.findViewById(R.id.refSourceExtInfo);
    }

    /**
     * Update views based on the data pointed to by the cursor
     *
     * @param cursor the cursor containing rows of control summary data.
     */
    public void updateFromCursor(Cursor cursor) {

        // The loop continues from the cursor's current position and every row overwrites the same
        // views, so the last row is what stays shown; an empty cursor leaves the views unchanged,
        // and the cursor is neither reset nor closed here.
        while (cursor.moveToNext()) {

            // Each column name must exist in the cursor, since getColumnIndex returns -1 for a
            // missing one.
            int controlFromNameIndex = cursor.getColumnIndex("control_from");
            String controlFrom = cursor.getString(controlFromNameIndex);
            controlFromName.setText(R.string.control_summary_control_from_name);
            // Values also go through getTextString: a value "local" becomes the
            // control_summary_local string if that resource exists, otherwise "local" itself is
            // shown.
            controlFromValue.setText(getTextString(controlFrom));

            int in1NameIndex = cursor.getColumnIndex("in1_name");
            int in1ValueIndex = cursor.getColumnIndex("in1_value");
            String in1NameString = cursor.getString(in1NameIndex);
            String in1ValueString = cursor.getString(in1ValueIndex);
            in1Name.setText(getTextString(in1NameString));
            in1Value.setText(getTextString(in1ValueString));

            int in2NameIndex = cursor.getColumnIndex("in2_name");
            int in2ValueIndex = cursor.getColumnIndex("in2_value");
            String in2NameString = cursor.getString(in2NameIndex);
            String in2ValueString = cursor.getString(in2ValueIndex);
            in2Name.setText(getTextString(in2NameString));
            in2Value.setText(getTextString(in2ValueString));


            // The mode is read as an int and mapped to the enum; both the reference label and the
            // visibility of refSourceExtInfo depend on it.
            int operationModeIndex = cursor.getColumnIndex("operation_mode");
            int operationMode = cursor.getInt(operationModeIndex);
            DriveOperationModeEnum operationModeEnum = DriveOperationModeEnum.fromInt(operationMode);
            refSourceName.setText(getOperationModeTextString(operationModeEnum));

            int refSourceIndex = cursor.getColumnIndex("ref_source");
            String refSourceString = cursor.getString(refSourceIndex);
            refSourceValue.setText(getTextString(refSourceString));

            int refSourceSpeedIndex = cursor.getColumnIndex("ref_source_speed");
            // Speed and torque labels use fixed keys, resolved to
            // control_summary_reference_source_speed and control_summary_reference_source_torque.
            refSourceSpeedName.setText(getTextString("reference_source_speed"));
            String refSourceSpeedString = cursor.getString(refSourceSpeedIndex);
            refSourceSpeedValue.setText(getTextString(refSourceSpeedString));

            int refSourceTorqueIndex = cursor.getColumnIndex("ref_source_torque");
            refSourceTorqueName.setText(getTextString("reference_source_torque"));
            String refSourceTorqueString = cursor.getString(refSourceTorqueIndex);
            refSourceTorqueValue.setText(getTextString(refSourceTorqueString));
            // Calling equals on the constants means a null mode does not throw and simply hides
            // the extra rows.
            if (DriveOperationModeEnum.MIN.equals(operationModeEnum) || DriveOperationModeEnum.MAX.equals(operationModeEnum)||DriveOperationModeEnum.ADD.equals(operationModeEnum)) {
                refSourceExtInfo.setVisibility(View.VISIBLE);
            } else {
                refSourceExtInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Get the correct string for operation mode based on its resource id.
     *
     * @param operationModeEnum resource id to lookup string.
     * @return operation mode string associated with the resource id.
     */
    String getOperationModeTextString(DriveOperationModeEnum operationModeEnum) {
        // SPEED and TORQUE get their own keys, HZ and RPM share the frequency key, and anything
        // else, null included, gets operation_mode_other; each key is then resolved by
        // getTextString with its control_summary_ prefix.
        if (DriveOperationModeEnum.SPEED.equals(operationModeEnum)) {
            return getTextString("operation_mode_speed");
        } else if (DriveOperationModeEnum.TORQUE.equals(operationModeEnum)) {
            return getTextString("operation_mode_torque");
        } else if (DriveOperationModeEnum.HZ.equals(operationModeEnum) || DriveOperationModeEnum.RPM.equals(operationModeEnum)) {
            return getTextString("operation_mode_frequency");
        } else {
            return getTextString("operation_mode_other");
        }
    }

    /**
     * Get a human readable string based on its English text identifier.
     *
     * @param identifierName English text identifier to build string resource id.
     * @return human readable string associated with its text identifier.
     */
    String getTextString(String identifierName) {
        // getIdentifier returns 0 when no string of that name exists in the app package, which
        // triggers the fallback; a null argument builds control_summary_null and returns null if
        // that resource is absent.
        String packageName = getContext().getPackageName();
        String resIdentifier = "control_summary_" + identifierName;
        // Every lookup is logged at info level, once per text view on each cursor row.
        Log.i(TAG, "getting resource: " + resIdentifier);
        int resId = getResources().getIdentifier(resIdentifier, "string", packageName);
        if (resId > 0) {
            return getResources().getString(resId);
        }
        // fallback to use identifier name.
        return identifierName;
    }
}
