/*
 * Defines the SQLite schema and content URIs for the drive database: each nested class holds one
 * table's column names, its CREATE and DROP statements, and a projection listing all its columns,
 * and most also hold a default sort order. DriveDatabaseHelper runs the CREATE_COMMAND and
 * DELETE_TABLE strings. Loaders such as IOLoader pass a URI, a PROJECTION and a DEFAULT_SORT_ORDER
 * from here to a CursorLoader, then read values back by the same COLUMN_ names. The uniqueness
 * clauses inside the CREATE strings decide what a repeated insert does, so editing one changes how
 * stored rows get refreshed.
 */
package com.zenrevo.spider.persistence;

import android.net.Uri;
import android.provider.BaseColumns;

public class DriveDatabaseContract
{
    /**
     * Authority part of every content URI below; a URI only resolves if this matches the authority
     * a content provider is registered under.
     */
    public static final String AUTHORITY = "com.zenrevo.spider.provider";
    public static final String DATABASE_NAME = "drive.db";
    /**
     * Schema version number; DriveDatabaseHelper takes its version from
     * AppCommons.getDatabaseVersion instead of reading this constant.
     */
    public static final int DATABASE_VERSION = 2;

    public static final String BASE_PATH = "spider";
    public static String BASE_URI = "content://" + AUTHORITY + '/' + BASE_PATH + '/';

    /**
     * Holds only constants, so it is never instantiated.
     */
    private DriveDatabaseContract() {}

    /**
     * These are URI path segments, not table names, and several differ from the TABLE_NAME of the
     * matching nested class: bt_devices here against drives, input_output against io, and
     * source_data against ref_source. Code that turns a URI into a table has to translate between
     * them.
     */
    public static final String DRIVE = "bt_devices";
    public static final String DRIVE_PARAM = "param";
    public static final String DRIVE_SOURCE_DATA = "source_data";
    public static final String DRIVE_STATUS = "status";
    public static final String DRIVE_LIMITS = "limits";
    public static final String DRIVE_INHIBTS = "inhibits";
    public static final String DRIVE_CONTROL_SUMMARY = "control_summary";
    public static final String DRIVE_INPUT_OUTPUT = "input_output";
    public static final String DRIVE_FAULTS_AND_WARNINGS = "faults_warnings";
    public static final String DRIVE_DATETIME = "date_time";
    public static final String DRIVE_MACRO_DATA = "macro_data";
    public static final String APP_SETTINGS = "app_settings";

    public static final Uri SPIDER_DRIVE_URI = Uri.parse(BASE_URI + DRIVE);
    public static final Uri SPIDER_DRIVE_PARAM_URI = Uri.parse(BASE_URI + DRIVE_PARAM);
    public static final Uri SPIDER_DRIVE_FAULTS_URI = Uri.parse(BASE_URI + DRIVE_FAULTS_AND_WARNINGS);
    public static final Uri SPIDER_DRIVE_LIMITS_URI = Uri.parse(BASE_URI + DRIVE_LIMITS);
    public static final Uri SPIDER_DRIVE_INHIBITS_URI = Uri.parse(BASE_URI + DRIVE_INHIBTS);
    public static final Uri SPIDER_DRIVE_STATUS_URI = Uri.parse(BASE_URI + DRIVE_STATUS);
    public static final Uri SPIDER_DRIVE_CONTROL_SUMMARY_URI = Uri.parse(BASE_URI + DRIVE_CONTROL_SUMMARY);
    public static final Uri SPIDER_DRIVE_INPUT_OUTPUT_URI = Uri.parse(BASE_URI + DRIVE_INPUT_OUTPUT);
    public static final Uri SPIDER_DRIVE_DATETIME_URI = Uri.parse(BASE_URI + DRIVE_DATETIME);
    public static final Uri SPIDER_DRIVE_MACRO_DATA_URI = Uri.parse(BASE_URI + DRIVE_MACRO_DATA);
    public static final Uri SPIDER_DRIVE_SOURCE_DATA_URI = Uri.parse(BASE_URI + DRIVE_SOURCE_DATA);
    public static final Uri SPIDER_APP_SETTINGS_URI = Uri.parse(BASE_URI + APP_SETTINGS);

