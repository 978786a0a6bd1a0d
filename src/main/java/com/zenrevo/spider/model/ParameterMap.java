/*
 * Holds one process-wide table that maps feature name strings to Parameter objects, each built
 * from a byte code plus a group id and a param id. Entries that are addressed by the byte code
 * alone carry NO_ID (-1) in both ids. The private constructor fills the table once, ending with
 * addLimitFeatures, and getInstance creates that single instance lazily. Callers fetch parameters
 * by name through getFeatureSet or through fixed bundles built on it or on direct map reads.
 * getFeatureName maps a Parameter back to its name by comparing ids, and after construction the
 * table is only read.
 */
package com.zenrevo.spider.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterMap {

    public static final int FEATURE_PARAM_ID_SPEED_SCALING = 1;
    public static final int FEATURE_PARAM_ID_FREQUENCY_SCALING = 2;
    public static final int FEATURE_PARAM_ID_TORQUE_SCALING = 3;
    public static final int FEATURE_PARAM_ID_LIMIT_TORQUE_1_MIN = 19;
    public static final int FEATURE_PARAM_ID_LIMIT_TORQUE_1_MAX = 20;
    public static final int FEATURE_PARAM_ID_LIMIT_TORQUE_2_MIN = 23;
    public static final int FEATURE_PARAM_ID_LIMIT_TORQUE_2_MAX = 24;
    /**
     * Both torque-limit-select names equal 18, which is also FEATURE_PARAMID_AI1_MAX, so a bare id
     * of 18 identifies nothing without its group.
     */
    public static final int FEATURE_PARAM_ID_LIMIT_TORQUE_SEL = 18;
    public static final int FEATURE_PARAM_ID_TORQUE_LIM_SELECT = 18;
    private volatile static ParameterMap sInstance=null;

    /**
     * These strings are the map keys. The fields are not final, and the table keeps whatever value
     * each field holds when the constructor runs, so reassigning one later makes lookups through
     * that field return null.
     */
    public static String FEATURE_ACTUAL_REF= "feature_actual_ref";
    public static String FEATURE_ACTIVE_REF="feature_active_ref";
    public static String FEATURE_TORQUE="feature_torque";
    public static String FEATURE_CURRENT="feature_current";
    public static String FEATURE_MOTOR_CONTROL_MODE="feature_motor_control_mode";

    public static String FEATURE_GET_FAULTS_AND_WARNINGS="feature_get_faults_and_warnings";
    public static String FEATURE_GET_ACTIVE_LIMITS="feature_get_active_limits";
    public static String FEATURE_GET_INHIBITS="feature_get_inhibits";

    public static String FEATURE_GET_DEVICE_INFO="feature_get_device_info";

    public static String FEATURE_GET_STATUS="feature_get_status";

    /**
     * The EXT1 and EXT2 command keys never get an entry in the constructor, so a lookup by either
     * one yields null.
     */
    public static String FEATURE_GET_EXT1_COMMANDS="feature_get_ext1_commands";

    public static String FEATURE_GET_EXT2_COMMANDS="feature_get_ext2_commands";

    public static String FEATURE_GET_CONTROL_SUMMARY="feature_get_control_summary";
    public static String FEATURE_START_DRIVE="start_drive";

    public static String FEATURE_GET_INPUT_SUMMARY="feature_get_input_summary";
    public static String FEATURE_GET_OUTPUT_SUMMARY="feature_get_output_summary";

    public static String FEATURE_DASHBOARD="feature_dashboard";
    public static String FEATURE_HARDWARE="feature_hardware";

    public static String FEATURE_DATETIME="feature_datetime";

    public static String FEATURE_UNITS ="feature_units";
    public static String FEATURE_LANGUAGE ="feature_language";
    public static String FEATURE_NOMINAL_VALUES ="feature_nominal_values";
    public static String FEATURE_GET_DATETIME ="feature_get_datetime";

    public static String FEATURE_START_STOP_MODE="feature_start_stop";
    public static String FEATURE_FREQUENCY_SCALING="feature_frequency_scaling";
    public static String FEATURE_MACRO_DATA="feature_macro_data";
    public static String FEATURE_REFERENCE_FROM_DATA="feature_reference_from_data";
    public static String FEATURE_AI_SCALING_AND_LIMITS_DATA="feature_ai_scaling_data";
    public static String FEATURE_ACCEL_DECEL_DATA="feature_accel_decel_data";

    public static String FEATURE_CONTROL_MODE_INFO="feature_control_mode_info";
    //todo add to layout
    public static String FEATURE_MIN_SPEED ="feature_limits_min_speed";
    public static String FEATURE_MAX_SPEED ="feature_limits_max_speed";
    public static String FEATURE_MIN_FREQ ="feature_limits_min_freq";
    public static String FEATURE_MAX_FREQ ="feature_limits_max_freq";
    public static String FEATURE_MAX_CURRENT ="feature_limits_max_current";
    /**
     * FEATURE_MAX_TORQUE is the one limit key that addLimitFeatures does not put, so
     * getFeatureSet(FEATURE_MAX_TORQUE) returns a null element.
     */
    public static String FEATURE_MAX_TORQUE ="feature_limits_max_torque";

    public static final int FEATURE_PARAMID_AI1_UNIT=15;
    public static final int FEATURE_PARAMID_AI1_MIN=17;
    public static final int FEATURE_PARAMID_AI1_MAX=18;
    public static final int FEATURE_PARAMID_AI1_SCALED_MIN=19;
    public static final int FEATURE_PARAMID_AI1_SCALED_MAX=20;

    public static final int FEATURE_PARAMID_AI2_UNIT=25;
    public static final int FEATURE_PARAMID_AI2_MIN=27;
    public static final int FEATURE_PARAMID_AI2_MAX=28;
    public static final int FEATURE_PARAMID_AI2_SCALED_MIN=29;
    public static final int FEATURE_PARAMID_AI2_SCALED_MAX=30;

    public static final int FEATURE_PARAMID_LIMITS_AI_SUPERVISION_FUNCTION=3;
    public static final int FEATURE_PARAMID_LIMITS_AI_SUPERVISION_SELECTION=4;

    public static final int FEATURE_PARAMID_LIMITS_MIN_SPEED=11;
    public static final int FEATURE_PARAMID_LIMITS_MAX_SPEED=12;
    public static final int FEATURE_PARAMID_LIMITS_MIN_FREQ=13;
    public static final int FEATURE_PARAMID_LIMITS_MAX_FREQ=14;
    public static final int FEATURE_PARAMID_LIMITS_MIN_TORQ_1=19;
    public static final int FEATURE_PARAMID_LIMITS_MAX_TORQ_1=20;
    public static final int FEATURE_PARAMID_LIMITS_MIN_TORQ_2=23;
    public static final int FEATURE_PARAMID_LIMITS_MAX_TORQ_2=24;
    public static final int FEATURE_PARAMID_LIMITS_MAX_CURRENT=17;

    /**
     * Group ids pair with param ids to address one value. TORQUE and CURRENT share group 1 and
     * differ only by param ids 10 and 7, which is the difference getFeatureName relies on.
     */
    public static int FEATURE_GROUP_ID_ACTUAL_REF=10000;
    public static int FEATURE_GROUP_ID_ACTIVE_REF=10001;
    public static int FEATURE_GROUP_ID_TORQUE=1;
    public static int FEATURE_GROUP_ID_CURRENT=1;
    public static int FEATURE_GROUP_ID_MOTOR_CONTROL_MODE=99;


    public static int FEATURE_GROUP_ID_START_STOP_DIRECTION=20;
    public static int FEATURE_GROUP_ID_START_STOP_MODE=21;
    public static int FEATURE_GROUP_ID_FREQ_REFERENCE_RAMP=28;
    public static int FEATURE_GROUP_ID_SYSTEM=96;
    public static int FEATURE_GROUP_ID_STANDARD_AI =12;
    public static int FEATURE_GROUP_ID_LIMITS=30;
    public static int FEATURE_GROUP_ID_MONITORING_SETTINGS=46;

    public static int FEATURE_GROUP_ID_OPERATION_MODE =19;

    public static int FEATURE_PARAM_ID_ACTUAL_REF=10000;
    public static int FEATURE_PARAM_ID_ACTIVE_REF=10001;
    public static int FEATURE_PARAM_ID_TORQUE =10;
    public static int FEATURE_PARAM_ID_CURRENT =7;
    public static int FEATURE_PARAM_ID_MOTOR_CONTROL_MODE=4;
    public static int FEATURE_PARAM_ID_SYSTEM_UNIT_SELECTION =16;
    public static int FEATURE_PARAM_ID_SYSTEM_LANGUAGE_SELECTION =1;
    public static int FEATURE_PARAM_ID_STOP_MODE=3;
    public static int FEATURE_PARAM_ID_ACCELERATION_TIME_1=72;
    public static int FEATURE_PARAM_ID_DECELERATION_TIME_1=73;

    public static int FEATURE_PARAM_ID_OP_MODE_ACTUAL=1;

    public static int FEATURE_PARAM_ID_EXT1_COMMANDS=1;

    public static int FEATURE_PARAM_ID_EXT2_COMMANDS=6;

    public static int FEATURE_PARAM_ID_EXT1_IN1_SRC=3;
    public static int FEATURE_PARAM_ID_EXT1_IN2_SRC=4;
    public static int FEATURE_PARAM_ID_EXT1_IN3_SRC=5;

    /**
     * Used for both ids of the entries addressed by byte code alone. Many entries share
     * NO_ID/NO_ID, so getFeatureName cannot tell those entries apart.
     */
    public static int NO_ID=-1;

    public static int FEATURE_PARAM_ID_MOTOR_DATA_TYPE=3;
    public static int FEATURE_PARAM_ID_MOTOR_DATA_CURRENT=6;
    public static int FEATURE_PARAM_ID_MOTOR_DATA_VOLTAGE=7;
    public static int FEATURE_PARAM_ID_MOTOR_DATA_FREQ=8;
    public static int FEATURE_PARAM_ID_MOTOR_DATA_SPEED=9;
    public static int FEATURE_PARAM_ID_MOTOR_DATA_POWER=10;
    public static int FEATURE_PARAM_ID_MOTOR_DATA_COS_PHI=11;
    public static int FEATURE_PARAM_ID_MOTOR_DATA_TORQUE=12;
    /**
     * Built during class initialization from the non-final fields above, so textual order matters:
     * declared before them, it would capture their default 0s instead of 3, 6, 7, 8, 9, 10, 11,
     * 12. The final modifier fixes the reference, not the elements.
     */
    public final static int[] MOTOR_NOMINAL_VALUE_PARAM_ID_ARRAY=new int[]{FEATURE_PARAM_ID_MOTOR_DATA_TYPE,FEATURE_PARAM_ID_MOTOR_DATA_CURRENT,
                                                                            FEATURE_PARAM_ID_MOTOR_DATA_VOLTAGE,FEATURE_PARAM_ID_MOTOR_DATA_FREQ,
                                                                            FEATURE_PARAM_ID_MOTOR_DATA_SPEED,FEATURE_PARAM_ID_MOTOR_DATA_POWER,
                                                                            FEATURE_PARAM_ID_MOTOR_DATA_COS_PHI,FEATURE_PARAM_ID_MOTOR_DATA_TORQUE};

    public static int FEATURE_PARAM_ID_SYSTEM_MACRO_SELECT=4;
    public static int FEATURE_PARAM_ID_SYSTEM_MACRO_ACTIVE=5;
    /**
     * Written only in the constructor and read afterwards. HashMap is not synchronized, so any
     * later write would need locking across the threads that share the singleton.
     */
    private Map<String,Parameter> mParameterMap=new HashMap<String,Parameter>();
    /**
     * Follows fields 151 and 152 for the same ordering reason as the nominal-value array, so it
     * holds 4 and 5.
     */
    public final static int[] MACRO_PARAM_ID_ARRAY=new int[]{FEATURE_PARAM_ID_SYSTEM_MACRO_SELECT,FEATURE_PARAM_ID_SYSTEM_MACRO_ACTIVE};

    /**
     * Each put keys one feature string to a Parameter made from a byte code, a group constant and
     * a param constant. All the keys are distinct, so no put replaces another; a repeated key
     * would keep only the later entry.
     */
    private ParameterMap() {
        //TODO use data file instead of this (hard-coded entries)
        mParameterMap.put(FEATURE_ACTUAL_REF,new Parameter((byte)0x83,FEATURE_GROUP_ID_ACTUAL_REF, FEATURE_PARAM_ID_ACTUAL_REF));
        mParameterMap.put(FEATURE_ACTIVE_REF,new Parameter((byte)0x83,FEATURE_GROUP_ID_ACTIVE_REF, FEATURE_PARAM_ID_ACTIVE_REF));
        mParameterMap.put(FEATURE_TORQUE,new Parameter((byte)0x8f,FEATURE_GROUP_ID_TORQUE, FEATURE_PARAM_ID_TORQUE));
        mParameterMap.put(FEATURE_CURRENT,new Parameter((byte)0x8e,FEATURE_GROUP_ID_CURRENT, FEATURE_PARAM_ID_CURRENT));
        mParameterMap.put(FEATURE_MOTOR_CONTROL_MODE,new Parameter((byte)0xa3,FEATURE_GROUP_ID_MOTOR_CONTROL_MODE, FEATURE_PARAM_ID_MOTOR_CONTROL_MODE));

        // These request-only entries use NO_ID for both ids, so only their byte codes set them
        // apart.
        mParameterMap.put(FEATURE_GET_FAULTS_AND_WARNINGS,new Parameter((byte)0x95,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_GET_ACTIVE_LIMITS,new Parameter((byte)0x93,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_GET_INHIBITS,new Parameter((byte)0x94,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_GET_DEVICE_INFO,new Parameter((byte)0x91,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_GET_STATUS,new Parameter((byte)0x96,NO_ID, NO_ID));
        // Unlike its byte-code-only neighbours, control summary carries group 20 and param 3, the
        // value of FEATURE_PARAM_ID_EXT1_IN1_SRC.
        mParameterMap.put(FEATURE_GET_CONTROL_SUMMARY,new Parameter((byte)0x97,FEATURE_GROUP_ID_START_STOP_DIRECTION, FEATURE_PARAM_ID_EXT1_IN1_SRC));
        mParameterMap.put(FEATURE_START_DRIVE,new Parameter((byte)0x85,NO_ID, NO_ID));

        mParameterMap.put(FEATURE_GET_INPUT_SUMMARY,new Parameter((byte)0x9a,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_GET_OUTPUT_SUMMARY,new Parameter((byte)0x9b,NO_ID, NO_ID));

        mParameterMap.put(FEATURE_DASHBOARD,new Parameter((byte)0xa0,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_HARDWARE,new Parameter((byte)0xa4,NO_ID, NO_ID));
        // FEATURE_DATETIME and FEATURE_GET_DATETIME both get 0xa5 with NO_ID ids, so they are two
        // separate Parameter objects built from the same arguments.
        mParameterMap.put(FEATURE_DATETIME,new Parameter((byte)0xa5,NO_ID, NO_ID));
        // Units and language share byte code 0x88 and group 96, and differ only in param id (16
        // versus 1).
        mParameterMap.put(FEATURE_UNITS,new Parameter((byte)0x88,FEATURE_GROUP_ID_SYSTEM, FEATURE_PARAM_ID_SYSTEM_UNIT_SELECTION));
        mParameterMap.put(FEATURE_LANGUAGE,new Parameter((byte)0x88,FEATURE_GROUP_ID_SYSTEM, FEATURE_PARAM_ID_SYSTEM_LANGUAGE_SELECTION));
        mParameterMap.put(FEATURE_NOMINAL_VALUES,new Parameter((byte)0xa8,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_GET_DATETIME,new Parameter((byte)0xa5,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_START_STOP_MODE,new Parameter((byte)0x88,FEATURE_GROUP_ID_START_STOP_MODE, FEATURE_PARAM_ID_STOP_MODE));
        mParameterMap.put(FEATURE_FREQUENCY_SCALING,new Parameter((byte)0x88,FEATURE_GROUP_ID_MONITORING_SETTINGS, FEATURE_PARAM_ID_FREQUENCY_SCALING));
        mParameterMap.put(FEATURE_MACRO_DATA,new Parameter((byte)0xa9,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_REFERENCE_FROM_DATA,new Parameter((byte)0xaa,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_AI_SCALING_AND_LIMITS_DATA,new Parameter((byte)0xab,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_ACCEL_DECEL_DATA,new Parameter((byte)0xac,NO_ID, NO_ID));
        mParameterMap.put(FEATURE_CONTROL_MODE_INFO,new Parameter((byte)0xad,NO_ID, NO_ID));

        // Must run inside the constructor, because getMainDialsFeatureSet reads
        // FEATURE_MAX_CURRENT and only this call adds it.
        addLimitFeatures();

    }

    /**
     * Adds five limit keys, all with byte code 0x88 in group 30, using param ids 11, 12, 13, 14
     * and 17.
     */
    private void addLimitFeatures(){
        mParameterMap.put(FEATURE_MIN_SPEED,new Parameter((byte)0x88,
                FEATURE_GROUP_ID_LIMITS,
                FEATURE_PARAMID_LIMITS_MIN_SPEED));
        mParameterMap.put(FEATURE_MAX_SPEED,new Parameter((byte)0x88,
                FEATURE_GROUP_ID_LIMITS,
                FEATURE_PARAMID_LIMITS_MAX_SPEED));
        mParameterMap.put(FEATURE_MIN_FREQ,new Parameter((byte)0x88,
                FEATURE_GROUP_ID_LIMITS,
                FEATURE_PARAMID_LIMITS_MIN_FREQ));
        mParameterMap.put(FEATURE_MAX_FREQ,new Parameter((byte)0x88,
                FEATURE_GROUP_ID_LIMITS,
                FEATURE_PARAMID_LIMITS_MAX_FREQ));
        mParameterMap.put(FEATURE_MAX_CURRENT,new Parameter((byte)0x88,
                FEATURE_GROUP_ID_LIMITS,
                FEATURE_PARAMID_LIMITS_MAX_CURRENT));
    }


    /**
     * Returns one slot per argument, in argument order, each holding the stored Parameter
     * reference. An unknown key leaves null in its slot, no arguments give an empty array, and a
     * repeated key puts the same object in two slots. For example, getFeatureSet(FEATURE_HARDWARE,
     * "x") yields the hardware Parameter followed by null.
     */
    public Parameter[] getFeatureSet(String... args) {
        Parameter[] parameterArray=new Parameter[args.length];
        for(int i=0;i<args.length;i++) {
            parameterArray[i] = mParameterMap.get(args[i]);
        }
        return parameterArray;
    }

    /**
     * Returns the entries in a fixed order: faults and warnings, active limits, then inhibits.
     * Each call builds a new list, so callers can change it without touching the table.
     */
    public List<Parameter> getEventFeatures() {
        List<Parameter> parameterList=new ArrayList<>();
        parameterList.add(mParameterMap.get(FEATURE_GET_FAULTS_AND_WARNINGS));
        parameterList.add(mParameterMap.get(FEATURE_GET_ACTIVE_LIMITS));
        parameterList.add(mParameterMap.get(FEATURE_GET_INHIBITS));
        return parameterList;
    }

    /**
     * Holds the same single entry as getDashboardFeatures, but as a list instead of an array.
     */
    public List<Parameter> getDashboardFeatureSet(){
        List<Parameter> parameterList=new ArrayList<>();
        parameterList.add(mParameterMap.get(FEATURE_DASHBOARD));
        return parameterList;
    }

    /**
     * Returns eight entries in the listed order, including the FEATURE_MAX_CURRENT limit that
     * addLimitFeatures adds.
     */
    public List<Parameter> getMainDialsFeatureSet(){//contains params for all dials and controls
        List<Parameter> parameterList=new ArrayList<>();
        parameterList.add(mParameterMap.get(FEATURE_GET_DEVICE_INFO));
        parameterList.add(mParameterMap.get(FEATURE_ACTUAL_REF));
        parameterList.add(mParameterMap.get(FEATURE_ACTIVE_REF));
        parameterList.add(mParameterMap.get(FEATURE_TORQUE));
        parameterList.add(mParameterMap.get(FEATURE_CURRENT));
        parameterList.add(mParameterMap.get(FEATURE_GET_STATUS));
        parameterList.add(mParameterMap.get(FEATURE_MOTOR_CONTROL_MODE));
        parameterList.add(mParameterMap.get(FEATURE_MAX_CURRENT));
        return parameterList;
    }

    public List<Parameter> getControlSummaryFeatureSet(){
        List<Parameter> parameterList=new ArrayList<>();
        parameterList.add(mParameterMap.get(FEATURE_GET_CONTROL_SUMMARY));
        return parameterList;
    }

    public Parameter[] getDashboardFeatures() {
        return getFeatureSet(FEATURE_DASHBOARD);
    }

    public Parameter[] getIOFeatures() {
        return getFeatureSet(FEATURE_GET_INPUT_SUMMARY, FEATURE_GET_OUTPUT_SUMMARY);
    }

    public Parameter[] getHWFeatures() {
        return getFeatureSet(FEATURE_HARDWARE);
    }

    /**
     * Returns nine slots in this order. Slots 0 and 4 hold the two datetime Parameters, which are
     * built from the same arguments.
     */
    public Parameter[] getCommissioningFeatures() {
        return getFeatureSet(FEATURE_DATETIME,FEATURE_UNITS,FEATURE_LANGUAGE,FEATURE_NOMINAL_VALUES,FEATURE_GET_DATETIME,FEATURE_ACCEL_DECEL_DATA,FEATURE_MACRO_DATA,FEATURE_REFERENCE_FROM_DATA,FEATURE_AI_SCALING_AND_LIMITS_DATA);
    }

    public Parameter[] getMacroListFeatures(){
        return getFeatureSet(FEATURE_MACRO_DATA);
    }

    /**
     * Scans every entry and returns the first key whose value matches both the group id and the
     * param id. The byte code is never compared, and HashMap iteration order is unspecified, so a
     * NO_ID/NO_ID Parameter may resolve to any of the byte-code-only names. Group 96 with param 16
     * resolves to feature_units, while group 96 with param 1 resolves to feature_language. No
     * match returns null, and a null argument throws NullPointerException at getGroupId.
     */
    public String getFeatureName(Parameter parameter){
        String featureName=null;
        Iterator it=mParameterMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry pairs=(Map.Entry)it.next();
            Parameter queryParameter= (Parameter) pairs.getValue();
            if(queryParameter.getGroupId()==parameter.getGroupId() && queryParameter.getParamId()==parameter.getParamId()) {
                 featureName=(String)pairs.getKey();
                 break;
            }
        }
        return featureName;
    }

    /**
     * Uses double-checked locking. The unlocked first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building a map.
     */
    public static ParameterMap getInstance(){
        if(sInstance==null){
            synchronized (ParameterMap.class){
                if(sInstance==null){
                    sInstance=new ParameterMap();
                }
            }
        }
        return sInstance;

    }


}
