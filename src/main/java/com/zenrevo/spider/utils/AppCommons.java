package com.zenrevo.spider.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.Drive;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.ui.widgets.StatusIconState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONException;

@SuppressWarnings("WeakerAccess")
public class AppCommons {

    public static final boolean DEBUG = true;
    public static final String SPIDER_PREFS = "Spider_Shared_Prefs";
    public static final String SPIDER_PREFS_TURN_BT_ON_AUTOMATICALLY = "spider_pref_turn_on_bt_auto";
    public static final String SPIDER_PREFS_DEMO_MODE = "spider_pref_demo_mode";
    public static final String SPIDER_PREFS_EULA_APPROVAL_TIMESTAMP = "spider_pref_eula_approval_timestamp";
    public static final String PREF_DRIVE_DATETIME = "spider_pref_drive_datetime";

    private static final String TAG = AppCommons.class.getSimpleName();

    // Serial Port Profile UUID
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final String NO_DATA = "N/A";
    public static final int EVENT_TYPE_NONE = -1;
    public static final int EVENT_TYPE_FAULT = 1;
    public static final int EVENT_TYPE_INHIBIT = 2;
    public static final int EVENT_TYPE_WARNING = 3;
    public static final int EVENT_TYPE_LIMIT = 4;
    public static final int EVENT_TYPE_STATUS = 5;

    // Language file parser constants
    public static final String DELIMITER = "=";
    public static final String UNIT_NAME_NO_UNIT = "NoUnit";
    public static final String VALUE_NAME_NO_TEXT = "<NO_TEXT>";

    public static final String DIALOG_TAG_INIT_CONN = "dialog_tag_init_conn";
    public static final String DIALOG_TAG_USER_DISCONNECT = "dialog_tag_user_disconnect";
    public static final String DIALOG_TAG_LOCAL_CONTROL = "dialog_tag_local_control";
    public static final String DIALOG_TAG_INCOMPATIBLE_FW = "dialog_tag_incompatible_fw";
    public static final String DIALOG_TAG_LANG_FILE = "dialog_tag_lang_file";

    // Bluetooth scan dialog type
    public static final int PROGRESS_DIALOG_BT_SCAN = 1;
    public static final int PROGRESS_DIALOG_INIT_CONN = 2;

    // Bluetooth originated connection state
    public static final int BT_DEVICE_CONN_STATE_DISCONNECTED = 0;
    public static final int BT_DEVICE_CONN_STATE_CONNECTED = 2;

    // Disconnect reason
    public static final String ERROR_DESC = "error_desc";

    // Torque limit set ids
    public static final int TORQUE_LIMIT_SET_1 = 0;
    public static final int TORQUE_LIMIT_SET_2 = 1;

    // Input types
    public static final int INPUT_DIGITAL = 0;
    public static final int INPUT_ANALOG = 1;

    // Output types
    public static final int OUTPUT_DIGITAL = 2;
    public static final int OUTPUT_ANALOG = 3;

    public static final int OP_MODE_TORQUE = 3;

    // Animation
    public static final int NO_ANIMATION = -1;
    public static final int DEFAULT_ANIMATION_DURATION = 500;

    // Date and time formats
    public static final String DEFAULT_DATETIME_DISPLAY_FORMAT = "dd MMM yyyy HH:mm:ss";
    public static final String DEFAULT_DATETIME_STORAGE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_DATE_TEMPLATE = "yyyy-MM-dd";
    public static final String DEFAULT_TIME_TEMPLATE = "HH:mm:ss";

    // Inhibit types
    public static final int INHIBIT_EMERGENCY_STOP_1 = 0;
    public static final int INHIBIT_EMERGENCY_STOP_2 = 1;
    public static final int INHIBIT_EMERGENCY_STOP_3 = 2;
    public static final int INHIBIT_FAULT_RESET = 3;
    public static final int INHIBIT_INTERNAL_START = 4;
    public static final int INHIBIT_JOGGING_ACTIVE = 5;
    public static final int INHIBIT_LOST_RUN_ENABLE = 6;
    public static final int INHIBIT_LOST_START_ENABLE = 7;
    public static final int INHIBIT_NOT_READY_RUN = 8;
    public static final int INHIBIT_SAFE_TORQUE_OFF = 9;

    // Limit types
    public static final int LIMIT_LOAD_ANGLE = 0;
    public static final int LIMIT_MAX_FREQUENCY = 1;
    public static final int LIMIT_MAX_INST_CURRENT = 2;
    public static final int LIMIT_MAX_SPEED_REF = 3;
    public static final int LIMIT_MAX_SPEED_RUSH_CONTROL = 4;
    public static final int LIMIT_MAX_TORQUE_REF = 5;
    public static final int LIMIT_MAX_USER_CURRENT = 6;
    public static final int LIMIT_MAX_USER_TORQUE = 7;
    public static final int LIMIT_MIN_FREQUENCY = 8;
    public static final int LIMIT_MIN_SPEED_REF = 9;
    public static final int LIMIT_MIN_SPEED_RUSH_CONTROL = 10;
    public static final int LIMIT_MIN_TORQUE_REF = 11;
    public static final int LIMIT_MIN_USER_TORQUE = 12;
    public static final int LIMIT_MOTOR_PULLOUT = 13;
    public static final int LIMIT_OVER_VOLTAGE = 14;
    public static final int LIMIT_THERMAL_LIMIT = 15;
    public static final int LIMIT_THERMAL_PROTECTION = 16;
    public static final int LIMIT_UNDER_VOLTAGE = 17;

    // Drive states
    public static final int STATE_FORWARD_STOPPED = 0;
    public static final int STATE_FORWARD_STOPPED_START_INHIBITED = 1;
    public static final int STATE_FORWARD_STOPPED_START_COMMANDED_BUT_INHIBITED = 2;
    public static final int STATE_FORWARD_RUNNING_AT_REFERENCE = 3;
    public static final int STATE_FORWARD_RUNNING_NOT_AT_REFERENCE = 4;
    public static final int STATE_FORWARD_RUNNING_AT_REFERENCE_ZERO = 5;
    public static final int STATE_FORWARD_FAULTED = 6;
    public static final int STATE_REVERSE_STOPPED = 7;
    public static final int STATE_REVERSE_STOPPED_START_INHIBITED = 8;
    public static final int STATE_REVERSE_STOPPED_START_COMMANDED_BUT_INHIBITED = 9;
    public static final int STATE_REVERSE_RUNNING_AT_REFERENCE = 10;
    public static final int STATE_REVERSE_RUNNING_NOT_AT_REFERENCE = 11;
    public static final int STATE_REVERSE_RUNNING_AT_REFERENCE_ZERO = 12;
    public static final int STATE_REVERSE_FAULTED = 13;
    public static final int STATE_NON_ROTATING_STOPPED = 14;
    public static final int STATE_NON_ROTATING_RUNNING_AT_SETPOINT = 15;
    public static final int STATE_NON_ROTATING_START_INHIBITED = 16;
    public static final int STATE_MAGNETIZATION = 17;
    public static final int STATE_PRE_HEATING = 18;
    public static final int STATE_PID_SLEEP = 19;

