/*
 * Defines the names and SQL for a demo SQLite database and the content URIs that reach its tables.
 * Each nested class holds one table's name, column names, a PROJECTION array, in most cases a
 * default sort order, and CREATE and DROP statements. The URI constants are built once, at class
 * initialisation, from the authority, the base path and a per-table path segment. Those segments
 * do not always equal the nested TABLE_NAME values, so whatever serves the URIs must map each one
 * to its table. Several tables declare UNIQUE ... ON CONFLICT REPLACE, which makes a plain insert
 * behave as an upsert keyed on the listed columns.
 */
package com.zenrevo.spider.demo;

import android.net.Uri;
import android.provider.BaseColumns;

public class DummyDatabaseContract {

    // Database
    public static final String DATABASE_NAME = "demo.db";
    /**
     * A SQLiteOpenHelper given this number runs its upgrade callback when it is higher than the
     * version stored in the database file. A change to any CREATE statement therefore needs this
     * raised before it reaches a database that already exists.
     */
    public static final int DATABASE_VERSION = 2;

    // Content provider
    public static final String DUMMY_AUTHORITY = "com.zenrevo.spider.dummy.provider";
    public static final String DUMMY_BASE_PATH = "demo";
    public static String DUMMY_BASE_URI = "content://" + DUMMY_AUTHORITY + "/" + DUMMY_BASE_PATH + "/";

    // Content provider tables
    public static final String DUMMY_DRIVE = "demo_drive";
    public static final String DUMMY_PARAM = "demo_param";
    public static final String DUMMY_LIMIT = "demo_limit";
    public static final String DUMMY_INHIBIT = "demo_inhibit";
    public static final String DUMMY_FAULT_AND_WARNING = "demo_fault_and_warning";
    public static final String DUMMY_IO = "demo_io";
    public static final String DUMMY_CONTROL_SUMMARY = "demo_control_summary";
    public static final String DUMMY_LOCAL_CONTROL_MODE = "demo_local_control_mode";
    public static final String DUMMY_MACRO_DATA = "demo_macro_data";
    public static final String DUMMY_SOURCE_DATA = "demo_source_data";
    public static final String DUMMY_APP_SETTINGS = "demo_app_settings";

