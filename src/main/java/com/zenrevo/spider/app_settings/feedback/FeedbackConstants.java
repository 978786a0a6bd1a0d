/*
 * String constants for feedback reports: file-name and e-mail subject patterns, the keys of the
 * report's JSON fields, and the recipient list. Changing a key value changes the field names in
 * every report built with it, and changing a pattern changes the names of files written with it.
 */
package com.zenrevo.spider.app_settings.feedback;

public class FeedbackConstants
{
    /*
    Contains all feedback constants
     */
    static final String FILE_PREFIX_NAME = "FeedbackReport";
    static final String SCREENSHOT_PREFIX_NAME = "FeedbackScreenshot";
    /**
     * One %s slot, e.g. String.format with "abc" gives "FeedbackReport_abc.json".
     */
    static final String FILE_NAME = FILE_PREFIX_NAME + "_%s.json";
    /**
     * Public so that code outside this package can name screenshots; unlike FILE_NAME it has no
     * underscore, so "42" gives "FeedbackScreenshot42.jpg".
     */
    public static final String SCREENSHOT_NAME = SCREENSHOT_PREFIX_NAME + "%s.jpg";
    /**
     * Two %s slots filled in order, e.g. "1.2" and "Crash" give "Android 1.2: Crash".
     */
    static final String EMAIL_SUBJECT = "Android %s: %s";

    /*
    Report json keys constants
     */
    static final String KEY_APP_VERSION = "drivetune_app_version";
    static final String KEY_MW_VERSION = "drivetune_middleware_version";
    static final String KEY_MODULE_VERSIONS = "drivetune_module_versions";
    static final String KEY_PANEL_FW = "panel_firmware";
    static final String KEY_PANEL_HW = "panel_hardware";
    static final String KEY_PANEL_SN = "panel_serial_number";
    static final String KEY_PANEL_PRODUCT_TYPE = "panel_product_type";
    static final String KEY_PANEL_MANUFACTURING_DATE = "panel_manufacturing_date";
    static final String KEY_DRIVE_FW = "drive_firmware";
    static final String KEY_DRIVE_LP = "drive_loading_package";
    static final String KEY_DRIVE_RATING_ID = "drive_rating_id";
    static final String KEY_DRIVE_SERIAL_NUMBER = "drive_serial_number";
    static final String KEY_DRIVE_TYPE = "drive_type";
    static final String KEY_DRIVE_NAME = "drive_name";
    static final String KEY_DRIVE_IS_DEMO = "drive_is_demo";
    static final String KEY_IS_LOCAL_MODE = "drive_is_in_local_mode";
    static final String KEY_IS_OFF_HAND_AUTO = "drive_is_off_hand_auto";
    static final String KEY_IS_RUNNING = "drive_is_running";
    static final String KEY_NUMBER_OF_DRIVES = "panel_drives_count";
    static final String KEY_NETWORK_INFO = "device_network_info";
    static final String KEY_DATE = "report_date";
    static final String KEY_DEVICE_MODEL = "device_model";
    static final String KEY_ANDROID_SDK_VERSION = "android_sdk_version";
    static final String KEY_FONT_SCALE = "font_scale";
    static final String KEY_LANG = "device_language";
    /**
     * The _in_mb suffix matches FeedbackHelper, whose free-space and RAM getters return whole
     * megabytes.
     */
    static final String KEY_FREE_SPACE = "device_free_space_in_mb";
    static final String KEY_RAM_FREE = "device_ram_free_in_mb";
    static final String KEY_RAM_TOTAL = "device_ram_total_in_mb";
    static final String KEY_BATTERY_LEVEL = "device_battery_level";

    /*
    JSON keys constants
     */
    static final String JSON_KEY_NAME = "name";
    static final String JSON_KEY_DRIVE_INFO = "drive_info";
    static final String JSON_KEY_MODIFIED_PARAMS = "drive_modified_params";
    static final String JSON_KEY_GROUP_IDX = "group_idx";
    static final String JSON_KEY_PARAM_IDX = "param_idx";
    static final String JSON_KEY_TITLE = "title";
    static final String JSON_KEY_CURRENT_VALUE = "current_value";
    static final String JSON_KEY_DEFAULT_VALUE = "default_value";
    static final String JSON_KEY_DESC = "description";
    static final String JSON_KEY_DEVICE_INFO = "device_info";

    /**
     * Held as an array, so further addresses are added as extra elements.
     */
    static final String[] EMAIL_RECIPIENTS = new String[]{"feedback-team@mail.example"};
}