    /**
     * Enum class that represents inhibit type.
     */
    public enum DriveInhibitType {
        /**
         * Each tag is the name of the flag that carries this inhibit, and the type number equals
         * the matching INHIBIT_* int constant. Keep the two in step.
         */
        INHIBIT_EMERGENCY_STOP_1("isEmergencyStopOff1", 0),
        INHIBIT_EMERGENCY_STOP_2("isEmergencyStopOff2", 1),
        INHIBIT_EMERGENCY_STOP_3("isEmergencyStopOff3", 2),
        INHIBIT_FAULT_RESET("isFaultReset", 3),
        INHIBIT_INTERNAL_START("isInternalStartInhibit", 4),
        INHIBIT_JOGGING_ACTIVE("isJoggingActive", 5),
        INHIBIT_LOST_RUN_ENABLE("isLostRunEnable", 6),
        INHIBIT_LOST_START_ENABLE("isLostStartEnable", 7),
        INHIBIT_NOT_READY_RUN("isNotReadyRun", 8),
        INHIBIT_SAFE_TORQUE_OFF("isSafeTorqueOff", 9);

        private String mTag;
        private int mType;

        DriveInhibitType(String tag, int type) {
            this.mTag = tag;
            this.mType = type;
        }

        public String getTag() {
            return mTag;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Enum class that represents limit type.
     */
    public enum DriveLimitType {
        /**
         * Type numbers equal the matching LIMIT_* int constants, 0..17. Keep the two in step.
         */
        LIMIT_LOAD_ANGLE("isLoadAngle", 0),
        LIMIT_MAX_FREQUENCY("isMaximumFrequency", 1),
        LIMIT_MAX_INST_CURRENT("isMaximumInstantaneousCurrent", 2),
        LIMIT_MAX_SPEED_REF("isMaximumSpeedReference", 3),
        LIMIT_MAX_SPEED_RUSH_CONTROL("isMaximumSpeedRushControl", 4),
        LIMIT_MAX_TORQUE_REF("isMaximumTorqueReference", 5),
        LIMIT_MAX_USER_CURRENT("isMaximumUserCurrent", 6),
        LIMIT_MAX_USER_TORQUE("isMaximumUserTorque", 7),
        LIMIT_MIN_FREQUENCY("isMinimumFrequency", 8),
        LIMIT_MIN_SPEED_REF("isMinimumSpeedReference", 9),
        LIMIT_MIN_SPEED_RUSH_CONTROL("isMinimumSpeedRushControl", 10),
        LIMIT_MIN_TORQUE_REF("isMinimumTorqueReference", 11),
        LIMIT_MIN_USER_TORQUE("isMinimumUserTorque", 12),
        LIMIT_MOTOR_PULLOUT("isMotorPullout", 13),
        LIMIT_OVER_VOLTAGE("isOverVoltage", 14),
        LIMIT_THERMAL_LIMIT("isThermalLimit", 15),
        LIMIT_THERMAL_PROTECTION("isThermalProtection", 16),
        LIMIT_UNDER_VOLTAGE("isUnderVoltage", 17);

        private String mTag;
        private int mType;

        DriveLimitType(String tag, int type) {
            this.mTag = tag;
            this.mType = type;
        }

        public String getTag() {
            return mTag;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Represents drive active state.
     */
    public enum DriveStatus {
        ACTIVE(1), NOT_ACTIVE(0);

        private int mStatus;

        DriveStatus(int status) {
            mStatus = status;
        }

        public int getStatus() {
            return mStatus;
        }
    }

    /**
     * Enum class for dashboard status.
     */
    public enum DriveStatusType {
        /**
         * The type ordering 0..11 follows declaration order. Callers that index by type depend on
         * it.
         */
        FAULT("fault", 0),
        WARNING("warning", 1),
        IN_REFERENCE("inReference", 2),
        LOCAL_CONTROL("localControl", 3),
        LOCAL_REFERENCE("localReference", 4),
        RUNNING("running", 5),
        DC_CHARGED("dcCharged", 6),
        INHIBIT("inhibit", 7),
        STARTED("started", 8),
        REMOTE("remote", 9),
        DIRECTION_REVERSE("directionReverse", 10),
        DRIVE_NON_ROTATING("driveNonRotating", 11);

        private String mTag;
        private int mType;

        DriveStatusType(String tag, int type) {
            this.mTag = tag;
            this.mType = type;
        }

        public String getTag() {
            return mTag;
        }

        public int getType() {
            return mType;
        }
    }

    // Dashboard data loader ID's
    public static final int DRIVE_DATA_LOADER_ID = 1;
    /**
     * Has the same value as DRIVE_DATA_LOADER_ID, so the two names refer to one loader.
     */
    public static final int LOADER_ID_DRIVE_DATA = 1;
    public static final int DASHBOARD_PARAM_LOADER_ID = 2;
    public static final int DASHBOARD_FAULT_LOADER_ID = 3;
    public static final int DASHBOARD_LIMIT_LOADER_ID = 4;
    public static final int DASHBOARD_INHIBIT_LOADER_ID = 5;
    public static final int DASHBOARD_WARNING_LOADER_ID = 6;

    public static final int DASHBOARD_STATUS_LOADER_ID = 7;
    public static final int DASHBOARD_CONTROL_SUMMARY_LOADER_ID = 8;
    public static final int DASHBOARD_CONTROL_MODE_LOADER_ID = 9;
    public static final int COMMISSIONING_CONTROL_MODE_LOADER_ID = 10;
    public static final int COMMISSIONING_LOADER_ID = 11;
    public static final int COMMISSIONING_DRIVE_NAME_LOADER_ID = 12;
    public static final int COMMISSIONING_ACCEL_LOADER_ID = 13;
    public static final int COMMISSIONING_REF_SOURCE_LOADER_ID = 14;
    public static final int COMMISSIONING_AI_LOADER_ID = 15;

    public static final int IO_LOADER_ID = 16;
    public static final int LANGUAGE_LOADER_ID = 17;

    /**
     * 107 and 116 sit inside the 100-series demo range, so new IDs there must avoid them as well.
     */
    public static final int SETTINGS_DUMMY_CONTROL_MODE_LOADER_ID = 107;
    public static final int SETTINGS_CONTROL_MODE_LOADER_ID = 116;

    // Dummy ID's
    public static final int DASHBOARD_DUMMY_PARAM_LOADER_ID = 100;
    public static final int DASHBOARD_DUMMY_LIMIT_LOADER_ID = 101;
    public static final int DASHBOARD_DUMMY_INHIBIT_LOADER_ID = 102;
    public static final int DASHBOARD_DUMMY_WARNING_LOADER_ID = 103;
    public static final int DASHBOARD_DUMMY_FAULT_LOADER_ID = 104;
    public static final int DASHBOARD_DUMMY_CTRL_SUMMARY_LOADER_ID = 105;
    public static final int DASHBOARD_DUMMY_CONTROL_MODE_LOADER_ID = 106;
    public static final int DASHBOARD_DUMMY_STATUS_LOADER_ID = 108;
    public static final int COMMISSIONING_DUMMY_LOADER_ID = 109;

    public static final int COMMISSIONING_DUMMY_DRIVE_NAME_LOADER_ID = 110;
    public static final int COMMISSIONING_ACCEL_DUMMY_LOADER_ID = 111;
    public static final int COMMISSIONING_DUMMY_REF_SOURCE_LOADER_ID = 112;
    public static final int COMMISSIONING_DUMMY_AI_LOADER_ID = 113;
    public static final int IO_DUMMY_LOADER_ID = 114;
    public static final int LANGUAGE_DUMMY_LOADER_ID = 115;

    // Drive message ID's
    public static final int ID_NO_MESSAGE = 0;
    public static final int ID_DRIVE_FOUND = 1;
    public static final int ID_GROUP_FOUND = 2;
    public static final int ID_PARAM_FOUND = 3;
    public static final int ID_READ_PARAM = 136;
    public static final int ID_WRITE_PARAM = 137;
    public static final int ID_RESET = 135;
    public static final int ID_START_SCAN = 138;
    public static final int ID_GET_HEARTBEAT = 139;
    public static final int ID_DRIVE_READY = 140;
    public static final int ID_SCAN_GROUP = 141;
    public static final int ID_READ_CURRENT = 142;
    public static final int ID_READ_TORQUE = 143;
    public static final int ID_READ_DEVICE_INFO = 145;
    public static final int ID_GET_FAULTS_AND_WARNINGS = 146;
    public static final int ID_GET_ACTIVE_LIMITS = 147;
    public static final int ID_GET_INHIBITS = 148;
    public static final int ID_GET_ACTIVE_FAULTS_AND_WARNINGS = 149;
    public static final int ID_GET_STATUS = 150;
    public static final int ID_GET_CONTROL_SUMMARY = 151;
    public static final int ID_LANG_FILE_UPLOAD_START = 152;
    public static final int ID_LANG_FILE_UPLOAD_STOP = 153;
    public static final int ID_GET_INPUT_SUMMARY = 154;
    public static final int ID_GET_OUTPUT_SUMMARY = 155;
    public static final int ID_GET_MODE = 129;
    public static final int ID_SET_MODE = 130;
    public static final int ID_GET_REF_SPEED = 131;
    public static final int ID_SET_REF_SPEED = 132;
    public static final int ID_START = 133;
    public static final int ID_STOP = 134;
    public static final int ID_CHANGE_DIRECTION = 161;
    public static final int ID_CHANGE_CONTROL_MODE = 162;
    public static final int ID_MOTOR_CONTROL_MODE = 163;
    public static final int ID_GET_DRIVE_INFO = 164;
    public static final int ID_GET_DATETIME = 165;
    public static final int ID_SET_DATETIME = 166;
    public static final int ID_GET_DASHBOARD = 160;
    public static final int ID_SET_VALUE = 167;
    public static final int ID_GET_NOMINAL_VALUES = 168;
    public static final int ID_GET_MACRO_DATA = 169;
    public static final int ID_GET_REFERENCE_FROM_DATA = 170;
    public static final int ID_GET_AI_SCALING_AND_LIMITS_DATA = 171;
    public static final int ID_GET_ACCEL_DECEL_DATA = 172;
    public static final int ID_GET_CONTROL_MODE_INFO = 173;
    public static final int ID_SET_DRIVE_NAME = 174;
    public static final int ID_SET_VALUES = 175;
    public static final int ID_SET_LANGUAGE = 176;

    // PHLOEMBUS status and error code
    public static final int ID_PHLOEMBUS_STATUS = 0xd0;
    /**
     * Negative code that marks a PHLOEMBUS error reply, kept apart from the positive message IDs.
     */
    public static final int PHLOEM_ERR_CODE = -23;

    public static final int ID_LOOPBACK = 0xFD;
    public static final int ID_PRINT_ERROR = 0xFE;
    public static final int ID_PRINT_EVENT = 0xFF;

    // Bluetooth messages
    public static final int MESSAGE_BT_STATE_CHANGE = 50;
    public static final int MESSAGE_BT_DATA_RECEIVED = 51;
    public static final int MESSAGE_BT_DATA_WRITE = 52;
    public static final int MESSAGE_BT_CONN_ERROR = 53;
    public static final int MESSAGE_BT_DEVICE_INFO = 54;
    public static final int MESSAGE_BT_CONNECTED_DEVICE_INFO = 55;
    public static final int MESSAGE_BT_DEVICE_UUID_FOUND = 56;
    public static final int MESSAGE_DISCONNECT = 57;
    public static final int MESSAGE_PAIRING_CANCELLED_BY_USER = 58;
    public static final int MESSAGE_BT_DEVICE_FOUND = 59;

    // Client to service messages
    public static final int MESSAGE_REGISTER_CLIENT = 100;
    public static final int MESSAGE_UNREGISTER_CLIENT = 101;
    public static final int MESSAGE_BT_DEVICE_SELECTED = 102;
    public static final int MESSAGE_BT_SCAN_STARTED = 103;
    public static final int MESSAGE_BT_SCAN_MANUAL_STOP = 105;
    public static final int MESSAGE_BT_LIST_CLEAR = 106;
    public static final int MESSAGE_SETUP_DASHBOARD = 107;
    public static final int MESSAGE_DRIVE_START = 108;
    public static final int MESSAGE_DRIVE_STOP = 109;
    public static final int MESSAGE_BT_ENABLER_OK = 110;
    public static final int MESSAGE_CONNECTION_INIT_TIMEOUT = 111;
    public static final int MESSAGE_START_DUMMY_DATA_FEED = 112;
    public static final int MESSAGE_STOP_DUMMY_DATA_FEED = 113;
    public static final int MESSAGE_SET_REFERENCE = 114;
    public static final int MESSAGE_DRIVE_CHANGE_DIRECTION = 115;
    public static final int MESSAGE_DRIVE_CHANGE_CONTROL_MODE = 116;
    public static final int MESSAGE_REGISTER_FEATURE_SET = 117;
    public static final int MESSAGE_UNREGISTER_FEATURE_SET = 118;
    public static final int MESSAGE_USER_DISCONNECT = 119;
    public static final int MESSAGE_SET_DATETIME = 120;
    public static final int MESSAGE_SET_PARAM = 121;
    public static final int MESSAGE_GET_PARAM = 122;
    public static final int MESSAGE_SET_NEW_DRIVE_NAME = 123;
    public static final int MESSAGE_SET_CONTROL_SETTING = 124;
    public static final int MESSAGE_GET_CONTROL_SETTING = 125;
    public static final int MESSAGE_GET_DATETIME = 126;
    public static final int MESSAGE_CHECK_DRIVE = 127;
    public static final int MESSAGE_GET_INPUT_SUMMARY = 128;
    public static final int MESSAGE_GET_AI_SCALING_DATA = 129;
    public static final int MESSAGE_GET_ACCEL_DECEL_DATA = 130;
    public static final int MESSAGE_GET_MOTOR_NOMINAL_VALUES = 131;
    public static final int MESSAGE_DRIVE_CHANGE_LANGUAGE = 132;
    public static final int MESSAGE_DRIVE_COMPATIBILITY_ACK = 133;

    // Service to client messages
    public static final int MESSAGE_PARAMETER_VALUE_CHANGED = 200;
    public static final int MESSAGE_BT_CONN_STATE_CHANGE = 201;
    public static final int MESSAGE_DRIVE_ERROR = 202;
    public static final int MESSAGE_DRIVE_THREAD_STARTED = 203;
    public static final int MESSAGE_DRIVE_THREAD_STOPPED = 204;
    public static final int MESSAGE_DRIVE_FOUND = 205;
    public static final int MESSAGE_GROUP_FOUND = 206;
    public static final int MESSAGE_PARAMETER_FOUND = 207;
    public static final int MESSAGE_GET_MODE = 208;
    public static final int MESSAGE_MODE_CHANGED = 209;
    public static final int MESSAGE_SPEED_REF = 210;
    public static final int MESSAGE_DRIVE_STARTED = 211;
    public static final int MESSAGE_DRIVE_START_FAILED = 212;
    public static final int MESSAGE_DRIVE_STOPPED = 213;
    public static final int MESSAGE_DRIVE_STOP_FAILED = 214;
    public static final int MESSAGE_FAULT_RESET = 215;
    public static final int MESSAGE_FAULT_RESET_FAILED = 216;
    public static final int MESSAGE_PARAM_VALUE_FOUND = 217;
    public static final int MESSAGE_DRIVE_FAULT = 218;
    public static final int MESSAGE_DRIVE_READY = 219;
    public static final int MESSAGE_SPEED_REF_CHANGED = 220;
    public static final int MESSAGE_CURRENT_VALUE_FOUND = 221;
    public static final int MESSAGE_TORQUE_VALUE_FOUND = 222;
    public static final int MESSAGE_INCOMPATIBLE_FW = 223;

    public static final String REPEAT_ROOT = "repeat";
    public static final String REPEAT_COUNT = "repeatCount";
    public static final String REPEAT_INTERVAL = "repeatInterval";
    public static final String REPEAT_DELAY = "repeatDelay";
    public static final String REPEAT_RESET = "repeatReset";

    // PHLOEMBUS consts
    public static final String OK = "ok";
    public static final String FAULT = "fault";
    public static final int PHLOEMBUS_ID_ERROR = 1;

    /**
     * These are doubles while MOTOR_CONTROL_MODE_* are ints with the same values, so compare each
     * against the type it is stored as.
     */
    public static final double DRIVE_MODE_VECTOR = 0.0;
    public static final double DRIVE_MODE_SCALAR = 1.0;

    public static final int MOTOR_CONTROL_MODE_VECTOR = 0;
    public static final int MOTOR_CONTROL_MODE_SCALAR = 1;

    // Version file in assets
    public static final String VERSION_FILE = "version.properties";
    public static final String VERSION_TAG = "VERSION_CODE";

    public static final int SPLASH_SCREEN_TIMEOUT = 3000;

    // Language setting
    public static final String APP_LANGUAGE_KEY = "app_language";

    // Fragment id's
    public static final int FRAGMENT_ID_DASHBOARD = 1;
    public static final int FRAGMENT_ID_DEVICELIST = 2;
    public static final int FRAGMENT_ID_BT_ENABLER = 3;

    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    // Fragment tags
    public static final String FRAGMENT_TAG_BT_ENABLER = "fragment_tag_bt_enabler";
    public static final String FRAGMENT_TAG_DEVICELIST = "fragment_tag_device_list";
    public static final String FRAGMENT_TAG_DASHBOARD = "fragment_tag_dashboard";
    public static final String FRAGMENT_TAG_IO = "fragment_tag_io";
    public static final String FRAGMENT_TAG_HW = "fragment_tag_hw";
    public static final String FRAGMENT_TAG_SETTINGS = "fragment_tag_settings";

    // Broadcast actions
    public static final String ACTION_SERVICE_CONNECTED = "com.zenrevo.spider.SERVICE_CONNECTED";
    public static final String ACTION_SERVICE_DISCONNECTED = "com.zenrevo.spider.SERVICE_DISCONNECTED";

    // Drive bundle keys
    public static final String DEVICE_BT_NAME = "drive_bt_name";
    public static final String DEVICE_BT_ADDRESS = "drive_address";
    public static final String DEVICE_CONN_STATE = "drive_conn_state";
    public static final String DEVICE_ACTIVE = "drive_active_state";
    public static final String DEVICE_FW = "drive_fw";
    public static final String DEVICE_SERIAL = "drive_serial";
    public static final String DEVICE_NAME = "drive_name";
    public static final String DEVICE_BT_UUID = "drive_uuid";
    public static final String DEVICE_BT_STATE = "device_bt_state";

    /**
     * -1 marks that no operation mode has been read, distinct from the vector (0) and scalar (1)
     * modes.
     */
    public static final double NO_OPERATION_MODE = -1D;

    // Keys used for Phlobas list
    public static final String KEY_PHLOEM_PARAM_NAME = "key_phloem_param_name";
    public static final String KEY_PHLOEM_PARAM_VALUE = "key_phloem_param_value";
    public static final String KEY_PHLOEM_PARAM_ID = "key_phloem_param_id";
    public static final String KEY_PHLOEM_GROUP_ID = "key_phloem_group_id";
    public static final String KEY_PHLOEM_GROUP_TYPE = "key_phloem_group_type";
    public static final String KEY_PHLOEM_MODE = "key_phloem_mode";
    public static final String KEY_PHLOEM_MODE_CHANGE_RESULT = "key_phloem_mode_changed";
    public static final String KEY_PHLOEM_SPEED_REF_CHANGE_RESULT = "key_phloem_speed_ref_change_result";
    public static final String KEY_PHLOEM_SPEED_REF = "key_phloem_speed_ref";
    public static final String KEY_PHLOEM_CURRENT_VALUE = "key_phloem_current_value";
    public static final String KEY_PHLOEM_TORQUE_VALUE = "key_phloem_torque_value";
    public static final String KEY_PHLOEM_DRIVE_TYPE = "key_phloem_drive_type";
    public static final String KEY_PHLOEM_GENERIC_ERROR = "key_phloem_generic_error";

    // Reference UID for ACS580 product
    public static final String PREF_COMMISSIONING_SECTION_STATUS_UNIQUE_ID = "acs_580_";

    // Key for storing commissioning section status
    public static final String PREF_COMMISSIONING_SECTION_STATUS = "pref_commissioning_section_status_";

    // Key for storing information about demo mode
    public static final String PREF_COMMISSIONING_DEMO = "demo_";

    // Extra keys for EULA
    public static final String EXTRA_LAUNCH_DEMO_MODE = "extra_launch_demo_mode";
    public static final String EXTRA_FRAGMENT_ID = "extra_fragment_tag";

    // Extra key for parameters in commissioning demo mode
    public static final String EXTRA_PARAMETER_ARRAY = "extra_parameter_array";

    // Extra keys for commissioning
    public static final String EXTRA_COMMISSIONING_SECTION_ID = "extra_commissioning_section_id";
    public static final String EXTRA_MAIN_COMMISSIONING_VIEW_SCROLL_POSITION = "extra_main_commissioning_view_scroll_position";
    public static final String EXTRA_COMMISSIONING_SUB_SECTION_ID = "extra_commissioning_sub_section_id";
    public static final String EXTRA_COMMISSIONING_PARAM = "extra_commissioning_param";
    public static final String EXTRA_COMMISSIONING_LIST_ID = "extra_commissioning_list_id";
    public static final String EXTRA_COMMISSIONING_LIST_VALUES = "extra_commissioning_list_values";
    public static final String EXTRA_SAVED_BAR_VALUE = "extra_saved_bar_color";
    public static final String EXTRA_SAVED_CONN_STATE = "extra_saved_conn_state";
    public static final String EXTRA_CONTROL_SETTING_TAG = "extra_control_setting_tag";
    public static final String EXTRA_COMMISSIONING_SECTION_SCROLL_POSITION = "extra_commissioning_section_scroll_position";

    // Extra keys for dashboard
    public static final String EXTRA_SEARCH_CONSTRAINT = "extra_search_constraint";
    public static final String EXTRA_IS_FORWARD_MODE = "extra_is_forward_mode";
    public static final String EXTRA_IS_LOCAL_START_STOP = "extra_is_local_start_stop";
    public static final String EXTRA_IS_LOCAL_REFERENCE = "extra_is_local_reference";
    public static final String EXTRA_IS_DEMO_MODE_COMMAND = "extra_is_demo_mode_command";

    // Extra keys for dialogs
    public static final String EXTRA_PROGRESS_DIALOG_DESC = "extra_progress_dialog_desc";
    public static final String EXTRA_PROGRESS_DIALOG_BTN_TITLE = "extra_progress_dialog_btn_title";
    public static final String EXTRA_PROGRESS_DIALOG_BTN_VIS = "extra_progress_dialog_btn_visibility";

    // Folder name for language files
    public static final String LANG_FILE_FOLDER_NAME = "lang_files";

    public static final int AI_SUPERVISION_FUNCTION_FAULT = 1;
    public static final int AI_SUPERVISION_FUNCTION_WARNING = 2;
    public static final int AI_SUPERVISION_FUNCTION_FREEZE = 3;

    public static final int AI1_SUPERVISION_BIT_LOW_SELECTION = 0;
    public static final int AI2_SUPERVISION_BIT_LOW_SELECTION = 2;

    // Values selectable as reference source
    public static ArrayList<String> getReferenceFromValues() {
        ArrayList<String> values = new ArrayList<>();
        values.add("not_selected");
        values.add("ai1_directly");
        values.add("ai2_directly");
        values.add("pid");
        values.add("motor_potentiometer");
        values.add("control_panel");
        values.add("frequency_input");
        values.add("field_bus");
        values.add("embedded_field_bus");
        return values;
    }

    public static final String CONTROL_SETTING_VALUE_NOT_SELECTED = "not_selected";
    public static final String CONTROL_SETTING_VALUE_DI1_SS = "di1_start_stop";
    public static final String CONTROL_SETTING_VALUE_DI1_SS_DI2_DIR = "di1_start_stop_di2_direction";
    public static final String CONTROL_SETTING_VALUE_FIELD_BUS = "field_bus";
    public static final String CONTROL_SETTING_VALUE_EMBEDDED_FIELD_BUS = "embedded_field_bus";
    public static final String CONTROL_SETTING_VALUE_CONTROL_PANEL = "control_panel";
    public static final String CONTROL_SETTING_VALUE_DI1_F_DI2_R = "di1_forward_di2_reverse";
    public static final String CONTROL_SETTING_VALUE_DI1_PS_DI2_STOP = "di1_pulse_start_di2_stop";
    public static final String CONTROL_SETTING_VALUE_DI1_PS_DI2_S_DI3_DIR = "di1_pulse_start_di2_stop_di3_direction";
    public static final String CONTROL_SETTING_VALUE_DI1_PF_DI2_PR_DI3_STOP = "di1_pulse_forward_di2_pulse_reverse_di3_stop";
    public static final String CONTROL_SETTING_VALUE_DI6_SS = "di6_start_stop";
    public static final String CONTROL_SETTING_VALUE_DI6_SS_DI5_DIR = "di6_start_stop_di5_direction";
    public static final String CONTROL_SETTING_VALUE_TIMED_FUNC_1 = "timed_function_1";
    public static final String CONTROL_SETTING_VALUE_TIMED_FUNC_2 = "timed_function_2";
    public static final String CONTROL_SETTING_VALUE_TIMED_FUNC_3 = "timed_function_3";
    public static final String CONTROL_SETTING_VALUE_AI1_DIRECTLY = "ai1_directly";
    public static final String CONTROL_SETTING_VALUE_AI2_DIRECTLY = "ai2_directly";
    public static final String CONTROL_SETTING_VALUE_MOTOR_POTENTIOMETER = "motor_potentiometer";
    public static final String CONTROL_SETTING_VALUE_FREQ_INPUT = "frequency_input";
    public static final String CONTROL_SETTING_VALUE_PID = "pid";

    public static ArrayList<String> getStartStopDirFromValues() {
        ArrayList<String> values = new ArrayList<>();
        values.add(CONTROL_SETTING_VALUE_NOT_SELECTED);
        values.add(CONTROL_SETTING_VALUE_DI1_SS);
        values.add(CONTROL_SETTING_VALUE_DI1_SS_DI2_DIR);
        values.add(CONTROL_SETTING_VALUE_FIELD_BUS);
        values.add(CONTROL_SETTING_VALUE_EMBEDDED_FIELD_BUS);
        values.add(CONTROL_SETTING_VALUE_CONTROL_PANEL);
        values.add(CONTROL_SETTING_VALUE_DI1_F_DI2_R);
        values.add(CONTROL_SETTING_VALUE_DI1_PS_DI2_STOP);
        values.add(CONTROL_SETTING_VALUE_DI1_PS_DI2_S_DI3_DIR);
        values.add(CONTROL_SETTING_VALUE_DI1_PF_DI2_PR_DI3_STOP);
        values.add(CONTROL_SETTING_VALUE_DI6_SS);
        values.add(CONTROL_SETTING_VALUE_DI6_SS_DI5_DIR);
        values.add(CONTROL_SETTING_VALUE_TIMED_FUNC_1);
        values.add(CONTROL_SETTING_VALUE_TIMED_FUNC_2);
        values.add(CONTROL_SETTING_VALUE_TIMED_FUNC_3);
        return values;
    }

    /**
     * EVENT_TYPE_STATUS and EVENT_TYPE_NONE have no "no events" text and fall through to NO_DATA
     * like any unknown type.
     */
    public static String getNoEventTypeString(int eventType, Context context) {
        String noStatusString;
        switch (eventType) {
            case AppCommons.EVENT_TYPE_FAULT:
                noStatusString = context.getString(R.string.title_no_faults);
                break;
            case AppCommons.EVENT_TYPE_INHIBIT:
                noStatusString = context.getString(R.string.title_no_inhibits);
                break;
            case AppCommons.EVENT_TYPE_WARNING:
                noStatusString = context.getString(R.string.title_no_warnings);
                break;
            case AppCommons.EVENT_TYPE_LIMIT:
                noStatusString = context.getString(R.string.title_no_limits);
                break;
            default:
                noStatusString = AppCommons.NO_DATA;
        }
        return noStatusString;
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth hardware.
     */
    public static boolean isBluetoothSupported() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Null-checked first, so devices without Bluetooth report disabled instead of throwing.
        return btAdapter != null && btAdapter.isEnabled();
    }

    public static Uri getBtDeviceUri(String deviceName) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.zenrevo.spider.provider")
                .appendPath("spider")
                .appendPath("bt_devices")
                .appendPath(deviceName);
        return builder.build();
    }

    public static Uri getEventUri(int eventType) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.zenrevo.spider.provider")
                .appendPath("spider")
                .appendPath("faults_warnings")
                .appendPath(String.valueOf(eventType));
        return builder.build();
    }

    public static Uri getDummyEventUri(int eventType) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.zenrevo.spider.dummy.provider")
                .appendPath("demo")
                .appendPath("demo_fault_and_warning")
                .appendPath(String.valueOf(eventType));
        return builder.build();
    }