    /**
     * Columns of the params table, where a parameter is identified by the triple of message, group
     * and parameter id. Current, min, max and default values are declared as text, not numbers.
     */
    public static abstract class DriveParameter implements BaseColumns
    {
        // drive parameter - corresponding columns for drive params
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MSG_ID = "msg_id";
        public static final String COLUMN_GROUP_ID = "group_id";
        public static final String COLUMN_PARAM_ID = "param_id";
        public static final String COLUMN_PARAM_CURRENT_VALUE = "current_val";
        public static final String COLUMN_PARAM_MIN_VALUE = "min";
        public static final String COLUMN_PARAM_MAX_VALUE = "max";
        public static final String COLUMN_PARAM_DEFAULT_VALUE = "def";
        public static final String COLUMN_PARAM_NAME = "param_name";
        public static final String COLUMN_PARAM_UNIT_ID = "unit";
        public static final String COLUMN_PARAM_UNIT_NAME = "unit_name";
        public static final String COLUMN_PARAM_VALUE_NAME = "value_name";
        public static final String COLUMN_PARAM_DATA = "data";
        public static final String COLUMN_PARAM_DISCRETE_COUNT = "discrete_count";
        public static final String COLUMN_PARAM_DISCRETE_VALUES = "discrete_values";
        public static final String COLUMN_PARAM_DISPLAY_FORMAT = "display_format";
        public static final String COLUMN_PARAM_WP = "wp_status";
        public static final String COLUMN_PARAM_WP_START_ACT = "wp_start_act";

        public static final String TABLE_NAME = "params";
        /**
         * UNIQUE(msg_id, group_id, param_id) ON CONFLICT REPLACE turns an insert into an upsert.
         * Inserting msg 1, group 2, param 3 a second time deletes the old row and stores the new
         * one, which gets a fresh _id unless one is supplied. All three ids are not null, so every
         * row takes part in this check.
         */
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_MSG_ID + " integer not null, "
                + COLUMN_GROUP_ID + " integer not null, "
                + COLUMN_PARAM_ID + " integer not null, "
                + COLUMN_PARAM_CURRENT_VALUE + " text, "
                + COLUMN_PARAM_MIN_VALUE + " text, "
                + COLUMN_PARAM_MAX_VALUE + " text, "
                + COLUMN_PARAM_DEFAULT_VALUE + " text, "
                + COLUMN_PARAM_NAME + " text, "
                + COLUMN_PARAM_UNIT_ID + " integer, "
                + COLUMN_PARAM_UNIT_NAME + " text, "
                + COLUMN_PARAM_VALUE_NAME + " text, "
                + COLUMN_PARAM_DATA + " text, "
                + COLUMN_PARAM_DISCRETE_COUNT + " integer, "
                + COLUMN_PARAM_DISCRETE_VALUES + " text, "
                + COLUMN_PARAM_DISPLAY_FORMAT + " integer, "
                + COLUMN_PARAM_WP + " integer, "
                + COLUMN_PARAM_WP_START_ACT + " integer, "
                + "UNIQUE(" + COLUMN_MSG_ID + ", " + COLUMN_GROUP_ID + ", " + COLUMN_PARAM_ID +") ON CONFLICT REPLACE"
                + ");";

