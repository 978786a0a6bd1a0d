package com.zenrevo.spider.utility;

/**
 * Message IDs are plain int codes matched against incoming and outgoing messages, so each value
 * within one message family must stay unique and must not be changed without changing the other
 * side.
 */
public class DriveConstants {
    /**
     * Negative on purpose, so it cannot collide with any message ID or with the DRIVEAPI status
     * codes below.
     */
    public static final int PHLOEM_ERR_CODE = -23;

    //Message ID constants for phloembus
    public static final int MESS_ID_DRIVE_FOUND = 1;
    public static final int MESS_ID_GROUP_FOUND = 2;
    public static final int MESS_ID_PARAM_FOUND = 3;
    public static final int MESS_ID_DRIVE_NOTIFY = 4;
    public static final int MESS_ID_NO_MESSAGE = 0;
    /**
     * The phloembus IDs are not in numeric order; check the whole class for a clash before adding
     * a value.
     */
    public static final int MESS_ID_SCAN_GROUP = 141;
    public static final int MESS_ID_START_SCAN = 138;
    public static final int MESS_ID_RELOAD_DONE = 16;
    public static final int MESS_ID_PRINT_EVENT = 255;
    /**
     * Hex and decimal are mixed; 0xfd is 253, 0xfe is 254 and 255 is taken by MESS_ID_PRINT_EVENT.
     */
    public static final int MESS_ID_LOOPBACK = 0xfd;
    public static final int MESS_ID_PRINT_ERROR = 0xfe;

    public static final int MESS_ID_GET_DATETIME = 165;
    public static final int MESS_ID_SET_DATETIME= 166;

    //Phloem parameters:
    public static final int MESS_ID_PHLOEMBUS = 208;
    public static final int MESS_ID_DEVICE_INFO = 145;

    public static final int MESS_ID_DRIVE_READY = 140;
    public static final int MESS_ID_FAULT_RESET = 135;
    public static final int MESS_ID_READ_PARAM = 136;
    public static final int MESS_ID_WRITE_PARAM = 137;

    // Messages ID constants for CSP
    public static final int MESS_ID_GET_HEARTBEAT = 139;
    public static final int MESS_ID_GET_CURRENT = 142;
    public static final int MESS_ID_GET_TORQUE = 143;
    public static final int MESS_ID_GET_MODE = 129;
    public static final int MESS_ID_GET_REF_SPEED = 131;
    public static final int MESS_ID_GET_STATUS = 150;

    public static final int MESS_ID_SET_MODE = 130;
    public static final int MESS_ID_SET_REF_SPEED = 132;
    public static final int MESS_ID_START = 133;
    public static final int MESS_ID_STOP = 134;
    public static final int MESS_ID_GET_CONTROL_SUMMARY = 151;

    //Query multiple values messages
    public static final int MESS_ID_MULTI_READ_PARAMS = 0x80;

    // Gets the dashboard data
    public static final int MESS_ID_GET_DASHBOARD = 0xA0;

    // Direction message constants
    public static final int MESS_ID_CHANGE_DIRECTION = 161;

    public static final int MESS_ID_CHANGE_CONTROL_MODE = 162;

    //Get motor control mode information
    public static final int MESS_ID_MOTOR_CONTROL_MODE = 0xA3;

    //Gets the hardware view
    public static final int MESS_ID_GET_HARDWARE_VIEW = 0xA4;

    //Message ID constant to set one parameter.
    public final static int MESS_ID_SET_VALUE = 0xA7;

    //Gets the nominal values.
    public final static int MESS_ID_GET_NOMINAL_VALUES = 0xA8;

    //Fetches reference data.
    public final static int MESS_ID_GET_REFERENCE_FROM_DATA = 0xAA;

    //Fetches analog input scalings and limits.
    public final static int MESS_ID_GET_AI_SCALING_AND_LIMITS_DATA = 0xAB;

    //Fetches acceleration and deceleration data.
    public final static int MESS_ID_GET_ACCEL_DECEL_DATA = 0xAC;

    //Fetches macro data
    public final static int MESS_ID_GET_MACRO_DATA = 0xA9;

    //Sets multiple parameter values
    public final static int MESS_ID_SET_VALUES = 0xAF;

    //Gets macro values
    public final static int MESS_ID_GET_MACRO_VALUES = 0xB2;

    //Sets the drive name
    public final static int MESS_ID_SET_DRIVE_NAME = 0xAE;

    //Gets the event log.
    public final static int MESS_ID_GET_EVENT_LOG =0xB1;

    /**
     * These 5x values are a separate family from the drive message IDs and are only unique among
     * themselves.
     */
    public static final int MESSAGE_DISCONNECT = 57;
    public static final int MESSAGE_PAIRING_CANCELLED_BY_USER = 58;
    public static final int MESSAGE_BT_DEVICE_FOUND = 59;

    // Bluetooth related messages
    public static final int MESSAGE_BT_STATE_CHANGE = 50;
    public static final int MESSAGE_BT_DATA_RECEIVED = 51;
    public static final int MESSAGE_BT_DATA_WRITE = 52;
    public static final int MESSAGE_BT_CONN_ERROR = 53;
    public static final int MESSAGE_BT_DEVICE_INFO = 54;
    public static final int MESSAGE_BT_CONNECTED_DEVICE_INFO = 55;
    public static final int MESSAGE_BT_DEVICE_UUID_FOUND = 56;

    /**
     * Zero means success; an API error and a drive-reported error are told apart by sign.
     */
    public static final int DRIVEAPI_STATUS_OK = 0;
    public static final int DRIVEAPI_STATUS_ERROR = -1;
    public static final int DRIVEAPI_STATUS_DRIVE_ERROR = 1;

    // Message ID constants for fault
    public static final int MESS_ID_GET_FAULTS_AND_WARNINGS = 146;
    public static final int MESS_ID_GET_INHIBITS = 148;
    public static final int MESS_ID_GET_ACTIVE_LIMITS = 147;
    public static final int MESS_ID_GET_ACTIVE_FAULTS_AND_WARNINGS = 149;

    // Message ID constants for Lang File upload
    public static final int MESS_ID_LANG_FILE_UPLOAD_START = 152;
    public static final int MESS_ID_LANG_FILE_UPLOAD_STOP = 153;
    public static final int MESS_ID_GET_DIGITAL_INPUT_SUMMARY = 154;
    public static final int MESS_ID_GET_OUTPUT_SUMMARY = 155;
    public static final int MESS_ID_GET_ANALOG_INPUT_SUMMARY = 180;
    public static final int MESS_ID_GET_ACTIVE_INHIBITS = 181;
    public static final int MESS_ID_GET_CONTROL_MODE_INFO = 173;
    public static final int MESS_ID_SET_LANGUAGE = 176;

    /**
     * Shares the value 1 with DRIVEAPI_STATUS_DRIVE_ERROR and MESS_ID_DRIVE_FOUND, so it must only
     * be compared within its own context.
     */
    public static final int PHLOEMBUS_ID_ERROR = 1;

    // Drive types and firmware families the drive validators accept.
    public static final String[] ACS_DRIVE_TYPES = {"ACS180", "ACS380", "ACS480", "ACS580", "ACS880", "ACH480", "ACH580", "ACQ580"};
    public static final String[] ASCC_DRIVE_TYPES = {"ASCC", "ASCD", "AINF"};
}