    /**
     * Only the two known states map to text. Any other value, such as an intermediate connecting
     * state, shows NO_DATA.
     */
    public static String getConnStateString(int connState, Context context) {
        if (connState == BT_DEVICE_CONN_STATE_CONNECTED) {
            return context.getString(R.string.conn_state_connected);
        } else if (connState == BT_DEVICE_CONN_STATE_DISCONNECTED) {
            return context.getString(R.string.conn_state_disconnected);
        } else {
            return AppCommons.NO_DATA;
        }
    }

    /**
     * Parse drive to bundle.
     *
     * @param drive the drive to parse into a bundle.
     * @return Bundle constructed from drive.
     */
    public static Bundle driveToBundle(Drive drive) {
        Bundle data = new Bundle();
        data.putString(AppCommons.DEVICE_BT_NAME, drive.getBTName());
        data.putString(AppCommons.DEVICE_BT_ADDRESS, drive.getBTAddress());
        data.putString(AppCommons.DEVICE_BT_UUID, drive.getUuid());
        data.putString(AppCommons.DEVICE_SERIAL, drive.getDriveFirmwareName());
        data.putString(AppCommons.DEVICE_FW, drive.getDriveFirmwareVersion());
        data.putString(AppCommons.DEVICE_NAME, drive.getDriveName());
        data.putInt(AppCommons.DEVICE_ACTIVE, drive.getActiveState());
        data.putInt(AppCommons.DEVICE_CONN_STATE, drive.getConnectionState());
        return data;
    }