        /**
         * Sorting by _id gives insertion order, but a replaced row gets a new _id, so a parameter
         * refreshed after others moves to the end. For example, rows A(1) and B(2), followed by A
         * re-inserted as 3, read back as B, A.
         */
        public static final String DEFAULT_SORT_ORDER = "_id ASC";
        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        /**
         * Lists every column in table order; the cursor's column positions follow this array,
         * while readers that use getColumnIndex do not depend on the order.
         */
        public static final String[] PARAM_PROJECTION = {
                COLUMN_ID,
                COLUMN_MSG_ID,
                COLUMN_GROUP_ID,
                COLUMN_PARAM_ID,
                COLUMN_PARAM_CURRENT_VALUE,
                COLUMN_PARAM_MIN_VALUE,
                COLUMN_PARAM_MAX_VALUE,
                COLUMN_PARAM_DEFAULT_VALUE,
                COLUMN_PARAM_NAME,
                COLUMN_PARAM_UNIT_ID,
                COLUMN_PARAM_UNIT_NAME,
                COLUMN_PARAM_VALUE_NAME,
                COLUMN_PARAM_DATA,
                COLUMN_PARAM_DISCRETE_COUNT,
                COLUMN_PARAM_DISCRETE_VALUES,
                COLUMN_PARAM_DISPLAY_FORMAT,
                COLUMN_PARAM_WP,
                COLUMN_PARAM_WP_START_ACT
        };
    }

    /**
     * Columns of the drives table. Only bt_name is required, and there is no uniqueness clause
     * besides the _id key, so every insert adds a new row, even for an address already stored.
     */
    public static abstract class Drive implements BaseColumns
    {
        // drive entity description columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_BT_NAME = "bt_name";
        public static final String COLUMN_BT_ADDRESS = "bt_address";
        public static final String COLUMN_BT_UUID = "bt_uuid";
        public static final String COLUMN_DRIVE_RATING_ID = "rating_id";
        public static final String COLUMN_DRIVE_FW_NAME = "fw_name";
        public static final String COLUMN_DRIVE_FW_VER = "fw_version";
        public static final String COLUMN_DRIVE_LP_NAME = "lp_name";
        public static final String COLUMN_DRIVE_LP_VER = "lp_version";
        public static final String COLUMN_DRIVE_EXT_MOD = "ext_mod";
        public static final String COLUMN_DRIVE_EXT_MOD_DETECTED = "ext_mod_detected";
        public static final String COLUMN_DRIVE_NAME = "drive_name";
        public static final String COLUMN_DRIVE_ACTIVE = "active_state";
        public static final String COLUMN_CONN = "conn_state";

        public static final String TABLE_NAME = "drives";
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_BT_NAME + " text not null, "
                + COLUMN_BT_ADDRESS + " text, "
                + COLUMN_BT_UUID + " text, "
                + COLUMN_DRIVE_RATING_ID + " text, "
                + COLUMN_DRIVE_FW_NAME + " text, "
                + COLUMN_DRIVE_FW_VER + " text, "
                + COLUMN_DRIVE_LP_NAME + " text, "
                + COLUMN_DRIVE_LP_VER + " text, "
                + COLUMN_DRIVE_EXT_MOD + " text, "
                + COLUMN_DRIVE_EXT_MOD_DETECTED + " text, "
                + COLUMN_DRIVE_NAME + " text, "
                + COLUMN_DRIVE_ACTIVE + " integer, "
                + COLUMN_CONN + " text"
                + ");";

