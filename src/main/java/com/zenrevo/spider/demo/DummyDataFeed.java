/*
 * Simulates a connected drive for the demo screens by writing rows into a demo content provider:
 * drive identity, a warning and a fault, inhibits, parameters, I/O states, a control summary,
 * status flags and macro texts. start() seeds every table once and then posts updateTask, which
 * rewrites the live parameters, inputs, outputs, limit and scaling rows and then reposts itself
 * every two seconds, so readers of the provider see values that drift. A handful of mutable fields
 * (started, direction, local control flags, chosen sources, limit flag) are the shared state.
 * handleMessage changes these fields in response to UI messages, and the getters and the status
 * writer read them on their next write. stop() cancels both scheduled tasks and has to follow
 * start(), which is where the limit handler is created.
 */
package com.zenrevo.spider.demo;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenrevo.spider.model.PackedBoolean;
import com.zenrevo.spider.model.PackedBooleanParameter;
import com.zenrevo.spider.model.PackedBooleanValue;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterDiscreteValue;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.utils.AppCommons;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * This class is responsible for providing feed data to demo activity
 *
 */
public class DummyDataFeed {
    /**
     * Log tag built from the class simple name, so log lines follow a rename of the class.
     */
    private static final String TAG = DummyDataFeed.class.getSimpleName();
    /**
     * Macro ids used for the macro table rows and the macro discrete list; MACRO_IDS repeats the
     * same numbers as plain literals, so a change here has to be made there as well.
     */
    public static final int MACRO_ID_ABB_STANDARD = 1;
    public static final int MACRO_ID_HAND_AUTO = 2;
    public static final int MACRO_ID_HAND_PID = 3;
    public static final int MACRO_ID_THREE_WIRE = 11;
    public static final int MACRO_ID_ALTERNATE = 12;
    public static final int MACRO_ID_MOTOR_POTENTIOMETER = 13;
    public static final int MACRO_ID_PID = 14;

    /**
     * Parallel to MACRO_TITLES and MACRO_IDS: entry i of all three arrays describes the same
     * macro, and addMacroContentValues walks them by the index of MACRO_IDS. Adding, removing or
     * reordering an entry in one array without the others puts a text on the wrong id. If this
     * array is shorter, the batch build throws, so no macro rows are written at all. Each text
     * carries its own line breaks and indentation for the I/O list.
     */
    private static String[] MACRO_DESCRIPTIONS = new String[]{

            "One signal for start/stop; another for direction. This is the factory default.\n\n" +
                    "I/O connections for this control macro: \n" +
                    "  DI1: Start/stop \n" +
                    "  DI2: Forward/reverse \n" +
                    "  DI3: Constant speed selection \n" +
                    "  DI4: Constant speed selection \n" +
                    "  DI5: Ramp pair selection \n" +
                    "  AI1: Reference\n\n" +
                    "Wiring diagrams for all control modes are included in ACS580 Users Manual.",

            "2 separate control locations: Auto and Hand. Each has its own control and " +
                    "reference source. One signal switches between the two.\n\n" +
                    "I/O connections for this control macro: \n" +
                    "  DI1: Start/stop (Hand) \n" +
                    "  DI2: Forward/reverse (Hand) \n" +
                    "  DI3: Hand/Auto selection \n" +
                    "  DI4: Run enable \n" +
                    "  DI5: Forward/reverse (Auto) \n" +
                    "  DI6: Start/stop (Auto) \n" +
                    "  AI1: Reference (Hand) \n" +
                    "  AI2: Reference (Auto)\n\n" +
                    "Wiring diagrams for all control modes are included in ACS580 Users Manual.",

            "2 separate control locations. One signal switches between direct Hz reference " +
                    "(Hand) and PID control.\n\n" +
                    "I/O connections for this control macro: \n" +
                    "  DI1: Start/stop (Hand) \n" +
                    "  DI2: Hand/PID selection \n" +
                    "  DI3: Constant speed selection \n" +
                    "  DI4: Constant speed selection \n" +
                    "  DI5: Run enable \n" +
                    "  DI6: Start/stop (PID) \n" +
                    "  AI1: Setpoint (PID) \n" +
                    "  AI2: Feedback (PID) / Ref. (Hand)\n\n" +
                    "Wiring diagrams for all control modes are included in ACS580 Users Manual.",

            "Two dedicated signals for start and stop; a third one for direction selection.\n\n" +
                    "I/O connections for this control macro: \n" +
                    "  DI1 momentary activation: Start \n" +
                    "  DI2 momentary deactivation: Stop \n" +
                    "  DI3: Forward/reverse \n" +
                    "  DI4: Constant speed selection \n" +
                    "  DI5: Constant speed selection \n" +
                    "  AI1: Reference\n\n" +
                    "Wiring diagrams for all control modes are included in ACS580 Users Manual.",

            "One signal for start in the forward direction; another for start in the reverse " +
                    "direction. Activate both signals to stop the motor. \n\n" +
                    "I/O connections for this control macro: \n" +
                    "  DI1: Start forward \n" +
                    "  DI2: Start reverse \n" +
                    "    If DI1 = DI2: Stop \n" +
                    "  DI3: Constant speed selection \n" +
                    "  DI4: Constant speed selection \n" +
                    "  DI5: Ramp pair selection \n" +
                    "  DI6: Run enable \n" +
                    "  AI1: ReferenceWiring\n\n" +
                    "Wiring diagrams for all control modes are included in ACS580 Users Manual.",

            "Increase/decrease motor speed with a pulse type signal source.\n\n" +
                    "I/O connections for this control macro: \n" +
                    "  DI1: Start/stop \n" +
                    "  DI2: Forward/reverse \n" +
                    "  DI3: Reference up \n" +
                    "  DI4: Reference down \n" +
                    "  DI5: Constant speed 1 \n" +
                    "  DI6: Run enable\n\n" +
                    "Wiring diagrams for all control modes are included in ACS580 Users Manual.",

            "Simple PID control for the drives output.\n\n" +
                    "I/O connections for this control macro: \n" +
                    "  DI1: Start/stop \n" +
                    "  DI2: Constant setpoint 1 \n" +
                    "  DI3: Constant setpoint 2 \n" +
                    "  DI4: Constant speed 1 \n" +
                    "  DI5: Run enable \n" +
                    "  AI1: Setpoint \n" +
                    "  AI2: Feedback\n\n" +
                    "Wiring diagrams for all control modes are included in ACS580 Users Manual."
    };

    /**
     * Titles in the same order as MACRO_IDS; for example, index 3 is "3-wire" for id 11 and index
     * 6 is "PID" for id 14.
     */
    private static String[] MACRO_TITLES = new String[]{
            "ABB standard",
            "Hand/Auto",
            "Hand/PID",
            "3-wire",
            "Alternate",
            "Motor potentiometer",
            "PID"
    };

    /**
     * Same numbers as the MACRO_ID_* constants, in the order of the titles and descriptions; its
     * length (seven) sets how many macro rows are inserted.
     */
    private static int[] MACRO_IDS = new int[]{
            1,
            2,
            3,
            11,
            12,
            13,
            14
    };


    /**
     * Half-width of the random band around the active reference: a forward active reference of 40
     * gives an actual value drawn with bounds 35 and 45.
     */
    private static final double ACTUAL_REFERENCE_VARIANCE = 5.0;
    /**
     * Delay between updateTask runs. start() posts the first run with no delay, and each run then
     * reposts itself with this delay.
     */
    private static final long FEED_UPDATE_INTERVAL_IN_MILLIS = 2000;

    /**
     * Kept only for its ContentResolver, through which every insert, update, delete and batch in
     * this class goes.
     */
    private Context mContext;
    /**
     * Supplies the two limit JSON strings in the constructor and stores one of them on every tick.
     */
    private DummyDataHelper mDatabaseHelper;

