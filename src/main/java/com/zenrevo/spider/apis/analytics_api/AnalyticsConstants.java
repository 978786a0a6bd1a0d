package com.zenrevo.spider.apis.analytics_api;

/**
 * To be used when sending events, to maintain consistency.
 */
public class AnalyticsConstants {



    /************** GENERAL EVENT TYPES **************/

    static final String EVENT_SCREEN_NAME = "screen_name";
    /**
     * Event names are the keys seen in AppCenter, so renaming one splits its history into two
     * events.
     */
    static final String EVENT_MC_FILE_DOWNLOAD = "mc_file_download";
    static final String EVENT_DRIVE_INITIALIZATION = "drive_init";
    static final String EVENT_DRIVE = "drive";   // Triggered during initialization of connection to drive
    static final String EVENT_BACKUP = "backup"; // Triggered during creation or restore of a backup
    static final String EVENT_ERROR = "error_log";
    static final String EVENT_FULL_PARAMS_ACCESS = "full_parameters_access";

    // Events mapped to message labels
    static final String EVENT_SET_PARAM = "set_parameter";          // Triggered when a parameter is set
    static final String EVENT_SET_DRIVE_NAME = "set_drive_name";    // Triggered when a new drive name is assigned
    static final String EVENT_DRIVE_SET_DATE = "drive_set_date";    // Triggered when a new drive date and time is assigned
    static final String EVENT_LOCAL_CONTROL_PANEL = "local_control_panel";  // Triggered when a command is sent using the local control panel
    static final String EVENT_DRIVE_REGISTRATION = "drive_registration";  // Reported by the drive registration module
    static final String EVENT_WEBVIEW = "webview_versions";
    static final String EVENT_DISCONNECT = "drive_disconnect";


    /* Other keys that come from different events */
    static final String EVENT_DRIVE_FW = "fw";
    static final String EVENT_DRIVE_MODEL = "drive_model";
    static final String EVENT_DRIVE_RATING_ID = "rating_id";


    /************** ACTION/EVENTS **************/

    /* Actions reported in the Backup event */
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_RESTORE = "restore";

    /* Rating ID values reported in the Drive event */
    static final int RATING_ID_NOT_SELECTED_CODE = 0;
    /**
     * The error code compared in sendDriveInfoEvent; when it matches, the rating id is reported as
     * the text "999".
     */
    static final int RATING_ID_INVALID_CODE = 999;
    static final String RATING_ID_NOT_SELECTED_TEXT = "Not Selected";

    /* Actions reported in the Full Parameters event */
    public static final String ACTION_READ = "read";
    public static final String ACTION_WRITE = "write";

    /* Local control panel events */
    public static final String ACTION_OFF = "off_pressed";
    public static final String ACTION_AUTO = "auto_pressed";
    public static final String ACTION_HAND = "hand_pressed";
    public static final String ACTION_START = "start_pressed";
    public static final String ACTION_STOP = "stop_pressed";
    public static final String ACTION_TO_LOC = "set_to_local_mode";
    public static final String ACTION_TO_REM = "set_to_remote_mode";
    public static final String ACTION_REF_CHANGE = "ref_value_changed";
    /**
     * sendLocalControlPanelEvent accepts only these strings; a new ACTION_ constant must also be
     * added here or sending it throws IllegalArgumentException.
     */
    static final String[] LOCAL_CONTROL_PANEL_VALID_ACTIONS = {ACTION_OFF, ACTION_AUTO, ACTION_HAND,
            ACTION_START, ACTION_STOP, ACTION_TO_LOC, ACTION_TO_REM, ACTION_REF_CHANGE };


    /************** KEY CONSTANTS *************/

    /* Bundle keys for events */
    static final String BUNDLE_KEY_ACTION = "action";               // action: create/restore/...
    static final String BUNDLE_KEY_CLASS_NAME = "class_name";
    static final String BUNDLE_KEY_DRIVE_TYPE = "drive_type";
    static final String BUNDLE_KEY_DURATION = "duration";
    static final String BUNDLE_KEY_GROUP_INDEX = "group_idx";
    static final String BUNDLE_KEY_PARAM_INDEX = "param_idx";
    static final String BUNDLE_KEY_FILE_TYPE = "file_type";
    static final String BUNDLE_KEY_CHECKSUM_ALGORITHM = "checksum_algorithm";
    static final String BUNDLE_KEY_IS_SUCCESSFUL = "is_successful";
    static final String BUNDLE_KEY_EXTENDED = "extended";
    static final String BUNDLE_KEY_ERROR_MESSAGE = "error_message";
    static final String BUNDLE_KEY_ERROR_CODE = "error_code";
    static final String BUNDLE_KEY_SN_INSERT_METHOD = "sn_insert_method";
    static final String BUNDLE_KEY_WEBVIEW_API26_VERSION = "webview_api26_version";
    static final String BUNDLE_KEY_WEBVIEW_VERSION = "webview_version";
    static final String BUNDLE_KEY_USER_AGENT = "user_agent";

    /**
     * Public so callers can pass it as the entry key to sendError.
     */
    public static final String ERROR_CHINA_UPDATE = "china_app_update_error";

    /* No message label key */
    static final String NO_MESSAGE_LABEL = "no_msg_label";
}