        public static final String DEFAULT_SORT_ORDER = "_id ASC";
        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_BT_NAME,
                COLUMN_BT_ADDRESS,
                COLUMN_BT_UUID,
                COLUMN_DRIVE_RATING_ID,
                COLUMN_DRIVE_FW_NAME,
                COLUMN_DRIVE_FW_VER,
                COLUMN_DRIVE_LP_NAME,
                COLUMN_DRIVE_LP_VER,
                COLUMN_DRIVE_EXT_MOD,
                COLUMN_DRIVE_EXT_MOD_DETECTED,
                COLUMN_DRIVE_NAME,
                COLUMN_DRIVE_ACTIVE,
                COLUMN_CONN
        };
    }

    /**
     * Columns of the faults_warnings table; type is required, and the pair (type, base_code)
     * identifies an entry.
     */
    public static abstract class FaultsAndWarnings implements BaseColumns
    {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_BASE_CODE = "base_code";
        public static final String COLUMN_AUX_CODE = "aux_code";
        public static final String COLUMN_DESC = "desc";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_INFO = "info";

        public static final String TABLE_NAME = "faults_warnings";
        /**
         * ON CONFLICT IGNORE keeps the first row for a given (type, base_code), and a later insert
         * with the same pair is silently dropped. Changed desc or info text therefore only reaches
         * the table through an update or after the rows are deleted. SQLite treats nulls as
         * distinct in UNIQUE, so rows with a null base_code never conflict with each other.
         */
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_TYPE + " integer not null, "
                + COLUMN_BASE_CODE + " text, "
                + COLUMN_AUX_CODE + " text, "
                + COLUMN_DESC + " text, "
                + COLUMN_NAME + " text, "
                + COLUMN_INFO + " text, "
                + "UNIQUE(" + COLUMN_TYPE + ", " + COLUMN_BASE_CODE +") ON CONFLICT IGNORE"
                + ");";
        /**
         * base_code is text, so this sorts by string comparison: codes 9, 10 and 100 come back as
         * 10, 100, 9.
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_BASE_CODE + " ASC";
        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_TYPE,
                COLUMN_BASE_CODE,
                COLUMN_AUX_CODE,
                COLUMN_DESC,
                COLUMN_NAME,
                COLUMN_INFO
        };
    }

    /**
     * Columns of the limits table, holding at most one row per limit type; value and unit are
     * integers, while timestamp is text.
     */
    public static abstract class Limit implements BaseColumns
    {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_LIMIT_TYPE = "type";
        public static final String COLUMN_LIMIT_STATE = "state";
        public static final String COLUMN_LIMIT_VALUE = "value";
        public static final String COLUMN_LIMIT_UNIT = "unit";
        public static final String COLUMN_LIMIT_TIMESTAMP = "timestamp";

        public static final String TABLE_NAME = "limits";
        /**
         * ON CONFLICT REPLACE on type means inserting a limit whose type already exists replaces
         * the stored row, so the newest insert for each type is the one kept.
         */
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_LIMIT_TYPE + " integer not null, "
                + COLUMN_LIMIT_STATE + " integer, "
                + COLUMN_LIMIT_VALUE + " integer, "
                + COLUMN_LIMIT_UNIT + " integer, "
                + COLUMN_LIMIT_TIMESTAMP + " text, "
                + "UNIQUE(" + COLUMN_LIMIT_TYPE +") ON CONFLICT REPLACE"
                + ");";
        public static final String DEFAULT_SORT_ORDER = COLUMN_LIMIT_TYPE + " ASC";
        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_LIMIT_TYPE,
                COLUMN_LIMIT_STATE,
                COLUMN_LIMIT_VALUE,
                COLUMN_LIMIT_UNIT,
                COLUMN_LIMIT_TIMESTAMP
        };
    }

    /**
     * Columns of the inhibits table, holding at most one row per inhibit type.
     */
    public static abstract class Inhibit implements BaseColumns
    {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_INHIBIT_TYPE = "type";
        public static final String COLUMN_INHIBIT_VALUE = "value";
        public static final String COLUMN_INHIBIT_UNIT = "unit";

        public static final String TABLE_NAME = "inhibits";
        /**
         * Unlike limits, the UNIQUE(type) clause here uses IGNORE. The first row for a type stays,
         * so a second insert with type 5 leaves the earlier value and unit untouched.
         */
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_INHIBIT_TYPE + " integer not null, "
                + COLUMN_INHIBIT_VALUE + " integer, "
                + COLUMN_INHIBIT_UNIT + " integer, "
                + "UNIQUE(" + COLUMN_INHIBIT_TYPE +") ON CONFLICT IGNORE"
                + ");";
        public static final String DEFAULT_SORT_ORDER = COLUMN_INHIBIT_TYPE + " ASC";
        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_INHIBIT_TYPE,
                COLUMN_INHIBIT_VALUE,
                COLUMN_INHIBIT_UNIT
        };
    }

    /**
     * A name/value store whose name is the primary key. There is no _id column even though the
     * class implements BaseColumns, and the projection returns only the two fields.
     */
    public static abstract class Status implements BaseColumns
    {
        public static final String COLUMN_FIELD_NAME = "name";
        public static final String COLUMN_FIELD_VALUE = "value";

        public static final String TABLE_NAME = "status";
        /**
         * ON CONFLICT REPLACE on the name makes inserting an existing name overwrite its value, so
         * the table holds one row per status field. There is no default sort order, so rows come
         * back in whatever order SQLite returns.
         */
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_FIELD_NAME + " text primary key, "
                + COLUMN_FIELD_VALUE + " integer, "
                + "UNIQUE(" + COLUMN_FIELD_NAME +") ON CONFLICT REPLACE"
                + ");";
        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_FIELD_NAME,
                COLUMN_FIELD_VALUE
        };
    }

    /**
     * Columns of the control_summary table. It has no uniqueness clause and no default sort order,
     * so every insert adds a row, and earlier rows stay until deleted.
     */
    public static abstract class ControlSummary implements BaseColumns
    {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_FIELD_CONTROL_FROM = "control_from";
        public static final String COLUMN_FIELD_IN1_NAME = "in1_name";
        public static final String COLUMN_FIELD_IN1_VALUE = "in1_value";
        public static final String COLUMN_FIELD_IN2_NAME = "in2_name";
        public static final String COLUMN_FIELD_IN2_VALUE = "in2_value";
        public static final String COLUMN_OPERATION_MODE = "operation_mode";
        public static final String COLUMN_REFERENCE_SOURCE = "ref_source";
        public static final String COLUMN_REFERENCE_SOURCE_SPEED = "ref_source_speed";
        public static final String COLUMN_REFERENCE_SOURCE_TORQUE = "ref_source_torque";

        public static final String TABLE_NAME = "control_summary";
        /**
         * The two inputs are stored as separate name/value column pairs (in1_ and in2_);
         * operation_mode is the only integer column besides _id, and the rest are text.
         */
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_FIELD_CONTROL_FROM + " text, "
                + COLUMN_FIELD_IN1_NAME + " text, "
                + COLUMN_FIELD_IN1_VALUE + " text, "
                + COLUMN_FIELD_IN2_NAME + " text, "
                + COLUMN_FIELD_IN2_VALUE + " text, "
                + COLUMN_OPERATION_MODE + " integer, "
                + COLUMN_REFERENCE_SOURCE + " text, "
                + COLUMN_REFERENCE_SOURCE_SPEED + " text, "
                + COLUMN_REFERENCE_SOURCE_TORQUE + " text "
                + ");";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_FIELD_CONTROL_FROM,
                COLUMN_FIELD_IN1_NAME,
                COLUMN_FIELD_IN1_VALUE,
                COLUMN_FIELD_IN2_NAME,
                COLUMN_FIELD_IN2_VALUE,
                COLUMN_OPERATION_MODE,
                COLUMN_REFERENCE_SOURCE,
                COLUMN_REFERENCE_SOURCE_SPEED,
                COLUMN_REFERENCE_SOURCE_TORQUE
        };
    }

    /**
     * Columns of the io table: a type, title, description and state, plus a parameter with its
     * value, min, max and unit. The table is named io, while its URI path segment is input_output.
     */
    public static abstract class InputOutput implements BaseColumns
    {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESC = "desc";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_PARAM = "param";
        public static final String COLUMN_PARAM_VALUE = "param_value";
        public static final String COLUMN_PARAM_MIN = "param_min";
        public static final String COLUMN_PARAM_MAX = "param_max";
        public static final String COLUMN_PARAM_UNIT = "param_unit";

        public static final String TABLE_NAME = "io";
        /**
         * title is required and UNIQUE with ON CONFLICT REPLACE, so the title alone identifies a
         * row, and re-inserting the same title with a different type replaces the old row.
         * Parameter value, min and max are text columns, which IOLoader reads back with getDouble.
         */
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_TYPE + " integer, "
                + COLUMN_TITLE + " text not null, "
                + COLUMN_DESC + " text, "
                + COLUMN_STATE + " integer, "
                + COLUMN_PARAM + " text, "
                + COLUMN_PARAM_VALUE + " text, "
                + COLUMN_PARAM_MIN + " text, "
                + COLUMN_PARAM_MAX + " text, "
                + COLUMN_PARAM_UNIT + " text, "
                + "UNIQUE(" + COLUMN_TITLE +") ON CONFLICT REPLACE"
                + ");";

        /**
         * Sorts by type only, so rows sharing a type have no defined order among themselves.
         * IOLoader takes its index from the cursor position, so the index follows this ordering.
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_TYPE + " ASC";
        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_TYPE,
                COLUMN_TITLE,
                COLUMN_DESC,
                COLUMN_STATE,
                COLUMN_PARAM,
                COLUMN_PARAM_VALUE,
                COLUMN_PARAM_MIN,
                COLUMN_PARAM_MAX,
                COLUMN_PARAM_UNIT
        };
    }

    /**
     * Columns of the date_time table. Date and time are both required text, and with no uniqueness
     * clause each insert adds a row.
     */
    public static abstract class DateTime implements BaseColumns
    {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_TIME = "time";

        public static final String TABLE_NAME = "date_time";
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_DATE + " text not null, "
                + COLUMN_TIME + " text not null"
                + ");";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_DATE,
                COLUMN_TIME
        };
    }

    public static abstract class MacroData implements BaseColumns
    {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MACRO_ID = "macro_id";
        public static final String COLUMN_MACRO_TITLE = "macro_title";
        public static final String COLUMN_MACRO_DESC = "macro_desc";

        /**
         * macro_id carries no uniqueness clause, so the same macro id can appear in several rows.
         */
        public static final String TABLE_NAME = "macro_data";
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_MACRO_ID + " integer, "
                + COLUMN_MACRO_TITLE + " text, "
                + COLUMN_MACRO_DESC + " text"
                + ");";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_MACRO_ID,
                COLUMN_MACRO_TITLE,
                COLUMN_MACRO_DESC
        };
    }

    /**
     * Its table is named ref_source while its URI segment is source_data. It holds two text
     * columns with no uniqueness clause.
     */
    public static abstract class SourceData implements BaseColumns
    {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_REF_FROM = "ref_from";
        public static final String COLUMN_STD_FROM = "std_from";

        public static final String TABLE_NAME = "ref_source";
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_REF_FROM + " text, "
                + COLUMN_STD_FROM + " text"
                + ");";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_REF_FROM,
                COLUMN_STD_FROM
        };
    }

    /**
     * Key/value store for application settings; LanguageLoader reads the row whose key is
     * app_language.
     */
    public static abstract class AppSettings implements BaseColumns
    {
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_VALUE = "value";

        public static final String TABLE_NAME = "app_settings";
        /**
         * key is the primary key with no ON CONFLICT clause, so a plain insert of an existing key
         * fails with a constraint error, and SQLiteDatabase.insert returns -1. Changing a stored
         * value needs an update or a conflict strategy chosen at insert time.
         */
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "("
                + COLUMN_KEY + " text primary key, "
                + COLUMN_VALUE + " text "
                + ");";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

        public static final String DEFAULT_SORT_ORDER = COLUMN_KEY + " ASC";

        public static final String[] PROJECTION = {
                COLUMN_KEY,
                COLUMN_VALUE
        };
    }
}