    /**
     * Parse Bundle to Drive.
     *
     * @param data the Bundle to parse into a Drive.
     * @return Drive constructed from bundle.
     */
    public static Drive bundleToDrive(Bundle data) {
        Drive drive = new Drive();
        // Missing keys default to "" and 0, so the returned Drive never holds null strings from
        // this path.
        drive.setBTName(data.getString(AppCommons.DEVICE_BT_NAME, ""));
        drive.setBTAddress(data.getString(AppCommons.DEVICE_BT_ADDRESS, ""));
        drive.setUuid(data.getString(AppCommons.DEVICE_BT_UUID, ""));
        drive.setDriveFirmwareName(data.getString(AppCommons.DEVICE_SERIAL, ""));
        drive.setDriveFirmwareVersion(data.getString(AppCommons.DEVICE_FW, ""));
        drive.setDriveName(data.getString(AppCommons.DEVICE_NAME, ""));
        drive.setActiveState(data.getInt(AppCommons.DEVICE_ACTIVE, 0));
        drive.setConnectionState(data.getInt(AppCommons.DEVICE_CONN_STATE, 0));
        return drive;
    }

    /**
     * Method to construct a ContentValue object from a bundle.
     *
     * @param data the bundle object to parse into content values
     * @return the parsed ContentValue object.
     */
    public static ContentValues driveBundleToContentValues(Bundle data) {
        ContentValues values = new ContentValues();
        String btAddress = data.getString(AppCommons.DEVICE_BT_ADDRESS, "");
        // Keeps the last two characters of the address as a short suffix, for example
        // "00:11:22:33:44:55" gives "55" and the stored name becomes "Name [55]". Addresses of two
        // characters or fewer are used whole.
        String btAddressSuffix = btAddress.length() > 2
                ? btAddress.substring(btAddress.length() - 2)
                : btAddress;
        values.put("bt_name", data.getString(AppCommons.DEVICE_BT_NAME, "") + " [" + btAddressSuffix + "]");
        values.put("bt_address", data.getString(AppCommons.DEVICE_BT_ADDRESS, ""));
        // bt_uuid is written only when the bundle has the key, so an update built from a bundle
        // without a UUID leaves an existing column value untouched.
        if (data.containsKey(AppCommons.DEVICE_BT_UUID)) {
            values.put("bt_uuid", data.getString(AppCommons.DEVICE_BT_UUID, ""));
        }
        values.put("fw_name", data.getString(AppCommons.DEVICE_SERIAL, ""));
        values.put("fw_version", data.getString(AppCommons.DEVICE_FW, ""));
        values.put("drive_name", data.getString(AppCommons.DEVICE_NAME, ""));
        values.put("active_state", data.getInt(AppCommons.DEVICE_ACTIVE, 0));
        values.put("conn_state", data.getInt(AppCommons.DEVICE_CONN_STATE, 0));

        return values;
    }