    /**
     * Magnitude of the active reference in Hz with no direction; getActiveReferenceValue applies
     * the sign from isRunningForward on every read.
     */
    private double mActiveReferenceValue = 40.0;
    /**
     * Flipped by MESSAGE_DRIVE_CHANGE_DIRECTION; read by both reference getters and written out
     * inverted as the directionReverse status row.
     */
    private boolean isRunningForward = true;
    /**
     * Set and cleared by the start and stop messages. While false, the torque, current and actual
     * reference getters return 0.0, and the running and started status rows are written as 0.
     */
    private boolean isStarted = true;
    /**
     * Set together with isLocalReference by MESSAGE_DRIVE_CHANGE_CONTROL_MODE. Only when both are
     * true is the local control summary written; any other mix writes the remote one.
     */
    private boolean isLocalStartStop = false;
    private boolean isLocalReference = false;
    /**
     * True from construction until updateLimitEnabledTask runs five seconds after start(); nothing
     * sets it back to true, so it stays false for the rest of this object's life.
     */
    private boolean isLimitEnabled = true;
    /**
     * Created with the no-argument Handler constructor, which binds it to the Looper of the thread
     * that builds this object, so updateTask runs on that thread.
     */
    private Handler mDemoModeHandler;
    /**
     * Current reference source tag. addReferenceFrom writes it to the source table, and
     * updateControlSetting uses it as the match value before replacing it.
     */
    private String mReferenceFrom = "ai1_directly";
    /**
     * Start/stop/direction source tag, kept in the std_from column; handled the same way as
     * mReferenceFrom.
     */
    private String mStartStopDirFrom = "di1_start_stop_di2_direction";

    /**
     * Created in start() rather than in the constructor, so calling stop() on an object that was
     * never started dereferences null.
     */
    private Handler mLimitHandler;

    /**
     * Fetched once in the constructor; each tick saves one of these two strings unchanged instead
     * of rebuilding the JSON.
     */
    private final String mLimitsActive;
    private final String mLimitsInactive;

    /**
     * Signed active reference: with the default magnitude this returns +40.0 when running forward
     * and -40.0 in reverse.
     */
    private double getActiveReferenceValue(){

        if(isRunningForward){
            return mActiveReferenceValue;
        } else {
            return -mActiveReferenceValue;
        }
    }

    private void setActiveReferenceValue(final double pActiveReferenceValue){
        mActiveReferenceValue = pActiveReferenceValue;

    }

    /**
     * Derived from the signed active reference, so the band follows direction. Started and forward
     * passes 35 and 45 for an active value of 40. Started and reverse passes active+5 first and
     * active-5 second, which is -35 and -45 for -40.
     */
    private double getActualReferenceValue(){
        if(isStarted && isRunningForward) {
            return AppCommons.randomInRange(getActiveReferenceValue() - ACTUAL_REFERENCE_VARIANCE,
                    getActiveReferenceValue() + ACTUAL_REFERENCE_VARIANCE);
        } else if(isStarted && !isRunningForward){
            return AppCommons.randomInRange(getActiveReferenceValue() + ACTUAL_REFERENCE_VARIANCE,
                    getActiveReferenceValue() - ACTUAL_REFERENCE_VARIANCE);
        } else {
            // A stopped drive reports exactly zero whatever the direction, which is what the
            // actual reference row shows after a stop message.
            return 0.0;
        }
    }

    /**
     * While started, each call draws a fresh torque between 10.0 and 13.0, so consecutive ticks
     * differ; when stopped it returns exactly 0.0.
     */
    private double getTorqueValue(){
        return isStarted ? AppCommons.randomInRange(10.0, 13.0) : 0.0;
    }

    /**
     * Same pattern for the motor current row: a fresh draw between 2.0 and 2.9 while started,
     * otherwise 0.0.
     */
    private double getCurrentValue(){
        return isStarted ? AppCommons.randomInRange(2.0, 2.9) : 0.0;
    }


    /**
     * Builds the Handler and the helper, then caches both limit JSON forms. No provider writes
     * happen until start(), so constructing the feed alone leaves the demo tables as they are.
     */
    public DummyDataFeed(Context pContext){
        this.mContext = pContext;
        this.mDemoModeHandler = new Handler();
        this.mDatabaseHelper = new DummyDataHelper(pContext);
        this.mLimitsActive = mDatabaseHelper.getLimitJSON(true);
        this.mLimitsInactive = mDatabaseHelper.getLimitJSON(false);
    }

    /**
     * Order matters: the limit switch is scheduled first and the fixed tables are seeded next. The
     * rows that reflect the mutable fields (sources, control summary, status) follow, and
     * updateTask is posted last. addReferenceFrom runs before the control summary so the source
     * row exists for later updates by updateControlSetting.
     */
    public void start(){
        mLimitHandler = new Handler();

        // After 5000 ms isLimitEnabled turns false, so the ticks at roughly 0, 2 and 4 seconds
        // save the active limits and every later tick saves the inactive ones.
        mLimitHandler.postDelayed(updateLimitEnabledTask, 5000);

        insertDummyDrive();
        insertDummyLanguage();

        // Written with type 3. The fault reset in handleMessage deletes only rows with type '1',
        // so this warning survives a reset.
        handleWarningInsert(3, "A2B3",
                "A1B1",
                "Earth leakage",
                "Drive has detected load unbalance typically due to earth fault in motor " +
                        "or motor cable",
                "<p>Check there are no power factor correction capacitors or surge absorbers " +
                        "in motor cable.</p><p>Check for an earth fault in motor or motor cables " +
                        "by measuring the insulation resistances of motor and motor cable.</p>" +
                        "<p>See <a href='#'>Checking the insulation of the assembly</a> on page " +
                        "<a href='#'>76</a>. If an earth fault is found, fix or change the motor cable " +
                        "and/or motor.</p><p>If no earth fault can be detected, contact your local " +
                        "ABB representative.</p>");

        // Type 1 row with the same codes and name as the warning but different guidance text; this
        // is the row MESSAGE_FAULT_RESET removes.
        handleFaultInsert(1, "A2B3",
                "A1B1",
                "Earth leakage",
                "Drive has detected load unbalance typically due to earth fault in motor " +
                        "or motor cable",
                "<p>Check there are no power factor correction capacitors or surge absorbers in " +
                        "motor cable.</p><p>Check for an earth fault in motor or motor " +
                        "cables by measuring the insulation resistances of motor and motor cable." +
                        "</p><p>Try running motor in scalar control mode if allowed. (See parameter " +
                        "<a href='#'>99.04 Motor control mode</a>.)</p><p>If no earth fault can be " +
                        "detected, contact your local ABB representative.</p>");

        // Two inhibit rows, each stored as the given type, value and unit with no further columns.
        handleInhibitInsert(0, 100, 100);
        handleInhibitInsert(9, 50, 50);

        // Motor data and macro rows are written once here and never again by updateTask.
        addMotorNominalParameters();
        addMacroParameters();

        addReferenceFrom();

        // Both flags start false, so the remote summary is what start() normally writes; the local
        // one appears here only if the flags were changed by a message before start().
        if(isLocalStartStop && isLocalReference){
            handleControlSummaryInsertLocal();
        } else {
            handleControlSummaryInsertRemote();
        }

        // First write of the live parameter set, so readers have values before the first tick of
        // updateTask runs on the handler.
        handleParameterInserts();

        // Publishes the initial started, direction and local flags; later rewrites happen only
        // when handleMessage changes one of them.
        handleStatusUpdate();

        // Clearing first leaves at most one pending updateTask on this handler even when start()
        // is called again; the undelayed post runs the first tick on the handler's next loop pass.
        mDemoModeHandler.removeCallbacks(updateTask);
        mDemoModeHandler.post(updateTask);
    }

    /**
     * Cancels pending runs only; rows already written stay in the provider, and a tick already
     * running still finishes.
     */
    public void stop(){
        mDemoModeHandler.removeCallbacks(updateTask);
        mLimitHandler.removeCallbacks(updateLimitEnabledTask);
    }

    /**
     * Two rows in group 96 under message id 136: id 5 holds the current macro title with no
     * options, and id 4 carries the six-entry macro list, with 6 as its option count. The macro
     * text table is rebuilt afterwards.
     */
    private void addMacroParameters(){

        parameterInsert(136, 96, 5, 0.0, 100.0,
                1.0, 1, "ABB standard", "NoUnit", "",
                null, 0, "", 0);

        parameterInsert(136, 96, 4, 0.0, 100.0,
                0.0, 1, "Done", "NoUnit", "",
                null, 6, getDiscreteDataStringForMacroType(), 0);

        addMacroContentValues();

    }