    // URIs
    public static final Uri SPIDER_DEMO_DRIVE_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_DRIVE);
    public static final Uri SPIDER_DEMO_PARAMS_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_PARAM);
    public static final Uri SPIDER_DEMO_LIMITS_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_LIMIT);
    public static final Uri SPIDER_DEMO_INHIBITS_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_INHIBIT);
    public static final Uri SPIDER_DEMO_FAULTS_WARNINGS_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_FAULT_AND_WARNING);
    public static final Uri SPIDER_DEMO_IO_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_IO);
    public static final Uri SPIDER_DEMO_CTRL_SUMMARY_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_CONTROL_SUMMARY);
    public static final Uri SPIDER_DEMO_LOCAL_CONTROL_MODE_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_LOCAL_CONTROL_MODE);
    public static final Uri SPIDER_DEMO_MACRO_DATA_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_MACRO_DATA);
    public static final Uri SPIDER_DEMO_SOURCE_DATA_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_SOURCE_DATA);
    public static final Uri SPIDER_DEMO_APP_SETTINGS_URI = Uri.parse(DUMMY_BASE_URI + DUMMY_APP_SETTINGS);

    /**
     * The class holds only constants, and since this constructor is private and uncalled, it is
     * never instantiated.
     */
    private DummyDatabaseContract() {
    }

    /**
     * Drives table
     */
    public static abstract class DummyDrive implements BaseColumns {
        /**
         * Each nested table class is abstract and implements BaseColumns, so _ID is inherited as
         * the constant behind COLUMN_ID and the class serves only as a namespace for strings.
         */
        public static final String TABLE_NAME = "demo_drives";

        // Columns
        public static final String COLUMN_ID = _ID;
        /**
         * bt_name is NOT NULL UNIQUE with no conflict clause, so SQLite's default ABORT makes a
         * second insert with the same name fail rather than replace the first row.
         */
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
        /**
         * conn_state is a text column, so DESC orders it as strings; rows with equal conn_state
         * fall back to bt_name ascending.
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_CONN + " DESC, " + COLUMN_BT_NAME + " ASC";
        /**
         * A cursor queried with this array returns columns in this order, so bt_name is at index 1
         * and conn_state at index 13.
         */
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

        // Commands
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(_id integer primary key autoincrement, bt_name text not null unique, bt_address text, "
                + "bt_uuid text, rating_id text, fw_name text, fw_version text, lp_name text, lp_version text, "
                + "ext_mod text, ext_mod_detected text, drive_name text, active_state integer, conn_state text );";

        /**
         * Dropping discards every row; running CREATE_COMMAND afterwards recreates the table
         * empty.
         */
        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DemoFaults table
     */
    public static abstract class FaultAndWarning implements BaseColumns {
        /**
         * Rows are keyed on the pair (type, base_code). Inserting an existing pair deletes the old
         * row and inserts the new one, which receives a fresh _id.
         */
        public static final String TABLE_NAME = "demo_faults_and_warnings";

        // Columns
        public static final String COLUMN_ID = _ID;
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_BASE_CODE = "base_code";
        public static final String COLUMN_AUX_CODE = "aux_code";
        public static final String COLUMN_DESC = "desc";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_INFO = "info";
        /**
         * base_code is text, so this order is lexicographic: "10" sorts before "9".
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_BASE_CODE + " ASC";
        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_TYPE,
                COLUMN_BASE_CODE,
                COLUMN_AUX_CODE,
                COLUMN_DESC,
                COLUMN_NAME,
                COLUMN_INFO
        };

        // Commands
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(_id integer primary key autoincrement, type integer not null, base_code text, aux_code text, "
                + "desc text, name text, info text, UNIQUE(type, base_code) ON CONFLICT REPLACE);";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DemoInhibits table
     */
    public static abstract class DummyInhibit implements BaseColumns {
        /**
         * At most one row exists per inhibit type, because a second insert for the same type
         * replaces the first.
         */
        public static final String TABLE_NAME = "demo_inhibits";

        // Columns
        public static final String COLUMN_ID = _ID;
        public static final String COLUMN_INHIBIT_TYPE = "type";
        public static final String COLUMN_INHIBIT_VALUE = "value";
        public static final String COLUMN_INHIBIT_UNIT = "unit";
        public static final String DEFAULT_SORT_ORDER = COLUMN_INHIBIT_TYPE + " ASC";
        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_INHIBIT_TYPE,
                COLUMN_INHIBIT_VALUE,
                COLUMN_INHIBIT_UNIT
        };

        // Commands
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(_id integer primary key autoincrement, type integer not null, value integer, unit integer, "
                + "UNIQUE(type) ON CONFLICT REPLACE);";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DemoLimits table
     */
    public static abstract class DummyLimit implements BaseColumns {
        /**
         * The table keeps at most one row per limit type, because UNIQUE(type) ON CONFLICT REPLACE
         * turns an insert for an existing type into a replacement that gets a new _id.
         */
        public static final String TABLE_NAME = "demo_limits";

        // Columns
        public static final String COLUMN_ID = _ID;
        public static final String COLUMN_LIMIT_TYPE = "type";
        /**
         * This is an integer column; a Boolean put through ContentValues, as DummyDataHelper does,
         * is stored as 1 or 0.
         */
        public static final String COLUMN_LIMIT_STATE = "state";
        public static final String COLUMN_LIMIT_VALUE = "value";
        public static final String COLUMN_LIMIT_UNIT = "unit";
        /**
         * The column is declared text, so a long written here is stored as its decimal string
         * under text affinity, and DummyDataHelper reads it back with getString and parses it with
         * Long.valueOf.
         */
        public static final String COLUMN_LIMIT_TIMESTAMP = "timestamp";
        public static final String DEFAULT_SORT_ORDER = COLUMN_LIMIT_TYPE + " ASC";
        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_LIMIT_TYPE,
                COLUMN_LIMIT_STATE,
                COLUMN_LIMIT_VALUE,
                COLUMN_LIMIT_UNIT,
                COLUMN_LIMIT_TIMESTAMP
        };

        // Commands
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(_id integer primary key autoincrement, type integer not null, state integer, value integer, "
                + "unit integer, timestamp text, UNIQUE(type) ON CONFLICT REPLACE);";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DummyParam table
     */
    public static abstract class DummyParameter implements BaseColumns {
        /**
         * A parameter is identified by the triple (msg_id, group_id, param_id), all NOT NULL, and
         * re-inserting the same triple replaces the row.
         */
        public static final String TABLE_NAME = "demo_params";

        // Columns
        public static final String COLUMN_ID = _ID;
        public static final String COLUMN_MSG_ID = "msg_id";
        public static final String COLUMN_GROUP_ID = "group_id";
        public static final String COLUMN_PARAM_ID = "param_id";
        public static final String COLUMN_PARAM_NAME = "param_name";
        public static final String COLUMN_PARAM_DATA = "data";
        /**
         * The current, default, min and max values are text columns, so comparing them in SQL
         * without a cast compares strings, not numbers.
         */
        public static final String COLUMN_PARAM_CURRENT_VALUE = "current_val";
        public static final String COLUMN_PARAM_DEFAULT_VALUE = "def";
        public static final String COLUMN_PARAM_MIN_VALUE = "min";
        public static final String COLUMN_PARAM_MAX_VALUE = "max";
        public static final String COLUMN_PARAM_UNIT_ID = "unit";
        public static final String COLUMN_PARAM_UNIT_NAME = "unit_name";
        public static final String COLUMN_PARAM_VALUE_NAME = "value_name";
        public static final String COLUMN_PARAM_DISCRETE_COUNT = "discrete_count";
        public static final String COLUMN_PARAM_DISCRETE_VALUES = "discrete_values";
        public static final String COLUMN_PARAM_DISPLAY_FORMAT = "display_format";
        public static final String COLUMN_PARAM_WP = "wp_status";
        public static final String COLUMN_PARAM_WP_START_ACT = "wp_start_act";
        /**
         * Sorting is by _id. A replaced row receives a new _id under AUTOINCREMENT, so it moves to
         * the end of this order.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
        /**
         * A cursor queried with this array returns columns in this order: current_val at index 4,
         * param_name at index 8, wp_start_act last at index 17.
         */
        public static final String[] PROJECTION = {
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

        // Commands
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(_id integer primary key autoincrement, msg_id integer not null, group_id integer not null, "
                + "param_id integer not null, current_val text, min text, max text, def text, param_name text, "
                + "unit integer, unit_name text, value_name text, data text, discrete_count integer, "
                + "discrete_values text, display_format integer, wp_status integer, wp_start_act integer, "
                + "UNIQUE(msg_id, group_id, param_id) ON CONFLICT REPLACE);";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DummyStatus table
     */
    public static abstract class DummyStatus implements BaseColumns {
        /**
         * Rows are keyed by text name, which is both the primary key and declared UNIQUE with
         * REPLACE. The table has no _id column even though the class implements BaseColumns, so
         * there is no COLUMN_ID and PROJECTION holds only the two fields.
         */
        public static final String TABLE_NAME = "demo_status";

        // Columns
        public static final String COLUMN_FIELD_NAME = "name";
        public static final String COLUMN_FIELD_VALUE = "value";
        public static final String[] PROJECTION = {
                COLUMN_FIELD_NAME,
                COLUMN_FIELD_VALUE
        };

        // Commands
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(name text primary key, value integer, UNIQUE(name) ON CONFLICT REPLACE);";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DummyControlSummary table
     */
    public static abstract class DemoControlSummary implements BaseColumns {
        /**
         * TABLE_NAME reuses the URI path constant, so the table name and its URI segment are the
         * same string.
         */
        public static final String TABLE_NAME = DUMMY_CONTROL_SUMMARY;

        // Columns
        public static final String COLUMN_ID = _ID;
        /**
         * There is no UNIQUE constraint in CREATE_COMMAND, so every insert adds a row and nothing
         * limits the table to a single summary.
         */
        public static final String COLUMN_FIELD_CONTROL_FROM = "control_from";
        public static final String COLUMN_FIELD_IN1_NAME = "in1_name";
        public static final String COLUMN_FIELD_IN1_VALUE = "in1_value";
        public static final String COLUMN_FIELD_IN2_NAME = "in2_name";
        public static final String COLUMN_FIELD_IN2_VALUE = "in2_value";
        /**
         * operation_mode is the only integer field in this table; every other field is text.
         */
        public static final String COLUMN_OPERATION_MODE = "operation_mode";
        public static final String COLUMN_REFERENCE_SOURCE = "ref_source";
        public static final String COLUMN_REFERENCE_SOURCE_SPEED = "ref_source_speed";
        public static final String COLUMN_REFERENCE_SOURCE_TORQUE = "ref_source_torque";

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

        // Commands
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(_id integer primary key autoincrement, control_from text, in1_name text, in1_value text, "
                + "in2_name text, in2_value text, operation_mode integer, ref_source text, ref_source_speed text, "
                + "ref_source_torque text );";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DummyInputOutput table
     */
    public static abstract class DummyInputOutput implements BaseColumns {
        /**
         * TABLE_NAME reuses the URI segment demo_io, so the two strings match.
         */
        public static final String TABLE_NAME = DUMMY_IO;

        // Columns
        public static final String COLUMN_ID = _ID;
        /**
         * Uniqueness is on title, not type. Two entries of the same type with different titles
         * coexist, while an insert with an existing title replaces that row.
         */
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESC = "desc";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_PARAM = "param";
        public static final String COLUMN_PARAM_VALUE = "param_value";
        public static final String COLUMN_PARAM_MIN = "param_min";
        public static final String COLUMN_PARAM_MAX = "param_max";
        public static final String COLUMN_PARAM_UNIT = "param_unit";
        /**
         * type may be null, and SQLite sorts NULL first in ascending order, so untyped rows come
         * first.
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_TYPE + " ASC";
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

        // Commands
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(_id integer primary key autoincrement, type integer, title text, desc text, state integer, "
                + "param text, param_value text, param_min text, param_max text, param_unit text, "
                + "UNIQUE(title) ON CONFLICT REPLACE);";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DemoMacroData table
     */
    public static abstract class DummyMacroData implements BaseColumns {
        /**
         * TABLE_NAME reuses the URI segment, so the two strings match.
         */
        public static final String TABLE_NAME = DUMMY_MACRO_DATA;

        // Columns
        public static final String COLUMN_ID = _ID;
        /**
         * There is no UNIQUE constraint, so macro_id can repeat and inserting the same macro again
         * adds another row.
         */
        public static final String COLUMN_MACRO_ID = "macro_id";
        public static final String COLUMN_MACRO_TITLE = "macro_title";
        public static final String COLUMN_MACRO_DESC = "macro_desc";
        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_MACRO_ID,
                COLUMN_MACRO_TITLE,
                COLUMN_MACRO_DESC
        };

        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(_id integer primary key autoincrement, macro_id integer, macro_title text, macro_desc text);";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DemoSourceData table
     */
    public static abstract class DummySourceData implements BaseColumns {
        /**
         * This table name differs from the URI segment demo_source_data.
         */
        public static final String TABLE_NAME = "demo_ref_source";

        // Columns
        public static final String COLUMN_ID = _ID;
        /**
         * There is no UNIQUE constraint, so each insert adds a row.
         */
        public static final String COLUMN_REF_FROM = "ref_from";
        public static final String COLUMN_STD_FROM = "std_from";
        public static final String[] PROJECTION = {
                COLUMN_ID,
                COLUMN_REF_FROM,
                COLUMN_STD_FROM
        };

        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(_id integer primary key autoincrement, ref_from text, std_from text);";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * DummySettings table
     */
    public static abstract class DummyAppSettings implements BaseColumns {
        /**
         * The table name has no demo_ prefix, unlike the URI segment demo_app_settings.
         */
        public static final String TABLE_NAME = "app_settings";

        // Columns
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_VALUE = "value";
        public static final String DEFAULT_SORT_ORDER = COLUMN_KEY + " ASC";
        public static final String[] PROJECTION = {
                COLUMN_KEY,
                COLUMN_VALUE
        };

        // Commands
        public static final String CREATE_COMMAND = "create table if not exists " + TABLE_NAME
                + "(key text primary key, value text );";

        public static final String DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

}