    /**
     * Method to construct Content values from a Drive.
     *
     * @param drive Drive to parse
     * @return resulting ContentValues from input drive
     */
    public static ContentValues driveToContentValues(Drive drive) {
        ContentValues values = new ContentValues();
        String btAddress = drive.getBTAddress();
        // Same two-character suffix rule as driveBundleToContentValues, but here a null address
        // from the drive throws NullPointerException.
        String btAddressSuffix = btAddress.length() > 2
                ? btAddress.substring(btAddress.length() - 2)
                : btAddress;
        values.put("bt_name", drive.getBTName() + " [" + btAddressSuffix + "]");
        values.put("bt_address", drive.getBTAddress());
        // Unlike the bundle variant, bt_uuid is always put, even when it is null.
        values.put("bt_uuid", drive.getUuid());
        values.put("fw_name", drive.getDriveFirmwareName());
        values.put("fw_version", drive.getDriveFirmwareVersion());
        values.put("drive_name", drive.getDriveName());
        values.put("active_state", drive.getActiveState());
        values.put("conn_state", drive.getConnectionState());
        return values;
    }

    /**
     * Parse a Cursor into a Drive object.
     *
     * @param cursor the cursor to parse into a drive object.
     * @return parsed drive constructed from input cursor.
     */
    public static Drive cursorToDrive(Cursor cursor) {
        Drive drive = new Drive();
        // Get the column indexes
        int btNameIndex = cursor.getColumnIndex("bt_name");
        int btAddrIndex = cursor.getColumnIndex("bt_address");
        int connStateIndex = cursor.getColumnIndex("conn_state");
        int uuidIndex = cursor.getColumnIndex("bt_uuid");

        // Extract properties from cursor
        drive.setBTName(cursor.getString(btNameIndex));
        drive.setBTAddress(cursor.getString(btAddrIndex));
        drive.setUuid(cursor.getString(uuidIndex));
        drive.setConnectionState(cursor.getInt(connStateIndex));

        return drive;
    }

