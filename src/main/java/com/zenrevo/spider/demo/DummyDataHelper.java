/*
 * Simulates drive limits for a demo. getLimitJSON builds a JSON payload of per-limit flags.
 * saveLimit parses such a payload, turns each flag into an insert or delete on the demo limits
 * URI, and applies them together in one applyBatch call. Each decision first queries the provider
 * for that limit type's row, so it reflects the table as it stood before the batch. An active
 * limit gains a timestamped row only when none with a positive timestamp exists, and an inactive
 * one loses its row only after that timestamp is more than a minute old.
 */
package com.zenrevo.spider.demo;

import static com.zenrevo.spider.demo.DummyDatabaseContract.DUMMY_AUTHORITY;
import static com.zenrevo.spider.demo.DummyDatabaseContract.SPIDER_DEMO_LIMITS_URI;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenrevo.spider.demo.DummyDatabaseContract.DummyLimit;
import com.zenrevo.spider.utils.AppCommons.DriveLimitType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DummyDataHelper {

    private static final String TAG = DummyDataHelper.class.getSimpleName();

    /**
     * A stored timestamp must be above this for isTimestampSet to report true; zero or less counts
     * as unset.
     */
    private static final long NO_TIMESTAMP = 0L;
    /**
     * A stored timestamp must be older than this, in milliseconds, before an inactive limit's row
     * is deleted; a row exactly 60000 ms old is kept.
     */
    private static final long LIMIT_EXPIRATION_TIME = 60000L; // 1 minute

    private Context mContext;

    public DummyDataHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Puts one boolean per DriveLimitType tag under "limits". LIMIT_MAX_USER_CURRENT is always
     * true. With checked false every other tag is false and activeLimitCount is 1. With checked
     * true, LIMIT_LOAD_ANGLE and LIMIT_MAX_FREQUENCY also become true and the count is 3. The
     * count is a fixed number, not counted from the map. A JSONException returns the empty string.
     */
    public String getLimitJSON(boolean checked) {
        String jsonString = "";
        try {
            JSONObject json = new JSONObject();
            JSONObject limitJSON = new JSONObject();
            for (DriveLimitType limit : DriveLimitType.values()) {
                if (limit.equals(DriveLimitType.LIMIT_MAX_USER_CURRENT)) {
                    limitJSON.put(limit.getTag(), true);
                } else {
                    boolean limitState = checked && isTestLimitEnabled(limit.getTag());
                    limitJSON.put(limit.getTag(), limitState);
                }
            }
            int activeLimitCount = checked ? 3 : 1;
            json.put("activeLimitCount", activeLimitCount);
            json.put("limits", limitJSON);
            jsonString = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    private boolean isTestLimitEnabled(String limitTag) {
        return limitTag.equals(DriveLimitType.LIMIT_LOAD_ANGLE.getTag()) ||
                limitTag.equals(DriveLimitType.LIMIT_MAX_FREQUENCY.getTag());
    }

    /**
     * Expects the shape getLimitJSON produces. getBoolean throws when any DriveLimitType tag is
     * absent, and the catch then returns false before applyBatch runs, so nothing is written. An
     * exception from the batch itself also returns false; true means applyBatch returned.
     */
    public boolean saveLimit(String limitJSON) {
        boolean success = false;
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            JSONObject json = new JSONObject(limitJSON);
            JSONObject limitsJSON = json.getJSONObject("limits");
            for (DriveLimitType driveLimit : DriveLimitType.values()) {
                boolean enabled = limitsJSON.getBoolean(driveLimit.getTag());
                int limitType = driveLimit.getType();
                if (enabled) {
                    handleActiveLimit(limitType, operations);
                } else {
                    handleInactiveLimit(limitType, operations);
                }
            }
            mContext.getContentResolver().applyBatch(DUMMY_AUTHORITY, operations);
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "saveLimit(), " + e.getMessage());
        }
        return success;
    }

    /**
     * Queues an insert with the current time, value 10 and state true only when isTimestampSet is
     * false, which covers no row, a null or non-positive timestamp, and a failed query. A limit
     * that already holds a positive timestamp is left alone, so that timestamp keeps aging.
     */
    private void handleActiveLimit(int limitType, ArrayList<ContentProviderOperation> operations) {
        ContentValues values = new ContentValues();

        // if limit is not in database or timestamp is not set
        if (!isTimestampSet(limitType)) {
            long ts = System.currentTimeMillis();
            values.put(DummyLimit.COLUMN_LIMIT_TYPE, limitType);
            values.put(DummyLimit.COLUMN_LIMIT_TIMESTAMP, ts);
            values.put(DummyLimit.COLUMN_LIMIT_VALUE, 10);
            values.put(DummyLimit.COLUMN_LIMIT_STATE, true);

            operations.add(ContentProviderOperation
                    .newInsert(SPIDER_DEMO_LIMITS_URI)
                    .withValues(values)
                    .build());
            Log.v(TAG, "handleActiveLimit(), limit type " + limitType + " active, timestamp " + ts);
        }
    }

    /**
     * Runs two separate queries. A limit switched off less than a minute after its row was stamped
     * keeps the row until a later save finds the timestamp expired.
     */
    private void handleInactiveLimit(int limitType, ArrayList<ContentProviderOperation> operations) {
        // if limit is found in database and it is expired
        if (isLimitTypeFoundInDB(limitType) && isTimeStampExpired(limitType)) {
            removeLimit(limitType, operations);
        }
    }

    /**
     * The int type is concatenated into the selection, so type 4 gives "type=4". Any matching row
     * counts. A query exception is logged and treated as not found.
     */
    private boolean isLimitTypeFoundInDB(int limitType) {
        Cursor cursor = null;
        boolean foundInDB = false;
        try {
            String selection = DummyLimit.COLUMN_LIMIT_TYPE + "=" + limitType;
            cursor = mContext.getContentResolver().query(SPIDER_DEMO_LIMITS_URI,
                    DummyLimit.PROJECTION, selection, null, null);
            if (cursor != null && cursor.moveToNext()) {
                foundInDB = true;
            }
        } catch (Exception e) {
            Log.w(TAG, "isLimitTypeFoundInDB(), exception [" + e.getMessage() + "]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return foundInDB;
    }

    private void updateLimit(int limitType, boolean enabled, ArrayList<ContentProviderOperation> operations) {
        ContentValues values = new ContentValues();
        values.put(DummyLimit.COLUMN_LIMIT_TYPE, limitType);
        values.put(DummyLimit.COLUMN_LIMIT_STATE, enabled);

        operations.add(ContentProviderOperation
                .newInsert(SPIDER_DEMO_LIMITS_URI)
                .withValues(values)
                .build());
    }

    /**
     * Deletes every row of this type, not only the first row the lookups read.
     */
    private void removeLimit(int limitType, ArrayList<ContentProviderOperation> operations) {
        String selection = DummyLimit.COLUMN_LIMIT_TYPE + "=" + limitType;
        operations.add(ContentProviderOperation
                .newDelete(SPIDER_DEMO_LIMITS_URI)
                .withSelection(selection, null)
                .build());
    }

    /**
     * Reads only the first matching row. Example: stored 1000 and now 62000 differ by 61000, which
     * is more than 60000, so the row has expired. Stored 2000 differs by exactly 60000, so it has
     * not. No row, a null timestamp, or one that Long.valueOf cannot parse (caught below) returns
     * false.
     */
    private boolean isTimeStampExpired(int limitType) {
        Cursor cursor = null;
        boolean isExpired = false;
        long sNow = System.currentTimeMillis();
        try {
            String selection = DummyLimit.COLUMN_LIMIT_TYPE + "=" + limitType;
            cursor = mContext.getContentResolver().query(SPIDER_DEMO_LIMITS_URI,
                    DummyLimit.PROJECTION, selection, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int timestampColumn = cursor.getColumnIndex(DummyLimit.COLUMN_LIMIT_TIMESTAMP);
                String timestampStr = cursor.getString(timestampColumn);
                if (timestampStr != null) {
                    long sTimestamp = Long.valueOf(cursor.getString(timestampColumn));
                    if (sNow - sTimestamp > LIMIT_EXPIRATION_TIME) {
                        Log.v(TAG, "isTimeStampExpired(), limit type " + limitType + " expired, removing from db");
                        isExpired = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "isTimeStampExpired(), exception [" + e.getMessage() + "]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExpired;
    }

    /**
     * True only when the first matching row's timestamp parses to a value above NO_TIMESTAMP. "0"
     * gives false, and a non-numeric string gives false through the catch.
     */
    private boolean isTimestampSet(int limitType) {
        Cursor cursor = null;
        boolean isSet = false;
        try {
            String selection = DummyLimit.COLUMN_LIMIT_TYPE + "=" + limitType;
            cursor = mContext.getContentResolver().query(SPIDER_DEMO_LIMITS_URI,
                    DummyLimit.PROJECTION, selection, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int timestampColumn = cursor.getColumnIndex(DummyLimit.COLUMN_LIMIT_TIMESTAMP);
                String timestampStr = cursor.getString(timestampColumn);
                if (timestampStr != null) {
                    if (Long.valueOf(cursor.getString(timestampColumn)) > NO_TIMESTAMP) {
                        isSet = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "isTimestampSet(), exception [" + e.getMessage() + "]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isSet;
    }

}