    /**
     * Builds one batch: a delete on the macro URI followed by one insert per MACRO_IDS entry, so a
     * repeated call replaces the rows instead of appending to them. Any exception is printed and
     * the batch is not applied, including a bad index while the batch is being built.
     */
    private void addMacroContentValues(){

        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newDelete(
                    DummyDatabaseContract.SPIDER_DEMO_MACRO_DATA_URI).build());
            // Index i picks the id, title and description together; i = 3 gives id 11, "3-wire"
            // and the two-dedicated-signals text.
            for (int i = 0; i < MACRO_IDS.length; i++) {
                ContentValues values = new ContentValues();
                values.put("macro_id", MACRO_IDS[i]);
                values.put("macro_title", MACRO_TITLES[i]);
                values.put("macro_desc", MACRO_DESCRIPTIONS[i]);
                ops.add(ContentProviderOperation.newInsert(
                        DummyDatabaseContract.SPIDER_DEMO_MACRO_DATA_URI).withValues(values).build());
            }
            // Sent to the dummy provider authority, like every other batch here except the one in
            // handleOutputInsertActual.
            mContext.getContentResolver().applyBatch(
                    "com.zenrevo.spider.dummy.provider", ops);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Keeps a single source row by clearing the table and inserting the two current tags.
     * updateControlSetting later changes this row by matching its old tag values, so it has to
     * exist first. Failures are only logged.
     */
    private void addReferenceFrom(){
        try {
            mContext.getContentResolver().delete(
                    DummyDatabaseContract.SPIDER_DEMO_SOURCE_DATA_URI, null, null);
            ContentValues values = new ContentValues();
            values.put("ref_from", mReferenceFrom);
            values.put("std_from", mStartStopDirFrom);
            mContext.getContentResolver().insert(DummyDatabaseContract.SPIDER_DEMO_SOURCE_DATA_URI,
                    values);
        } catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Signed scaling ranges. On each tick this runs after handleParameterInserts, which writes the
     * frequency (id 2) and speed (id 1) scaling rows with ranges starting at 0.0, so these signed
     * versions are the later write in the tick.
     */
    private void addScalingParameters(){
        // Set scaling parameters
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MONITORING_SETTINGS, 1, -1500.0, 1500.0,
                1500.0, 1, "Speed scaling", "rpm", "",
                null, 0, "", 2);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MONITORING_SETTINGS, 2, -50.0, 50.0, 50.0,
                1, "Frequency scaling", "Hz", "",
                null, 0, "", 2);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MONITORING_SETTINGS, 3, -300.0, 300.0, 100.0,
                1, "Torque scaling", "%", "",
                null, 0, "", 1);
    }

    /**
     * Runs on every tick, after handleParameterInserts. Ids 13 and 14 here use -50 to 50 Hz with
     * their values at the two ends, while handleParameterInserts writes the same ids with 0 to 50
     * earlier in the same tick. Each min/max pair sits at the ends of its own range; for example,
     * speed is -1500 and 1500.
     */
    private void addLimitParameters(){

        // ACTUAL OPERATION MODE
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_OPERATION_MODE,
                ParameterMap.FEATURE_PARAM_ID_OP_MODE_ACTUAL,
                0.0, 10.0, 1.8, 1,
                "Actual operation mode", "",
                "",
                null,
                0,
                "", 1);

        // MIN FREQ LIMIT
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                13,
                -50.0, 50, -50.0, 1,
                "Minimum frequency", "Hz", "", null, 0, "", 2);

        // MAX FREQ LIMIT
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                14,
                -50.0, 50, 50.0, 1, "Maximum frequency", "Hz",
                "", null, 0, "", 2);

        // MIN SPEED LIMIT
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                11,
                -1500.0, 1500, -1500.0, 1,
                "Minimum speed", "rpm", "", null, 0, "", 2);

        // MAX SPEED LIMIT
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                12,
                -1500.0, 1500, 1500.0, 1,
                "Maximum speed", "rpm", "", null, 0, "", 2);

        // MIN TORQUE LIMIT 1
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                19,
                -300.0, 300, -300.0, 1,
                "Minimum torque 1", "%", "", null, 0, "", 2);

        // MAX TORQUE LIMIT 1
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                20,
                -300.0, 300, 300.0, 1,
                "Maximum torque 1", "%", "", null, 0, "", 2);

        // MIN TORQUE LIMIT 2
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                23,
                -300.0, 300, -300.0, 1,
                "Minimum torque 2", "%", "", null, 0, "", 2);

        // MAX TORQUE LIMIT 2
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                24,
                -300.0, 300, 300.0, 1,
                "Maximum torque 2", "%", "", null, 0, "", 2);

        // TORQUE LIMIT SELECTION
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                18,
                -300.0, 300, 0.0, 1,
                "Torque limit selection", "", "", null, 0, "", 2);
    }

    /**
     * Motor type is a discrete row: value 0.0 matches option 0 "Asynchronous motor", which is also
     * passed as its description, and 2 is the option count. The other rows are plain numbers (1.8
     * A, 400 V, 50 Hz, 1430 rpm, 0.75 kW), with cos phi and torque at 0.0. The last argument of
     * each call is passed through as the display format.
     */
    private void addMotorNominalParameters(){

        // MOTOR TYPE
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE,
                ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_TYPE,
                0.0, 1.0, 0.0, 1, "Motor type", "NoUnit",
                "Asynchronous motor",
                null,
                2,
                getDiscreteDataStringForMotorType(), 0);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE,
                ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_CURRENT, 0.0, 6.0, 1.8, 1,
                "Motor nominal current", "A", "", null, 0, "", 1);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE,
                ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_VOLTAGE, 69.0, 830.0,
                400.0, 1, "Motor nominal voltage", "V", "", null, 0, "", 1);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE,
                ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_FREQ, 0.0, 500.0, 50.0,
                1, "Motor nominal frequency", "Hz", "", null, 0, "", 2);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE,
                ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_SPEED, 0.0, 30000.0, 1430.0,
                1, "Motor nominal speed", "rpm", "", null, 0, "", 0);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE,
                ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_POWER, -10000.0, 10000.0,
                0.75, 1, "Motor nominal power", "kW", "", null, 0, "", 2);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE,
                ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_COS_PHI, 0.0, 1.0, 0.0,
                1, "Motor nominal cos phi", "NoUnit", "", null, 0, "", 2);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE,
                ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_TORQUE, 0.0, 4000000.0, 0.0, 1,
                "Motor nominal torque", "Nm", "", null, 0, "", 3);

    }

    /**
     * Returns the JSON text [{"value":0,"valueName":"Asynchronous
     * motor"},{"value":1,"valueName":"Permanent magnet motor"}]; on a JSONException it returns ""
     * instead of throwing.
     */
    private String getDiscreteDataStringForMotorType(){
        String data;
        try {
            JSONArray array = new JSONArray();
            JSONObject object1 = new JSONObject();
            JSONObject object2 = new JSONObject();
            object1.put("value", 0);
            object1.put("valueName", "Asynchronous motor");
            array.put(object1);
            object2.put("value", 1);
            object2.put("valueName", "Permanent magnet motor");
            array.put(object2);
            Log.v(TAG, "getDiscreteDataStringForMotorType(), returning " + array.toString());
            data = array.toString();
        } catch (JSONException e){
            e.printStackTrace();
            data = "";
        }

        return data;

    }

    /**
     * Same value/valueName shape with six macro options whose values are the macro id numbers,
     * listed in the order they are put, not sorted; a selected value of 11 corresponds to "3-wire"
     * here. Returns "" on a JSONException.
     */
    private String getDiscreteDataStringForMacroType(){
        String data;
        try {
            JSONArray array = new JSONArray();
            JSONObject object1 = new JSONObject();
            JSONObject object2 = new JSONObject();
            JSONObject object3 = new JSONObject();
            JSONObject object4 = new JSONObject();
            JSONObject object5 = new JSONObject();
            JSONObject object6 = new JSONObject();
            object1.put("value", 1);
            object1.put("valueName", "ABB standard");
            array.put(object1);
            object2.put("value", 11);
            object2.put("valueName", "3-wire");
            array.put(object2);
            object3.put("value", 14);
            object3.put("valueName", "PID");
            array.put(object3);
            object4.put("value", 3);
            object4.put("valueName", "Hand/PID");
            array.put(object4);
            object5.put("value", 2);
            object5.put("valueName", "Hand/Auto");
            array.put(object5);
            object6.put("value", 13);
            object6.put("valueName", "Motor potentiometer up");
            array.put(object6);
            Log.v(TAG, "getDiscreteDataStringForMacroType(), returning " + array.toString());
            data = array.toString();
        } catch (JSONException e){
            e.printStackTrace();
            data = "";
        }
        return data;
    }

    /**
     * Runs once, five seconds after start(), and does not repost itself; its only effect is to
     * switch which cached limit JSON each later tick saves.
     */
    private final Runnable updateLimitEnabledTask = new Runnable() {
        @Override
        public void run() {

            isLimitEnabled = false;
        }
    };

    /**
     * One tick writes the live parameters, inputs, outputs, limits and scaling, then the limit
     * JSON, and last reposts itself. The repost is the final step inside the try, so an exception
     * from an earlier uncaught step is printed and the loop stops until start() posts it again.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {

            try {

                // Only these parameter writes and the two add* calls can throw out of the tick;
                // the I/O inserts catch their own errors.
                handleParameterInserts();
                handleInputInsert();
                handleOutputInsert();

                addLimitParameters();
                addScalingParameters();

                // Picks one of the two cached strings by the flag; no JSON is rebuilt per tick.
                mDatabaseHelper.saveLimit(isLimitEnabled ? mLimitsActive : mLimitsInactive);

                // The delay counts from the end of this run, so the real period is 2000 ms plus
                // the time spent writing the rows above.
                mDemoModeHandler.postDelayed(this, FEED_UPDATE_INTERVAL_IN_MILLIS);

            } catch (Exception e){
                e.printStackTrace();
            }

        }
    };


    /**
     * Writes the full parameter set once in start() and on every tick. The reference, current and
     * torque rows call the getters each time, so they move with the random draws and with the
     * started and direction fields, while most other rows repeat the same constants. The JSON
     * blocks here throw RuntimeException on a JSONException, unlike the string helpers, which fall
     * back to "".
     */
    private void handleParameterInserts(){

        // ACTUAL REF
        parameterInsert(131, ParameterMap.FEATURE_GROUP_ID_ACTUAL_REF,
                ParameterMap.FEATURE_PARAM_ID_ACTUAL_REF,
                0.0, 50.0, getActualReferenceValue(), 1,
                "", "Hz", "", null, 0, "", 2);

        // ACTIVE REF
        parameterInsert(131, ParameterMap.FEATURE_GROUP_ID_ACTIVE_REF,
                ParameterMap.FEATURE_PARAM_ID_ACTIVE_REF,
                0.0, 50.0, getActiveReferenceValue(), 1,
                "", "Hz", "", null, 0, "", 2);

        // MOTOR CURRENT
        parameterInsert(142, 1, 7, 0.0,
                10.0, getCurrentValue(), 1,
                "Motor current", "A", "",
                null,
                0,
                "", 1);

        // MOTOR TORQUE
        parameterInsert(143, 1, 10, -300.0,
                300.0, getTorqueValue(), 1,
                "Motor torque", "%", "",
                null,
                0,
                "", 3);


        // LANGUAGE
        JSONArray languageDiscreteData = new JSONArray();
        // Display-units bit field; the raw value 0.0 agrees with all three bits below selecting
        // their false option (kW, °C and Nm).
        PackedBooleanParameter unitParameter = new PackedBooleanParameter();
        unitParameter.setValue(0.0);
        List<PackedBoolean> units = unitParameter.getBits();

        // Power unit
        PackedBoolean powerUnitPackedBoolean = new PackedBoolean();
        // Bits 0, 2 and 4 are used. Each gets a false and a true option, and setValue then marks
        // the false option as current.
        powerUnitPackedBoolean.setBit(0);
        powerUnitPackedBoolean.setBitName("Power unit");

        PackedBooleanValue packedBooleanValue1_1 = new PackedBooleanValue();
        packedBooleanValue1_1.setValue(false);
        packedBooleanValue1_1.setValueName("kW");

        powerUnitPackedBoolean.getValueOptions().add(packedBooleanValue1_1);

        PackedBooleanValue packedBooleanValue1_2 = new PackedBooleanValue();
        packedBooleanValue1_2.setValue(true);
        packedBooleanValue1_2.setValueName("hp");

        powerUnitPackedBoolean.getValueOptions().add(packedBooleanValue1_2);
        powerUnitPackedBoolean.setValue(packedBooleanValue1_1);
        units.add(powerUnitPackedBoolean);

        // Temperature unit
        PackedBoolean temperatureUnitPackedBoolean = new PackedBoolean();
        temperatureUnitPackedBoolean.setBit(2);
        temperatureUnitPackedBoolean.setBitName("Temperature unit");

        PackedBooleanValue packedBooleanValue2_1 = new PackedBooleanValue();
        packedBooleanValue2_1.setValue(false);
        packedBooleanValue2_1.setValueName("\u00b0C");

        temperatureUnitPackedBoolean.getValueOptions().add(packedBooleanValue2_1);

        PackedBooleanValue packedBooleanValue2_2 = new PackedBooleanValue();
        packedBooleanValue2_2.setValue(true);
        packedBooleanValue2_2.setValueName("\u00b0F");

        temperatureUnitPackedBoolean.getValueOptions().add(packedBooleanValue2_2);
        temperatureUnitPackedBoolean.setValue(packedBooleanValue2_1);
        units.add(temperatureUnitPackedBoolean);

        // Torque unit
        PackedBoolean torqueUnitPackedBoolean = new PackedBoolean();

        torqueUnitPackedBoolean.setBit(4);
        torqueUnitPackedBoolean.setBitName("Torque unit");
        PackedBooleanValue packedBooleanValue3_1 = new PackedBooleanValue();

        packedBooleanValue3_1.setValue(false);
        packedBooleanValue3_1.setValueName("Nm");
        torqueUnitPackedBoolean.getValueOptions().add(packedBooleanValue3_1);
        PackedBooleanValue packedBooleanValue3_2 = new PackedBooleanValue();

        packedBooleanValue3_2.setValue(true);
        packedBooleanValue3_2.setValueName("lbft");
        torqueUnitPackedBoolean.getValueOptions().add(packedBooleanValue3_2);
        torqueUnitPackedBoolean.setValue(packedBooleanValue3_1);
        units.add(torqueUnitPackedBoolean);


        // discreteData
        JSONArray stopModeDiscreteData = new JSONArray();
        // Option lists for language (values 1 and 2) and stop mode (values 0 and 1), built before
        // the rows that use them.
        try {
            JSONObject languageEnglish = new JSONObject();
            languageEnglish.put("value", 1);
            languageEnglish.put("valueName", "English");

            JSONObject languageGerman = new JSONObject();
            languageGerman.put("value", 2);
            languageGerman.put("valueName", "German");

            languageDiscreteData.put(languageEnglish);
            languageDiscreteData.put(languageGerman);

            JSONObject stopModeCoast = new JSONObject();
            stopModeCoast.put("value", 0);
            stopModeCoast.put("valueName", "Coast");

            JSONObject stopModeRamp = new JSONObject();
            stopModeRamp.put("value", 1);
            stopModeRamp.put("valueName", "Ramp");

            stopModeDiscreteData.put(stopModeCoast);
            stopModeDiscreteData.put(stopModeRamp);

        } catch (JSONException e){
            throw new RuntimeException(e);
        }

        // Value 1.0 selects option 1, "English", the same code insertDummyLanguage stores for
        // app_language; 2 is the option count of the list.
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_SYSTEM,
                ParameterMap.FEATURE_PARAM_ID_SYSTEM_LANGUAGE_SELECTION,
                0.0, 100.0, 1.0, 1,
                "Language", "", "English",
                null,
                2,
                languageDiscreteData.toString(), 0);

        // Packed-boolean row: the bit description goes into the discrete-data slot and the
        // discrete-values slot is null, the opposite of the discrete rows around it.
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_SYSTEM,
                ParameterMap.FEATURE_PARAM_ID_SYSTEM_UNIT_SELECTION,
                0.0, 100.0, 1.0, 1,
                "Display units", "", "",
                unitParameter.getData().toString(), 0, null, 0);

        // Value 1.0 matches the "Ramp" option of the stop mode list, and the same name is passed
        // as the description.
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_START_STOP_MODE,
                ParameterMap.FEATURE_PARAM_ID_STOP_MODE,
                0.0, 2.0, 1.0, 1,
                "Stop mode", "", "Ramp",
                null,
                0,
                stopModeDiscreteData.toString(), 0);

        // Acceleration and deceleration are both 20 s within a 0 to 1000 s range.
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_FREQ_REFERENCE_RAMP,
                ParameterMap.FEATURE_PARAM_ID_ACCELERATION_TIME_1,
                0.0, 1000.0, 20.0, 1,
                "Acceleration time 1", "s", "", null, 0, null, 3);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_FREQ_REFERENCE_RAMP,
                ParameterMap.FEATURE_PARAM_ID_DECELERATION_TIME_1,
                0.0, 1000.0, 20.0, 1,
                "Deceleration time 1", "s", "", null, 0, null, 3);

        // Same group and ids as addScalingParameters, but with ranges from 0.0 and display format
        // 3; later in each tick addScalingParameters writes these ids again with signed ranges.
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MONITORING_SETTINGS,
                2,
                0.0, 50.0, 50.0, 1,
                "Frequency scaling", "Hz", "", null, 0, null, 3);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MONITORING_SETTINGS,
                1,
                0.0, 1500.0, 1500.0, 1,
                "Speed scaling", "rpm", "", null, 0, null, 3);

        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE,
                ParameterMap.FEATURE_PARAM_ID_MOTOR_CONTROL_MODE,
                0.0, 1.0, 1.0, 1,
                "Motor control mode", "Scalar", "", null, 0, null, 0);


        // STANDARD AI
        JSONArray aiDiscreteData = new JSONArray();
        // Unit codes for the analog inputs: 2 for V and 10 for mA. The AI1 rows below pass 2 as
        // their scale and the AI2 rows pass 10, and each unit-selection row's value (2.0 or 10.0)
        // picks the matching option.
        try {
            JSONObject voltUnit = new JSONObject();
            voltUnit.put("value", 2);
            voltUnit.put("valueName", "V");

            JSONObject mAUnit = new JSONObject();
            mAUnit.put("value", 10);
            mAUnit.put("valueName", "mA");

            aiDiscreteData.put(voltUnit);
            aiDiscreteData.put(mAUnit);

        } catch (JSONException e){
            throw new RuntimeException(e);
        }

            // AI1 spans 2 to 10 V and AI2 4 to 20 mA, both inside a 0 to 20 range; the scaled rows
            // further down map both inputs to 0 to 50 Hz.
            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    17,
                    0.0, 20.0, 2.0, 2,
                    "AI1 min", "V", "", null, 0, null, 0);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    18,
                    0.0, 20.0, 10.0, 2,
                    "AI1 max", "V", "", null, 0, null, 0);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    15,
                    0.0, 20.0, 2.0, 2,
                    "AI1 unit selection", "V", "V", null, 0, aiDiscreteData.toString(), 0);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    27,
                    0.0, 20.0, 4.0, 10,
                    "AI2 min", "mA", "", null, 0, null, 0);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    28,
                    0.0, 20.0, 20.0, 10,
                    "AI2 max", "mA", "", null, 0, null, 0);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    25,
                    0.0, 20.0, 10.0, 10,
                    "AI2 unit selection", "mA", "mA", null, 0, aiDiscreteData.toString(), 0);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    19,
                    0.0, 50.0, 0.0, 1,
                    "AI1 scaled min", "Hz", "", null, 0, null, 3);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    20,
                    0.0, 50.0, 50.0, 1,
                    "AI1 scaled max", "Hz", "", null, 0, null, 3);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    29,
                    0.0, 50.0, 0.0, 1,
                    "AI2 scaled min", "Hz", "", null, 0, null, 3);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                    30,
                    0.0, 50.0, 50.0, 1,
                    "AI2 scaled max", "Hz", "", null, 0, null, 3);

            // Frequency limits of 0 to 50 Hz and a maximum current of 3.2 A; addLimitParameters
            // writes ids 13 and 14 again with signed ranges later in the same tick.
            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                    13,
                    0.0, 50.0, 0.0, 1,
                    "Minimum frequency", "Hz", "", null, 0, null, 2);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                    14,
                    0.0, 50.0, 50.0, 1,
                    "Maximum frequency", "Hz", "", null, 0, null, 2);

            parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_LIMITS,
                    17,
                    0.0, 3.2, 3.2, 1,
                    "Maximum current", "A", "", null, 0, null, 2);


        // Raw value 1.0 equals 2^0, which agrees with bit 0 being the only bit and being set to
        // its "On" option below.
        PackedBooleanParameter supervisionSelectionParameter = new PackedBooleanParameter();
        supervisionSelectionParameter.setValue(1.0);
        List<PackedBoolean> supervisionSelectionBits = supervisionSelectionParameter.getBits();

        // AI1 supervision
        PackedBoolean ai1SupervisionPackedBoolean = new PackedBoolean();
        ai1SupervisionPackedBoolean.setBit(0);
        ai1SupervisionPackedBoolean.setBitName("AI1 < MIN");

        PackedBooleanValue packedBooleanValue4_1 = new PackedBooleanValue();
        packedBooleanValue4_1.setValue(false);
        packedBooleanValue4_1.setValueName("Off");

        ai1SupervisionPackedBoolean.getValueOptions().add(packedBooleanValue4_1);

        PackedBooleanValue packedBooleanValue4_2 = new PackedBooleanValue();
        packedBooleanValue4_2.setValue(true);
        packedBooleanValue4_2.setValueName("On");

        ai1SupervisionPackedBoolean.getValueOptions().add(packedBooleanValue4_2);
        ai1SupervisionPackedBoolean.setValue(packedBooleanValue4_2);
        supervisionSelectionBits.add(ai1SupervisionPackedBoolean);

        // The list taken from getBits() is passed back through setBits after AI1's bit has been
        // added to it.
        supervisionSelectionParameter.setBits(supervisionSelectionBits);


        // discreteData
        JSONArray supervisionFunctionDiscreteData = new JSONArray();
        // Five supervision actions with values 0 to 4; the function row below uses value 1.0,
        // which is the "Fault" entry.
        try {
            JSONObject noAction = new JSONObject();
            noAction.put("value", 0);
            noAction.put("valueName", "No action");

            JSONObject fault = new JSONObject();
            fault.put("value", 1);
            fault.put("valueName", "Fault");

            JSONObject warning = new JSONObject();
            warning.put("value", 2);
            warning.put("valueName", "Warning");

            JSONObject lastSpeed = new JSONObject();
            lastSpeed.put("value", 3);
            lastSpeed.put("valueName", "Last speed");

            JSONObject speedRefSafe = new JSONObject();
            speedRefSafe.put("value", 4);
            speedRefSafe.put("valueName", "Speed ref safe");

            supervisionFunctionDiscreteData.put(noAction);
            supervisionFunctionDiscreteData.put(fault);
            supervisionFunctionDiscreteData.put(warning);
            supervisionFunctionDiscreteData.put(lastSpeed);
            supervisionFunctionDiscreteData.put(speedRefSafe);

        } catch (JSONException e){
            throw new RuntimeException(e);
        }

        // This row carries the action list only in the discrete-values argument and passes 0 as
        // its option count.
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                3,
                0.0, 100.0, 1.0, 1,
                "AI supervision function", "", "", null, 0, supervisionFunctionDiscreteData.toString(), 0);

        //PARAM BITS
        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_STANDARD_AI,
                4,
                0.0, 100.0, 1.0, 1,
                "AI supervision selection", "", "", supervisionSelectionParameter.getData().toString(), 0, null, 0);

        }

    /**
     * Inserts one drive row with empty Bluetooth, rating, firmware, load-package and module
     * fields, a display name, and active and connection states of 1. No delete comes first, so
     * each start() issues another insert to the drive table.
     */
    private void insertDummyDrive(){
        ContentValues driveValues = new ContentValues();
        driveValues.put("bt_name", "");
        driveValues.put("bt_address", "");
        driveValues.put("bt_uuid", "");
        driveValues.put("rating_id", "");
        driveValues.put("fw_name", "");
        driveValues.put("fw_version", "");
        driveValues.put("lp_name", "");
        driveValues.put("lp_version", "");
        driveValues.put("ext_mod", "");
        driveValues.put("ext_mod_detected", "");
        driveValues.put("drive_name", "Test Drive");

        driveValues.put("active_state", 1);
        driveValues.put("conn_state", 1);

        mContext.getContentResolver().insert(
                DummyDatabaseContract.SPIDER_DEMO_DRIVE_URI, driveValues);

    }

    /**
     * Stores app_language as the text "1", the same code as the English option of the language
     * parameter.
     */
    private void insertDummyLanguage(){
        ContentValues driveLanguageValues = new ContentValues();
        driveLanguageValues.put("key", "app_language");
        driveLanguageValues.put("value", "1");

        mContext.getContentResolver().insert(
                DummyDatabaseContract.SPIDER_DEMO_APP_SETTINGS_URI, driveLanguageValues);
    }

    /**
     * Central write path for parameters given as separate arguments:
     * AppCommons.paramToContentValues turns the fourteen arguments into columns, and the row goes
     * to the params URI. Provider errors are not caught here, so inside updateTask they end the
     * tick loop.
     */
    private void parameterInsert(int msgId, int groupId,
                                 int paramId, double rangeMin, double rangeMax,
                                 double value, int scale, String paramName,
                                 String paramUnit, String paramDescription, String paramDiscreteData,
                                 int parameterOptionsCount, String parameterDiscreteValues
    , int displayFormat){

        ContentValues values = AppCommons.paramToContentValues(msgId, groupId, paramId, rangeMin, rangeMax,
                value, scale, paramName, paramUnit, paramDescription,
                paramDiscreteData, parameterOptionsCount, parameterDiscreteValues, displayFormat);

        mContext.getContentResolver().insert(DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI,
                values);

    }

    /**
     * Overload for Parameter objects parsed in handleMessage; a JSONException while converting to
     * columns becomes a RuntimeException for the caller.
     */
    private void parameterInsert(Parameter parameter){

        try {
            mContext.getContentResolver().insert(DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI,
                    AppCommons.paramToContentValues(parameter));
        } catch (JSONException e){
            throw new RuntimeException(e);
        }
    }

    private void handleLimitInsert(int type, int state, int value, int unit, long timestamp){

        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("value", value);
        values.put("unit", unit);
        values.put("state", state);
        values.put("timestamp", timestamp);

        mContext.getContentResolver().insert(DummyDatabaseContract.SPIDER_DEMO_LIMITS_URI, values);
    }

    /**
     * Warnings and faults share the same columns and target URI; only the type passed by the
     * caller tells them apart (3 for the warning and 1 for the fault in start()).
     */
    private void handleWarningInsert(int type, String baseCode, String auxCode, String name, String description, String info){

        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("base_code", baseCode);
        values.put("aux_code", auxCode);
        values.put("desc", description);
        values.put("name", name);
        values.put("info", info);

        mContext.getContentResolver().insert(DummyDatabaseContract.SPIDER_DEMO_FAULTS_WARNINGS_URI, values);
    }

    /**
     * The fault reset in handleMessage depends on faults being written with type 1 through this
     * method.
     */
    private void handleFaultInsert(int type, String baseCode, String auxCode, String name, String description, String info){

        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("base_code", baseCode);
        values.put("aux_code", auxCode);
        values.put("desc", description);
        values.put("name", name);
        values.put("info", info);

        mContext.getContentResolver().insert(DummyDatabaseContract.SPIDER_DEMO_FAULTS_WARNINGS_URI, values);

    }

    /**
     * Inhibit row with type, value and unit only; no name, state or timestamp is stored.
     */
    private void handleInhibitInsert(int type, int value, int unit){

        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("value", value);
        values.put("unit", unit);

        mContext.getContentResolver().insert(DummyDatabaseContract.SPIDER_DEMO_INHIBITS_URI, values);
    }

    /**
     * Builds eight I/O rows per tick, six digital inputs and two analog inputs, and writes them in
     * one batch without deleting earlier rows first. DI1 and DI5 carry parameter references and
     * the others carry none. Digital inputs take their desc JSON from getJsonArrayString and
     * analog inputs from getSourceJsonArrayString.
     */
    private void handleInputInsert(){

        try {

            List<ContentValues> contentValuesList = new ArrayList<>();

            // type 0: digital input, type 1: analog input
            contentValuesList.add(getIOValues(0, "DI1", 0, getJsonArrayString(1), "22.22",
                    0.0, 0.0, 0.0, ""));

            contentValuesList.add(getIOValues(0, "DI2", 1, getJsonArrayString(2), "",
                    0.0, 0.0, 0.0, ""));

            contentValuesList.add(getIOValues(0, "DI3", 1, getJsonArrayString(3), "",
                    0.0, 0.0, 0.0, ""));

            contentValuesList.add(getIOValues(0, "DI4", 1, getJsonArrayString(4), "",
                    0.0, 0.0, 0.0, ""));

            contentValuesList.add(getIOValues(0, "DI5", 0, getJsonArrayString(5), "22.23",
                    0.0, 0.0, 0.0, ""));

            contentValuesList.add(getIOValues(0, "DI6", 0, getJsonArrayString(6), "",
                    0.0, 0.0, 0.0, ""));

            // Each tick draws a fresh AI1 reading of 2 to 4 V within its 0 to 10 V span, and below
            // it an AI2 reading of 12 to 16 mA within 0 to 20 mA.
            contentValuesList.add(getIOValues(1, "AI1", 0, getSourceJsonArrayString(1), "",
                    AppCommons.randomInRange(2.0, 4.0),
                    0.0, 10.0, "V"));

            contentValuesList.add(getIOValues(1, "AI2", 0, getSourceJsonArrayString(2), "",
                    AppCommons.randomInRange(12.0, 16.0),
                    0.0, 20.0, "mA"));

            // Each row becomes one insert operation on the I/O URI, so all eight go to the
            // provider in a single applyBatch call.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            for(ContentValues contentValues : contentValuesList){
                operations.add(ContentProviderOperation.newInsert(DummyDatabaseContract.SPIDER_DEMO_IO_URI)
                        .withValues(contentValues).build());
            }

            // Any exception here, including one from the provider, is printed and swallowed, so
            // updateTask still reaches its repost.
            mContext.getContentResolver().applyBatch("com.zenrevo.spider.dummy.provider", operations);


        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns a one-element JSON array describing what feeds an analog input or output. Input 1
     * gives a Hz source with parameter, value and unit, 2 gives a percentage setpoint, and 3 gives
     * only source and parameter. Any other number yields {"source":"No sources found"}, and a
     * JSONException yields "".
     */
    private String getSourceJsonArrayString(int inputNumber){
        String string;
        try {
            JSONArray objs = new JSONArray();
            JSONObject obj1 = new JSONObject();

            switch (inputNumber){
                case 1: {
                    obj1.put("source", "ref_ext_1_speed");
                    obj1.put("parameter", "22.11");
                    obj1.put("value", "15.50");
                    obj1.put("valueUnit", "Hz");
                    break;
                }
                case 2: {
                    obj1.put("source", "pid_setpoint_percent");
                    obj1.put("parameter", "40.16");
                    obj1.put("value", "55");
                    obj1.put("valueUnit", "%");
                    break;
                }
                case 3: {
                    obj1.put("source", "motor_current");
                    obj1.put("parameter", "13.12");
                    break;
                }
                default:
                    obj1.put("source", "No sources found");
            }

            objs.put(obj1);
            string = objs.toString();
        } catch (JSONException e){
            e.printStackTrace();
            string = "";
        }

        return string;
    }

    /**
     * Returns a one-element JSON array naming a digital input's function; 1 gives
     * [{"function":"start_stop"}]. Input 3 returns early with two objects, the second carrying a
     * parameter reference. 6 adds an empty object, giving [{}], and numbers outside 1 to 6 give
     * "Not used".
     */
    private String getJsonArrayString(int digitalInputNumber){
        String string;
        try {
            JSONArray objs = new JSONArray();
            JSONObject obj1 = new JSONObject();
            JSONObject obj2;
            switch (digitalInputNumber){
                case 1:
                    obj1.put("function", "start_stop");
                    break;
                case 2:
                    obj1.put("function", "dir_sel");
                    break;
                case 3: {
                    obj1.put("function", "const_freq_sel_1");
                    obj2 = new JSONObject();
                    obj2.put("function", "const_freq_1_3");
                    obj2.put("parameter", "28.22");
                    objs.put(obj1);
                    objs.put(obj2);

                    // Returning here skips the shared objs.put(obj1) below, which would otherwise
                    // add obj1 a second time.
                    string = objs.toString();
                    return string;
                }
                case 4:
                    obj1.put("function", "const_speed_1_3");
                    break;

                case 5:
                    obj1.put("function", "switch_speed_ramp_set_2");
                    break;
                case 6:
                    break;
                default:
                    obj1.put("function", "Not used");
            }

            objs.put(obj1);
            string = objs.toString();
        } catch (JSONException e){
            e.printStackTrace();
            string = "";
        }
        return string;

    }

    /**
     * Two output rows per tick: a relay (type 2) whose desc is the plain tag "ready_run", and an
     * analog output (type 3) whose desc is the motor current source JSON. Both values are redrawn
     * on each tick, and errors are printed and swallowed.
     */
    private void handleOutputInsert(){

        try {

            List<ContentValues> contentValuesList = new ArrayList<>();

            // type 2: relay output, type 3: analog output
            contentValuesList.add(getIOValues(2, "RO1", 0, "ready_run", "",
                    AppCommons.randomInRange(2.0, 4.0),
                    0.0, 10.0, "A"));

            contentValuesList.add(getIOValues(3, "AO1", 1, getSourceJsonArrayString(3), "",
                    AppCommons.randomInRange(6.0, 10.0),
                    0.0, 10.0, "A"));

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            for(ContentValues contentValues : contentValuesList){
                operations.add(ContentProviderOperation.newInsert(DummyDatabaseContract.SPIDER_DEMO_IO_URI)
                        .withValues(contentValues).build());
            }

            mContext.getContentResolver().applyBatch("com.zenrevo.spider.dummy.provider", operations);


        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other inserts, this writes to the drive provider ("com.zenrevo.spider.provider")
     * rather than the dummy provider.
     */
    public void handleOutputInsertActual(){

        // Descriptions here are plain text rather than JSON, and AO1 carries a parameter
        // reference; the rows go to the drive I/O URI from DriveDatabaseContract.
        try {

            List<ContentValues> contentValuesList = new ArrayList<>();

            contentValuesList.add(getIOValues(2, "RO1", 0, "Running", "",
                    AppCommons.randomInRange(2.0, 4.0),
                    0.0, 10.0, "A"));

            contentValuesList.add(getIOValues(3, "AO1", 1, "Output frequency 8.8 Hz", "22.22",
                    AppCommons.randomInRange(6.0, 10.0),
                    0.0, 10.0, "A"));

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            for(ContentValues contentValues : contentValuesList){
                operations.add(ContentProviderOperation.newInsert(DriveDatabaseContract.SPIDER_DRIVE_INPUT_OUTPUT_URI)
                        .withValues(contentValues).build());
            }

            mContext.getContentResolver().applyBatch("com.zenrevo.spider.provider", operations);


        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Writes the single control summary row for external control as one batch that deletes the
     * table and inserts a row. The row names DI1 for start/stop, DI2 for direction and AI1 as
     * reference source, with operation mode 2. Used whenever at least one of the two local flags
     * is false.
     */
    private void handleControlSummaryInsertRemote(){

        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            ContentProviderOperation deleteOperation = ContentProviderOperation.newDelete(
                    DummyDatabaseContract.SPIDER_DEMO_CTRL_SUMMARY_URI)
                    .build();

            operations.add(deleteOperation);

            ContentValues values = new ContentValues();

            String controlFrom = "ext1";

            values.put("control_from", controlFrom);
            values.put("in1_name", "start_stop");
            values.put("in1_value", "DI1");
            values.put("in2_name", "direction");
            values.put("in2_value", "DI2");
            values.put("operation_mode", 2);
            values.put("ref_source_speed", "");
            values.put("ref_source_torque", "");
            values.put("ref_source", "AI1");

            ContentProviderOperation insertOperation = ContentProviderOperation.newInsert(
                    DummyDatabaseContract.SPIDER_DEMO_CTRL_SUMMARY_URI)
                    .withValues(values)
                    .build();

            operations.add(insertOperation);

            mContext.getContentResolver().applyBatch("com.zenrevo.spider.dummy.provider", operations);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Local counterpart built with the same delete-then-insert batch, but with every control input
     * and the reference source set to "local"; used only when both local flags are true.
     */
    private void handleControlSummaryInsertLocal(){

        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            ContentProviderOperation deleteOperation = ContentProviderOperation.newDelete(
                    DummyDatabaseContract.SPIDER_DEMO_CTRL_SUMMARY_URI)
                    .build();

            operations.add(deleteOperation);

            ContentValues values = new ContentValues();

            values.put("control_from", "local");
            values.put("in1_name", "start");
            values.put("in1_value", "local");
            values.put("in2_name", "stop");
            values.put("in2_value", "local");
            values.put("operation_mode", 2);
            values.put("ref_source_speed", "");
            values.put("ref_source_torque", "");
            values.put("ref_source", "local");

            ContentProviderOperation insertOperation = ContentProviderOperation.newInsert(
                    DummyDatabaseContract.SPIDER_DEMO_CTRL_SUMMARY_URI)
                    .withValues(values)
                    .build();

            operations.add(insertOperation);

            mContext.getContentResolver().applyBatch("com.zenrevo.spider.dummy.provider", operations);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Writes one row per recognised DriveStatusType tag into the local-control-mode table, all in
     * one batch; tags other than the six named here produce no row. Earlier rows are not deleted
     * first. The localControl, localReference and directionReverse rows store Booleans, while
     * running, started and inReference store integers.
     */
    private void handleStatusUpdate(){

         try {

            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // Driven by the enum's values rather than a fixed list, so the rows written depend on
            // which tags DriveStatusType declares.
            for(AppCommons.DriveStatusType driveStatusType : AppCommons.DriveStatusType.values()){

                ContentValues controlModeValues = new ContentValues();

                if(driveStatusType.getTag().equals("localControl")){

                    controlModeValues.put("name", "localControl");
                    controlModeValues.put("value", isLocalStartStop);

                    operations.add(ContentProviderOperation.newInsert(
                            DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI)
                            .withValues(controlModeValues).build());

                } else if(driveStatusType.getTag().equals("localReference")){

                    controlModeValues.put("name", "localReference");
                    controlModeValues.put("value", isLocalReference);

                    operations.add(ContentProviderOperation.newInsert(
                            DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI)
                            .withValues(controlModeValues).build());

                } else if(driveStatusType.getTag().equals("running")){
                    controlModeValues.put("name", "running");
                    // running and started both come from isStarted, so the two rows always agree.
                    controlModeValues.put("value", isStarted ? 1 : 0);

                    operations.add(ContentProviderOperation.newInsert(
                            DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI)
                            .withValues(controlModeValues).build());

                } else if(driveStatusType.getTag().equals("started")){

                    controlModeValues.put("name", "started");
                    controlModeValues.put("value", isStarted ? 1 : 0);

                    operations.add(ContentProviderOperation.newInsert(
                            DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI)
                            .withValues(controlModeValues).build());

                } else if(driveStatusType.getTag().equals("directionReverse")) {

                    controlModeValues.put("name", "directionReverse");
                    controlModeValues.put("value", !isRunningForward);

                    operations.add(ContentProviderOperation.newInsert(
                            DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI)
                            .withValues(controlModeValues).build());

                } else if(driveStatusType.getTag().equals("inReference")){

                    controlModeValues.put("name", "inReference");
                    // inReference is written as 1 on every call, whatever the reference or started
                    // state.
                    controlModeValues.put("value", 1);

                    operations.add(ContentProviderOperation.newInsert(
                            DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI)
                            .withValues(controlModeValues).build());

                }
            }

            mContext.getContentResolver().applyBatch("com.zenrevo.spider.dummy.provider", operations);

        } catch (Exception e){
            // Errors are only logged, so a failed status write does not reach handleMessage or
            // start().
            Log.e(TAG, "handleStatusInsert(), " + e.getMessage());
        }

    }

    /**
     * Packs one I/O row into nine columns and writes nothing itself; the caller decides which
     * batch and URI it goes to.
     */
    private ContentValues getIOValues(int type, String title, int state, String desc, String param,
                                      double paramValue, double paramMin, double paramMax, String paramUnit){

        ContentValues ioValues = new ContentValues();
        ioValues.put("type", type);
        ioValues.put("title", title);
        ioValues.put("state", state);
        ioValues.put("desc", desc);
        ioValues.put("param", param);
        ioValues.put("param_value", paramValue);
        ioValues.put("param_min", paramMin);
        ioValues.put("param_max", paramMax);
        ioValues.put("param_unit", paramUnit);
        return ioValues;
    }

    /**
     * Dispatches UI commands by message.what. Start, stop and direction changes flip a field and
     * rewrite status, and the live values they affect change on the next tick. A control mode
     * change reads both flags and rewrites summary and status. Control settings go to
     * updateControlSetting, and parameter edits are parsed from the "parameter" JSON extra. Codes
     * not listed are ignored.
     */
    public void handleMessage(Message message){
        if(message.what == AppCommons.MESSAGE_DRIVE_STOP){
            isStarted = false;
            handleStatusUpdate();
        } else if(message.what == AppCommons.MESSAGE_DRIVE_START) {
            isStarted = true;
            handleStatusUpdate();
        } else if(message.what == AppCommons.MESSAGE_DRIVE_CHANGE_DIRECTION) {
            // toggle direction
            isRunningForward = !isRunningForward;
            handleStatusUpdate();
        } else if(message.what == AppCommons.MESSAGE_FAULT_RESET) {
            // remove faults, warnings stay
            String where = "type='1'";
            // Removes only rows stored with type '1', matching the type handleFaultInsert was
            // given in start().
            mContext.getContentResolver().delete(DummyDatabaseContract.SPIDER_DEMO_FAULTS_WARNINGS_URI, where, null);
        } else if(message.what == AppCommons.MESSAGE_DRIVE_CHANGE_CONTROL_MODE){

            // Missing extras read as false, so a message without them selects the remote summary.
            isLocalStartStop = message.getData().getBoolean("extra_is_local_start_stop", false);
            isLocalReference = message.getData().getBoolean("extra_is_local_reference", false);

            Log.v(TAG, "handleMessage(), local mode set to " + isLocalStartStop + "/" + isLocalReference);

            if(isLocalStartStop && isLocalReference){
                handleControlSummaryInsertLocal();
            } else {
                handleControlSummaryInsertRemote();
            }

            handleStatusUpdate();

        } else if(message.what == AppCommons.MESSAGE_SET_CONTROL_SETTING){
            updateControlSetting(message);
        } else if (message.what == AppCommons.MESSAGE_SET_PARAM){

            try {
                String paramJson = message.getData().getString("parameter");
                JSONObject json = new JSONObject(paramJson);
                Log.i(TAG, "Dummy JSON: " + paramJson);

                // A non-empty "data" array marks a packed-boolean parameter; otherwise the JSON is
                // read as an ordinary Parameter.
                if(json.optJSONArray("data") != null &&
                        json.optJSONArray("data").length() > 0){
                    PackedBooleanParameter parameter = new PackedBooleanParameter().fromJSON(json);
                    parameterInsert(parameter);
                } else {
                    Parameter parameter = new Parameter().fromJSON(json);
                    // Selecting a macro also writes the "Macro active" row with the chosen value
                    // and the name looked up in the parameter's own discrete list, before the
                    // selection itself is stored.
                    if(isMacroSelectParameter(parameter)){
                        parameterInsert(136, ParameterMap.FEATURE_GROUP_ID_SYSTEM,
                                ParameterMap.FEATURE_PARAM_ID_SYSTEM_MACRO_ACTIVE,
                                0.0, 100.0, parameter.getValue(), 1,
                                "Macro active", "NoUnit",
                                getMacroNameFromDiscreteList(parameter),
                                null,
                                0,
                                "", 0);
                    }
                    parameterInsert(parameter);
                }

            } catch (JSONException e){
                // Malformed JSON becomes a RuntimeException thrown out of handleMessage to whoever
                // delivered the message.
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * True only when both the group id and the parameter id match the macro-select constants; any
     * other parameter is stored without the extra row.
     */
    private boolean isMacroSelectParameter(Parameter parameter){
        return parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_SYSTEM &&
                parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_SYSTEM_MACRO_SELECT;

    }

    /**
     * Scans the parameter's discrete values for the one whose value equals the parameter's value.
     * When several entries match, the last one wins, and a null parameter or no match returns "".
     * For example, value 11 with an entry {11, "3-wire"} returns "3-wire".
     */
    private String getMacroNameFromDiscreteList(Parameter parameter){
        String name = "";

        if(parameter != null){

            List<ParameterDiscreteValue> discreteValuePairs = parameter.getDiscreteValues();

            for(ParameterDiscreteValue discreteValue : discreteValuePairs){
                int value = discreteValue.getValue();
                String valueName = discreteValue.getValueName();

                if(value == parameter.getValue()){
                    name = valueName;
                    Log.i(TAG, "getMacroNameFromDiscreteList(), found macro name " + valueName);
                }
            }
        }

        return name;
    }

    /**
     * List id 1 replaces the reference source and id 2 the start/stop/direction source. Any other
     * id, including the 0 returned for a missing extra, leaves values empty and the where clause
     * null before the update call.
     */
    private void updateControlSetting(Message message){

        int commissioningListId = message.getData().getInt("extra_commissioning_list_id");
        String tag = message.getData().getString("extra_control_setting_tag");

        String where = null;
        String[] whereArgs = null;

        ContentValues values = new ContentValues();

        if(commissioningListId == 1){

            where = "ref_from=?";
            // The where argument is taken from the field before the field is overwritten, so the
            // update finds the row by its old tag and writes the new one. For example, with
            // "ai1_directly" stored, the update runs where ref_from='ai1_directly'.
            whereArgs = new String[]{String.valueOf(mReferenceFrom)};
            values.put("ref_from", tag);
            // The field changes even if the update below matches no row, so later updates match
            // against the new tag.
            mReferenceFrom = tag;

        } else if (commissioningListId == 2){

            where = "std_from=?";
            whereArgs = new String[]{String.valueOf(mStartStopDirFrom)};
            values.put("std_from", tag);
            mStartStopDirFrom = tag;

        }

        // updated is the number of rows the provider reports as changed; when it is 0 only the log
        // line is skipped and no error is raised.
        int updated = mContext.getContentResolver().update(DummyDatabaseContract.SPIDER_DEMO_SOURCE_DATA_URI,
                values, where, whereArgs);
        if(updated > 0){
            Log.v(TAG, "handleMessage(), updated reference source to " + tag);
        }
    }


}