    /**
     * Method for returning the id in a given list of items that
     * corresponds to the matching name supplied as an argument.
     *
     * @param deviceName the name to search for
     * @param items      the list of devices to search
     * @return id of the matching device
     */
    public static int getIndexByName(String deviceName, List<Drive> items) {
        for (Drive item : items) {
            // A null BT name on any item throws. The first match wins, so with duplicate names the
            // lowest index is returned.
            if (item.getBTName().equals(deviceName)) {
                // indexOf uses equals, so when an equal Drive appears earlier in the list, that
                // earlier index is returned instead.
                return items.indexOf(item);
            }
        }
        return -1; // -1 indicates not found
    }

    /**
     * Method for checking if input String can be parsed to Double.
     *
     * @param value String to be checked
     * @return true if value can be converted to Double, else false
     */
    public static boolean isDouble(String value) {
        // The pattern accepts an optional leading "+" or "-" and forms like ".5". The empty
        // string, a lone sign, exponents and a trailing "5." are rejected. A null value throws.
        return value.matches("[+-]?(\\d+(\\.\\d+)?|\\.\\d+)");
    }

    /**
     * Method to fetch image resource and create a scaled instance.
     *
     * @param id      the id of the image to be returned
     * @param width   the desired width of the image
     * @param height  the desired height of the image
     * @param context the context from which to get the resource
     * @return the bitmap instance
     */
    public static Bitmap getImage(int id, int width, int height, Context context) {
        // decodeResource returns null when the resource cannot be decoded, and createScaledBitmap
        // would then throw.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
        Bitmap img = Bitmap.createScaledBitmap(bmp, width, height, true);
        // The decoded original is recycled once the scaled copy exists, so only the returned
        // bitmap stays alive. When no scaling was needed the two are the same object and it is kept.
        if (img != bmp) {
            bmp.recycle();
        }
        return img;
    }

    /**
     * Method to get last URI segment.
     *
     * @param uri the uri to parse
     * @return the last segment of the uri
     */
    public static String getLastUriSegment(String uri) {
        return uri.replaceFirst(".*/([^/?]+).*", "$1");
    }

    /**
     * Method for constructing a ContentValue object to be written to the parameter table in the database.
     *
     * @param msgId           the drive message ID
     * @param groupId         the drive group ID
     * @param paramId         the parameter ID
     * @param min             the minimum value of the parameter
     * @param max             the maximum value of the parameter
     * @param val             the current value of the parameter
     * @param unit            the unit for a given DDCS unit code
     * @param paramName       the parameter name
     * @param unitName        the unit name
     * @param valueName       the value name for a given DDCS value code
     * @param data            data in JSON object/Array format.
     * @param discreteCount   count of discreteValues
     * @param discreteValues  list of discrete values.
     * @param format          display format.
     * @return the ContentValues object packed with the passed parameters
     */
    public static ContentValues paramToContentValues(int msgId, int groupId, int paramId,
                                                     double min, double max, double val,
                                                     int unit, String paramName, String unitName,
                                                     String valueName, String data,
                                                     int discreteCount, String discreteValues, int format) {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("group_id", groupId);
        values.put("param_id", paramId);
        values.put("min", min);
        values.put("max", max);
        values.put("current_val", val);
        values.put("unit", unit);
        values.put("param_name", paramName);
        values.put("unit_name", unitName);
        values.put("value_name", valueName);
        values.put("data", data);
        values.put("discrete_count", discreteCount);
        values.put("discrete_values", discreteValues);
        values.put("display_format", format);
        // def and the two wp_ columns always start at 0 for a newly built parameter row.
        values.put("def", 0);
        values.put("wp_status", 0);
        values.put("wp_start_act", 0);
        return values;
    }

    /**
     * Method for constructing a ContentValue object to be written to the parameter table in the database.
     *
     * @return the ContentValues object packed with the passed parameters
     */
    public static ContentValues paramToContentValues(Parameter param) throws JSONException {
        ContentValues values = new ContentValues();
        // Masks the message ID to its low 8 bits so a negative byte value is stored as 0..255, for
        // example -120 is stored as 136.
        values.put("msg_id", param.getMessageId() & 0xff);
        values.put("group_id", param.getGroupId());
        values.put("param_id", param.getParamId());
        values.put("min", param.getMinValue());
        values.put("max", param.getMaxValue());
        values.put("current_val", param.getValue());
        values.put("unit", param.getUnitId());
        values.put("param_name", param.getParamName());
        values.put("unit_name", param.getUnitName());
        values.put("value_name", param.getValueName());
        // The data column is left out entirely when the parameter has no data, rather than being
        // written as null.
        if (param.getData() != null) {
            values.put("data", param.getData().toString());
        }
        values.put("discrete_count", param.getDiscreteCount());
        values.put("discrete_values", param.getDiscreteValuesJSON().toString());
        values.put("display_format", param.getDisplayFormat());
        values.put("def", 0);
        values.put("wp_status", 0);
        values.put("wp_start_act", 0);
        return values;
    }

    /**
     * Construct a ContentValues object for
     * language.
     *
     * @param langCode language code.
     * @return constructed ContentValues.
     */
    public static ContentValues languageToContentValues(Integer langCode) {
        ContentValues values = new ContentValues();
        values.put("key", AppCommons.APP_LANGUAGE_KEY);
        values.put("value", langCode);
        return values;
    }

    /**
     * Reads all parameters from the cursor; rows that fail to parse are skipped.
     */
    public static List<Parameter> getParameterList(Cursor cursor) {
        List<Parameter> data = new ArrayList<>();
        if (cursor != null) {
            // moveToNext starts from the cursor's current position, so a cursor that has already
            // been advanced yields only its remaining rows. A null cursor yields an empty list.
            while (cursor.moveToNext()) {
                try {
                    data.add(new Parameter().fromCursor(cursor));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }


    /**
     * Convert DP to pixels.
     *
     * @param dp      the input DP value
     * @param context the application context
     * @return the corresponding pixel value
     */
    public static float dpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor relative to mdpi, for example 10dp at 480dpi gives
        // 10 * 3 = 30px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Convert pixels to DP.
     *
     * @param px      the input pixel value
     * @param context the application context
     * @return the corresponding DP value
     */
    public static float pixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of dpToPixels, for example 30px at 480dpi gives 10dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Method for scaling padding.
     *
     * @param padding the input padding
     * @param context the context to use for the calculations
     * @return the scaled padding
     */
    public static float getScaledPadding(float padding, Context context) {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        // density is the same factor as densityDpi / 160 but taken directly from the display
        // metrics, for example 8 at density 2.0 gives 16.
        float scale = dm.density;
        return padding * scale;
    }

    /**
     * Returns the status icon state with matching state id.
     *
     * @param state the drive status state id
     * @return the matching status icon state, FORWARD_STOPPED if none matches
     */
    public static StatusIconState getStatusIconState(int state) {
        // Linear scan over the enum values. The first value whose state ID matches is returned,
        // and unknown IDs fall back to FORWARD_STOPPED.
        for (StatusIconState status : StatusIconState.values()) {
            if (status.getStateId() == state) {
                return status;
            }
        }
        // Return default state
        return StatusIconState.FORWARD_STOPPED;
    }

    /**
     * Random source used by {@link #randomInRange(double, double)}, which returns
     * a pseudo-random double between min (inclusive) and max (exclusive).
     */
    protected static Random random = new Random();

    public static double randomInRange(double min, double max) {
        // For example min 10, max 20 and nextDouble 0.25 gives 0.25 * 10 + 10 = 12.5. If max is
        // less than min, the result falls in (max, min].
        double range = max - min;
        double scaled = random.nextDouble() * range;
        double shifted = scaled + min;
        return shifted; // == (rand.nextDouble() * (max - min)) + min;
    }

    /**
     * Copy assets from given input folder to SD card.
     *
     * @param assetManager Asset manager to be used for fetching assets.
     * @param fromAssetPath express a path under which to list files or directories.
     * @param toPath the destination path to copy files to.
     * @return returns true if procedure succeeded, else false.
     */
    public static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath) {
        // success starts true inside the try and is ANDed with every child copy, so a single
        // failed file or subfolder makes the whole result false while the remaining entries are
        // still attempted.
        boolean success = false;
        try {
            success = true;
            // AssetManager.list returns an empty array for a path that is a file, so such a path
            // only creates an empty directory at toPath.
            String[] files = assetManager.list(fromAssetPath);
            // The result of mkdirs is not checked. If the directory is missing later, the copy
            // into it fails in copyAsset and that failure shows up in the returned flag.
            new File(toPath).mkdirs();
            for (String file : files) {
                // Names containing a dot are treated as files and all other names as folders. An
                // asset file without an extension would be recursed into as a folder and copied as
                // an empty directory.
                if (file.contains(".")) {
                    success &= copyAsset(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
                } else {
                    success &= copyAssetFolder(assetManager,
                            fromAssetPath + "/" + file,
                            toPath + "/" + file);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Copy asset from given input folder to SD card.
     *
     * @param assetManager Asset manager to be used for fetching assets.
     * @param fromAssetPath express a path under which to list files or directories.
     * @param toPath the destination path to copy files to.
     * @return returns true if procedure succeeded, else false.
     */
    public static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        boolean success = false;
        // Both streams start null so the finally block can tell which ones were actually opened
        // before a failure.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            // Creates the target file before opening the stream. An existing file is overwritten
            // by FileOutputStream, which truncates it.
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            // Set only after copyFile completes, so any exception during open or copy leaves the
            // result false.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Input is closed before output, and both sit in one try. If in.close throws, out
                // is never flushed or closed.
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // Ignore close errors.
            }
        }
        return success;
    }

    /**
     * Copy file from input stream to the output stream.
     *
     * @param in input stream.
     * @param out output stream.
     * @throws IOException throws IOException if failed to read/write to streams.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at end of stream. Only the first read bytes of the buffer are written,
        // so a short final chunk does not carry stale bytes from an earlier pass.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Calculate the size of folder content from input argument.
     *
     * @param folderPath Folder path to calculate size on.
     * @return Given folder size in long.
     */
    public static long folderSize(String folderPath) {
        File directory = new File(folderPath);
        long length = 0;
        // listFiles returns null when the path does not exist or is not a directory, and iterating
        // over that throws NullPointerException. The caller must pass an existing directory.
        for (File file : directory.listFiles()) {
            if (file.isFile()) {
                length += file.length();
            } else {
                // Subdirectories are summed recursively, so the result is the total byte size of
                // every file in the tree.
                length += folderSize(file.getPath());
            }
        }
        return length;
    }

    /**
     * Get database version code from assets.
     *
     * @param context context to be used for fetching assets.
     * @return returns int value or 1 if failed to read version file.
     */
    public static int getDatabaseVersion(Context context) {
        // Default used whenever the version file is missing or unreadable, or holds no VERSION_TAG
        // entry.
        int returnValue = 1;
        try {
            InputStream inputStream = context.getAssets().open(AppCommons.VERSION_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // The null check on line sits at the bottom of the loop, so readLine returning null at
            // end of file reaches contains first and throws. The catch below absorbs that and the
            // method returns 1 when no VERSION_TAG line exists.
            do {
                line = reader.readLine();
                if (line.contains(AppCommons.VERSION_TAG)) {
                    // Takes the text after the first "=", for example "VERSION_CODE=7" gives 7. A
                    // line without "=" or a non-numeric value throws, and the default of 1 is
                    // kept.
                    returnValue = Integer.valueOf(line.split(AppCommons.DELIMITER)[1]);
                    break;
                }
            } while (line != null);

        } catch (Exception e) {
            Log.w("DriveDatabaseHelper", "getDatabaseVersion(), could not read database version: " + e.getMessage());
        }

        return returnValue;
    }

    /**
     * Builds the preference key for a commissioning section status.
     *
     * @param section the section to check
     * @param isDemoModeEnabled check if demo-mode or not
     * @return the appropriate string in respect to demo mode
     */
    public static String getPrefString(int section, boolean isDemoModeEnabled) {
        // The key is built as section-status prefix, then product ID, then optional demo marker,
        // then section number, for example "pref_commissioning_section_status_acs_580_demo_3".
        // Demo and live progress are therefore stored under separate keys.
        return AppCommons.PREF_COMMISSIONING_SECTION_STATUS
                + AppCommons.PREF_COMMISSIONING_SECTION_STATUS_UNIQUE_ID
                + (isDemoModeEnabled ? AppCommons.PREF_COMMISSIONING_DEMO : "")
                + section;
    }

    /**
     * Get a value suitable for use with {@link View#setId(int)}.
     *
     * @return a generated ID value
     * @see View#generateViewId()
     */
    @SuppressLint("NewApi") // We provide our own compat version
    public static int generateViewId() {
        // Below JELLY_BEAN_MR1 View.generateViewId does not exist, which is why the NewApi lint
        // warning is suppressed above.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                ? internalGenerateViewId()
                : View.generateViewId();
    }

    /**
     * Starts at 1 because 0 is not used as a generated view ID.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Fallback ID generator for API levels below 17. It loops on compareAndSet so concurrent
     * callers never receive the same ID; a failed swap means another thread advanced the counter
     * first, so it rereads and retries.
     */
    private static int internalGenerateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // IDs generated by aapt have a nonzero high byte, so generated values stay within
            // 1..0x00FFFFFF. After 0x00FFFFFF the counter wraps to 1 rather than 0, because
            // View.NO_ID is -1 and 0 is not a usable ID here.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                // Returns the value read before the increment, so the first call yields 1 and the
                // counter then holds 2.
                return result;
            }
        }
    }

    /**
     * Valid drive names start with AC, DC or HE.
     */
    private static String DRIVE_NAME_PATTERN = "^AC.*$|^DC.*$|^HE.*$";
    /**
     * Compiled once and shared. Pattern is immutable, so concurrent matcher calls are fine.
     */
    private static Pattern DRIVE_NAME_MATCHER = Pattern.compile(DRIVE_NAME_PATTERN);

    public static boolean isValidDriveName(String name) {
        // matches requires the whole name to fit the pattern, but ".*" lets anything follow the
        // two-letter prefix. The check is case sensitive and a null name throws.
        return DRIVE_NAME_MATCHER.matcher(name).matches();
    }

    public static String loadAssetsTextFile(String filePath, Context context) {
        StringBuilder buffer = new StringBuilder();
        String temp;

        try {
            // A newline is appended after every line, including the last, so non-empty content
            // always ends with "\n". On an IOException the text read so far is returned.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filePath)));
            while (true) {
                temp = reader.readLine();
                if (temp != null) {
                    buffer.append(temp);
                    buffer.append("\n");
                } else {
                    break;
                }
            }

        } catch (IOException e) {
            Log.e(TAG, "Error reading assets text file: " + e.toString());
        }
        return buffer.toString();
    }

    /**
     * String empty-check.
     * Will filter on no-text value set by PHLO-BUS.
     *
     * @param s String
     * @return true if null, length == 0 or equal to no-text variable.
     */
    public static boolean isEmptyString(String s) {
        // The "<NO_TEXT>" marker counts as empty in the same way as null or "".
        return TextUtils.isEmpty(s) || VALUE_NAME_NO_TEXT.equals(s);
    }

    public static int getUTCOffsetInSeconds() {
        TimeZone tz = TimeZone.getDefault();
        // Uses the offset in effect now, so DST savings count only while DST is active. For
        // example, UTC+1 with one hour of DST yields 7200 in summer and 3600 in winter.
        return tz.getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * Map message IDs to string keys for Analytics events.
     * @param msgId the id of the message send to drive.
     * @param context the context of which to use to lookup values from resources.
     * @return a corresponding string representation of the message id, or null if not mapped
     */
    public static String getMessageLabel(int msgId, Context context) {
        // Only the six user actions listed below are mapped. Every other message ID returns null,
        // so callers must handle a null label.
        String returnValue = null;
        switch (msgId) {
            case AppCommons.MESSAGE_DRIVE_START:
                returnValue = context.getString(R.string.analytics_event_drive_start);
                break;
            case AppCommons.MESSAGE_DRIVE_STOP:
                returnValue = context.getString(R.string.analytics_event_drive_stop);
                break;
            case AppCommons.MESSAGE_DRIVE_CHANGE_DIRECTION:
                returnValue = context.getString(R.string.analytics_event_drive_change_direction);
                break;
            case AppCommons.MESSAGE_DRIVE_CHANGE_CONTROL_MODE:
                returnValue = context.getString(R.string.analytics_event_drive_change_control_mode);
                break;
            case AppCommons.MESSAGE_SET_PARAM:
                returnValue = context.getString(R.string.analytics_event_set_param);
                break;
            case AppCommons.MESSAGE_SET_NEW_DRIVE_NAME:
                returnValue = context.getString(R.string.analytics_event_set_drive_name);
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Method for checking if table is created.
     *
     * @param db SQLiteDatabase to query.
     * @param tableName table-name to check for.
     * @return true if given input table are created, else false.
     */
    public static boolean isTableCreated(SQLiteDatabase db, String tableName) {

        // A null or closed database and a null name return false before any query runs.
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }

        Cursor cursor = null;
        int tableCount = 0;

        try {
            // Table name is passed as a bound argument, not concatenated into the SQL.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                    new String[]{"table", tableName});
            // COUNT(*) always returns one row, so this guards only against an unexpected empty
            // cursor. The finally block still closes the cursor on this early return.
            if (!cursor.moveToFirst()) {
                return false;
            }
            tableCount = cursor.getInt(0);
        } catch (Exception e) {
            Log.w(TAG, "isTableCreated(), msg " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tableCount > 0;
    }

    // Private constructor to prevent instantiation
    private AppCommons() {
    }
}
