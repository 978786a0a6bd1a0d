/*
 * Turns JSON message payloads, selected by a numeric message id in save, into rows written through
 * the app's content provider. Several handlers build a list of ContentProviderOperation that first
 * deletes the target table's rows and then inserts fresh ones. They apply that list with a single
 * applyBatch call only after all parsing has succeeded, so a JSON error in those handlers leaves
 * the table as it was. Limit handling differs: it queries existing rows so that an active limit
 * keeps its first activation timestamp, and it removes an inactive limit's row only after that row
 * is more than one minute old. isError and getErrorCode let a caller check a payload for an error
 * object before saving it.
 */
package com.zenrevo.spider.utils;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.DriveDatabaseContract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database helper class
 *
 */
public class DatabaseHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	/**
	 * Source of the content resolver used by every read and write below; it is set once in the
	 * constructor and never reassigned.
	 */
	private Context mContext;

	/**
	 * Keys looked up directly in incoming JSON payloads; the handlers use get calls for required
	 * keys and opt calls for optional ones.
	 */
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String INFO = "info";
	public static final String BASE_CODE = "baseCode";
	public static final String AUX_CODE = "auxCode";
	public static final String FAULTS = "faults";
	public static final String WARNINGS = "warnings";
	public static final String INHIBITS = "inhibits";
	public static final String LIMITS = "limits";
	public static final String ERROR = "error";
	public static final String CODE = "code";
	public static final String REFERENCE = "reference";
	public static final String MIN = "min";
	public static final String MAX = "max";
	public static final String DISPLAY_FORMAT = "displayFormat";
	public static final String UNIT_NAME = "unitName";
	/*parameter specific*/
	public static final String GROUP_ID = "groupId";
	/**
	 * Keys of a single parameter payload read by saveParameter; of the keys it reads, only data
	 * and discreteValueCount may be absent.
	 */
	public static final String PARAM_ID = "paramId";
	public static final String PARAM_NAME = "paramName";
	public static final String MIN_VALUE = "minValue";
	public static final String MAX_VALUE = "maxValue";
	public static final String CURRENT_VALUE = "currentValue";
	public static final String UNIT_ID = "unitId";

	public static final String VALUE_NAME = "valueName";
	public static final String DISCRETE_VALUES = "discreteValues";
	public static final String DISCRETE_COUNT = "discreteValueCount";
	public static final String DISCRETE_DATA = "discreteValues";
	public static final String DATA = "data";
	/*reference specific*/
	public static final String ACTUAL_REFERENCE = "actualReference";
	/**
	 * Names of the two nested objects in a reference payload; saveReference requires both, each
	 * with reference, min, max, displayFormat and unitName.
	 */
	public static final String ACTIVE_REFERENCE = "activeReference";

	/**
	 * One minute, 60000 ms: an inactive limit's row is deleted only once the current time minus
	 * its stored timestamp exceeds this.
	 */
	private static final long LIMIT_EXPIRATION_TIME = 1 * 60 * 1000; // in ms
	/**
	 * Stored timestamp value that the limit helpers treat as not set.
	 */
	private static final long NO_TIMESTAMP = 0;

	public DatabaseHelper(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Entry point for handling save jsons
	 *
	 * @param messageId
	 * @param data
	 * @return true if the data was saved otherwise false
	 */
	public boolean save(int messageId, String data) {
		boolean result = false;
		// Each listed message id routes to one handler; unlisted ids are only logged with a
		// warning, and 145 is accepted without doing anything.
		switch (messageId) {
		case 131: {
			result = saveReference(messageId, data);
			break;
		}
		case 147: {
			result = saveLimit(data);
			break;
		}
		case 148: {
			result = saveInhibit(data);
			break;
		}
		case 150: {
			result = saveStatus(data);
			break;
		}
		// These four handlers return nothing, so result keeps its initial false for them whatever
		// the outcome.
		case 165: {
			saveDateTime(data);
			break;
		}
		case 149: {
			saveFaultAndWarning(data);
			break;
		}
		case 169: {
			handleMacroInfo(data);
			break;
		}
		case 170: {
			handleReferenceFrom(data);
			break;
		}
		// Four message ids share one parameter payload layout; the id is passed on to
		// AppCommons.paramToContentValues along with the fields.
		case 136:
		case 142:
		case 143:
		case 163: {
			result = saveParameter(messageId, data);
			break;
		}
		case 145:
			break;
		default:
			Log.w(TAG, "save(), unhandled message id [" + messageId + "]");
			break;
		}
		return result;
	}

	/**
	 * Check if json contain error.
	 * @param data
	 * @return true if json contain error otherwise false
	 */
	public boolean isError(String data) {
		// Starts true so that input that is not valid JSON also counts as an error.
		boolean result = true;
		try {
			JSONObject json = new JSONObject(data);
			result = json.has(ERROR);
		} catch (Exception e) {
			Log.e(TAG, "isError(), " + e.getMessage());
		}
		return result;
	}

	/**
	 * Handle error json.
	 * @param data
	 * @return error code, 0 if error not found
	 */
	public int getErrorCode(String data) {
		// Stays 0 when the error object is missing or its code is not an int; if code parses but
		// description is missing, the parsed code is still returned because it was assigned first.
		int code = 0;
		try {
			JSONObject json = new JSONObject(data);
			JSONObject error = json.getJSONObject(ERROR);
			code = error.getInt(CODE);
			String description = error.getString(DESCRIPTION);
			Log.v(TAG, "getErrorCode(), code [" + code + "], with description [" + description + "]");
		} catch (Exception e) {
			Log.e(TAG, "getErrorCode(), " + e.getMessage());
		}
		return code;
	}

	public boolean saveParameter(int msgId, String data) {
		Log.i(TAG, "saveParameter " + msgId + ", data: " +  data);
		boolean result = false;
		// Only JSONException is caught, so an exception thrown by the insert call itself reaches
		// the caller.
		try {
			JSONObject json = new JSONObject(data);
			// Any missing required key throws before insert runs, so nothing is written and false
			// is returned; data and discreteValueCount fall back to an empty string and 0.
			mContext.getContentResolver().insert(DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI, AppCommons.paramToContentValues(msgId,
					json.getInt(GROUP_ID),
					json.getInt(PARAM_ID),
					json.getDouble(MIN_VALUE),
					json.getDouble(MAX_VALUE),
					json.getDouble(CURRENT_VALUE),
					json.getInt(UNIT_ID),
					json.getString(PARAM_NAME),
					json.getString(UNIT_NAME),
					json.getString(VALUE_NAME),
					json.optString(DATA),
					json.optInt(DISCRETE_COUNT),
					json.getString(DISCRETE_DATA),
					json.getInt(DISPLAY_FORMAT)));
			result = true;
		} catch (JSONException e) {
			Log.e(TAG, "saveParameter(), " + e.getMessage());
		}
		return result;
	}


	/**
	 * Save reference data to database. Reference can be reference, min, max and displayformat
	 * @param messageId
	 * @param data
	 * @return true if success other wise false
	 */
	private boolean saveReference(int messageId, String data) {
		Log.i(TAG, "Save reference");
		boolean result = false;
		try {
			JSONObject json = new JSONObject(data);

			// The actual reference row uses fixed group and parameter ids from ParameterMap, puts
			// the reference value where a parameter's current value goes, and passes unit id 0
			// with empty names and no discrete data.
			JSONObject ref = json.getJSONObject(ACTUAL_REFERENCE);
			double referenceValue = ref.getDouble(REFERENCE);
			double minValue = ref.getDouble(MIN);
			double maxValue = ref.getDouble(MAX);
			int displayFormat = ref.getInt(DISPLAY_FORMAT);
			String unit = ref.getString(UNIT_NAME);
			mContext.getContentResolver().insert(DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI, AppCommons.paramToContentValues(messageId,
					ParameterMap.FEATURE_GROUP_ID_ACTUAL_REF,
					ParameterMap.FEATURE_PARAM_ID_ACTUAL_REF,
					minValue,
					maxValue,
					referenceValue,
					0,
					"",
					unit,
					"",
					null,
					0,
					"",
					displayFormat));

			// The two inserts are separate calls rather than one batch: if activeReference or any
			// of its fields is missing, the actual reference row is already written while the
			// method returns false.
			ref = json.getJSONObject(ACTIVE_REFERENCE);
			referenceValue = ref.getDouble(REFERENCE);
			minValue = ref.getDouble(MIN);
			maxValue = ref.getDouble(MAX);
			displayFormat = ref.getInt(DISPLAY_FORMAT);
			unit = ref.getString(UNIT_NAME);
			mContext.getContentResolver().insert(DriveDatabaseContract.SPIDER_DRIVE_PARAM_URI, AppCommons.paramToContentValues(messageId,
					ParameterMap.FEATURE_GROUP_ID_ACTIVE_REF,
					ParameterMap.FEATURE_PARAM_ID_ACTIVE_REF,
					minValue,
					maxValue,
					referenceValue,
					0,
					"",
					unit,
					"",
					null,
					0,
					"",
					displayFormat));

			result = true;
		} catch (JSONException e) {
			Log.e(TAG, "saveReference(), " + e.getMessage());
		}
		return result;
	}

	/**
	 * Save faults and warnings.
	 * @param data
	 * @return true if success otherwise false.
	 */
	private boolean saveFaultAndWarning(String data) {
		boolean result = false;
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();

			JSONObject json = new JSONObject(data);
			JSONArray faults = json.getJSONArray(FAULTS);
			JSONArray warnings = json.getJSONArray(WARNINGS);

			// Deleting every row first makes the batch replace the whole fault table with this
			// payload's contents; empty faults and warnings arrays leave the table empty.
			operations.add(ContentProviderOperation.newDelete(DriveDatabaseContract.SPIDER_DRIVE_FAULTS_URI)
					.build());

			for (int i = 0; i < faults.length(); ++i) {
				JSONObject fault = faults.getJSONObject(i);

				// baseCode, auxCode and description are required, and a missing one aborts the
				// method before applyBatch, leaving the table untouched; name and info default to
				// n/a.
				String baseCode = fault.getString(BASE_CODE);
				int auxCode = fault.getInt(AUX_CODE);
				String description = fault.getString(DESCRIPTION);
				String name = fault.optString(NAME, "n/a");
				String info = fault.optString(INFO, "n/a");

				ContentValues values = new ContentValues();
				// Faults and warnings share one table and are told apart only by this type value,
				// 1 for faults and 3 for warnings.
				values.put("type", 1);
				values.put("base_code", baseCode);
				values.put("aux_code", auxCode);
				values.put("desc", description);
				values.put("name", name);
				values.put("info", info);

				operations.add(ContentProviderOperation
						.newInsert(DriveDatabaseContract.SPIDER_DRIVE_FAULTS_URI)
						.withValues(values)
						.build());
			}

			for (int i = 0; i < warnings.length(); ++i) {
				JSONObject warning = warnings.getJSONObject(i);

				String baseCode = warning.getString(BASE_CODE);
				int auxCode = warning.getInt(AUX_CODE);
				// Unlike a fault, a warning must carry a name, or the whole message is rejected.
				String name = warning.getString(NAME);
				String description = warning.getString(DESCRIPTION);
				String info = warning.optString(INFO, "n/a");

				ContentValues values = new ContentValues();
				values.put("type", 3);
				values.put("base_code", baseCode);
				values.put("aux_code", auxCode);
				values.put("name", name);
				values.put("desc", description);
				values.put("info", info);

				operations.add(ContentProviderOperation
						.newInsert(DriveDatabaseContract.SPIDER_DRIVE_FAULTS_URI)
						.withValues(values)
						.build());
			}

			// The delete and all inserts go to the provider in one batch, reached only after every
			// array entry parsed.
			mContext.getContentResolver().applyBatch("com.zenrevo.spider.provider", operations);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "saveFaultAndWarning(), " + e.getMessage());
		}
		return result;
	}

	/**
	 * Save limits.
	 * @param data
	 * @return true if success otherwise false.
	 */
	private boolean saveLimit(String data) {
		boolean result = false;
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();

			JSONObject json = new JSONObject(data);
			JSONObject limits = json.getJSONObject(LIMITS);
			// Every DriveLimitType tag must be present as a boolean inside limits; a single
			// missing tag throws, and no operation queued so far is applied.
			for (AppCommons.DriveLimitType settingLimitType : AppCommons.DriveLimitType.values()) {
				boolean isActive = limits.getBoolean(settingLimitType.getTag());
				int limitType = settingLimitType.getType();
				if (isActive) {
					// Both helpers query the table as it stands now, which does not yet reflect
					// any operation queued in this list.
					handleActiveLimit(limitType, operations);
				} else {
					handleInactiveLimit(limitType, operations);
				}
			}
			// No delete-all is queued here, so rows of limits that stay active, and of inactive
			// limits not yet expired, survive from one message to the next.
			mContext.getContentResolver().applyBatch("com.zenrevo.spider.provider", operations);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "saveLimit(), " + e.getMessage());
		}
		return result;
	}

	/**
	 * Save timestamp for active limit type.
	 * @param limitType
	 * @param operations
	 */
	private void handleActiveLimit(int limitType, ArrayList<ContentProviderOperation> operations) {
		ContentValues values = new ContentValues();
		// Inserts only when no positive timestamp is stored, so the first activation time is kept
		// while the limit stays active; active reports at 10000 and again at 40000 leave 10000
		// stored.
		if (!isTimestampSet(limitType)) {
			long currentTime = System.currentTimeMillis();
			values.put("type", limitType);
			values.put("timestamp", currentTime);
			values.put("state", true);
			operations.add(ContentProviderOperation
					.newInsert(DriveDatabaseContract.SPIDER_DRIVE_LIMITS_URI)
					.withValues(values)
					.build());
			Log.v(TAG, "handleActiveLimit(), limit type " + limitType + " active, timestamp " + currentTime);
		}
	}

	/**
	 * Handle inactive limit type. Delete entry if timestamp is older
	 * when predefined time stamp limit time.
	 * @param limitType
	 * @param operations
	 */
	private void handleInactiveLimit(int limitType, ArrayList<ContentProviderOperation> operations) {
		// Nothing is queued when no row exists; with a stored timestamp of 10000, an inactive
		// report at 50000 gives a gap of 40000 and keeps the row, while one at 75000 gives 65000
		// and deletes it.
		if (isLimitTypeFoundInDB(limitType) && isTimeStampExpired(limitType)) {
			removeLimit(limitType, operations);
		}
	}

	/**
	 * Check limit type entry is found in database
	 * @param limitType
	 * @return true if limit type is found in database otherwise false
	 */
	private boolean isLimitTypeFoundInDB(int limitType) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// The selection is built by concatenating the int limit type, the same filter the
			// other limit helpers use.
			String where = "type=" + limitType;
			cursor = mContext.getContentResolver().query(
					DriveDatabaseContract.SPIDER_DRIVE_LIMITS_URI,
					DriveDatabaseContract.Limit.PROJECTION,
					where,
					null,
					null);
			// True as soon as one row matches; a null cursor or any query exception yields false.
			if (cursor != null && cursor.moveToNext()) {
				result = true;
			}
		} catch (Exception e) {
			Log.w(TAG, "isLimitTypeFoundInDB(), exception [" + e.getMessage() + "]");
		} finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return result;
	}

	/**
	 * Delete limit entry from database
	 * @param limitType
	 * @param operations
	 */
	private void removeLimit(int limitType, ArrayList<ContentProviderOperation> operations) {
		// When the batch is applied, this removes every row of this type, not only the first.
		String where = "type=" + limitType;
		operations.add(ContentProviderOperation.newDelete(DriveDatabaseContract.SPIDER_DRIVE_LIMITS_URI)
				.withSelection(where, null)
				.build());
		Log.v(TAG, "removeLimit(), operation count " + operations.size());
	}

	/**
	 * Check limits is timed out. Compare time stamp of limit type from database
	 * with predefined time stamp limit time.
	 * @param limitType
	 * @return true if limit is timed out otherwise false
	 */
	private boolean isTimeStampExpired(int limitType) {
		boolean result = false;
		Cursor cursor = null;
		long systemTime = System.currentTimeMillis();
		try {
			String where = "type=" + limitType;
			cursor = mContext.getContentResolver().query(
					DriveDatabaseContract.SPIDER_DRIVE_LIMITS_URI,
					DriveDatabaseContract.Limit.PROJECTION,
					where,
					null,
					null);
			// Only the first matching row is examined.
			if (cursor != null && cursor.moveToNext()) {
				int columnIndex = cursor.getColumnIndex("timestamp");
				String ts = cursor.getString(columnIndex);
				// A null column, a zero timestamp, or text that Long.valueOf cannot parse, which
				// the catch below absorbs, all mean not expired.
				if (ts != null) {
					long timeStamp = Long.valueOf(cursor.getString(columnIndex));
					if (timeStamp != NO_TIMESTAMP) {
						// Strictly greater, so a gap of exactly 60000 ms is not yet expired.
						if (systemTime - timeStamp > LIMIT_EXPIRATION_TIME) {
							Log.v(TAG, "isTimeStampExpired(), limit type " + limitType + " expired");
							result = true;
						}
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
		return result;
	}

	/**
	 * Check if limit type is found and time stamp is set in database.
	 * @param limitType
	 * @return true if a time stamp is set for the limit type otherwise false
	 */
	private boolean isTimestampSet(int limitType) {
		boolean result = false;
		Cursor cursor = null;
		try {
			String where = "type=" + limitType;
			cursor = mContext.getContentResolver().query(
					DriveDatabaseContract.SPIDER_DRIVE_LIMITS_URI,
					DriveDatabaseContract.Limit.PROJECTION,
					where,
					null,
					null);
			// Only the first matching row counts; its timestamp must parse and be above
			// NO_TIMESTAMP, so zero or a negative value reads as not set and lets
			// handleActiveLimit insert again.
			if (cursor != null && cursor.moveToNext()) {
				int columnIndex = cursor.getColumnIndex("timestamp");
				String ts = cursor.getString(columnIndex);
				if (ts != null) {
					long timeStamp = Long.valueOf(cursor.getString(columnIndex));
					if (timeStamp > NO_TIMESTAMP) {
						result = true;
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
		return result;
	}

	/**
	 * Save inhibits.
	 * @param data
	 * @return true if success otherwise false.
	 */
	private boolean saveInhibit(String data) {
		boolean result = false;
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();

			JSONObject json = new JSONObject(data);
			JSONObject inhibits = json.getJSONObject(INHIBITS);

			// The table is cleared and only inhibits reported true get a row, so an inhibit with
			// no row is inactive.
			operations.add(ContentProviderOperation.newDelete(DriveDatabaseContract.SPIDER_DRIVE_INHIBITS_URI)
					.build());

			for (AppCommons.DriveInhibitType t : AppCommons.DriveInhibitType.values()) {
				// A missing tag for any DriveInhibitType throws and skips the whole batch, keeping
				// the previous rows.
				boolean isActive = inhibits.getBoolean(t.getTag());
				if(isActive) {
					ContentValues values = new ContentValues();
					values.put("type", t.getType());
					operations.add(ContentProviderOperation.newInsert(DriveDatabaseContract.SPIDER_DRIVE_INHIBITS_URI)
							.withValues(values)
							.build());
				}
			}
			mContext.getContentResolver().applyBatch("com.zenrevo.spider.provider", operations);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "saveInhibit(), " + e.getMessage());
		}
		return result;
	}

	/**
	 *Save statuses. Old entries are removed and all statuses are inserted again.
	 * @param data
	 * @return true if success otherwise false.
	 */
	private boolean saveStatus(String data) {
		boolean result = false;
		try {
			JSONObject json = new JSONObject(data);
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();

			/* Remove old entries */
			operations.add(ContentProviderOperation.newDelete(
					DriveDatabaseContract.SPIDER_DRIVE_STATUS_URI)
					.build());

			// One row per DriveStatusType, named by its tag and holding the boolean read under
			// that same tag, so false values are stored too; any missing tag aborts the batch.
			for (AppCommons.DriveStatusType t : AppCommons.DriveStatusType.values()) {
				ContentValues values = new ContentValues();
				values.put("name", t.getTag());
				values.put("value", json.getBoolean(t.getTag()));
				operations.add(ContentProviderOperation.newInsert(DriveDatabaseContract.SPIDER_DRIVE_STATUS_URI)
						.withValues(values)
						.build());
			}
			mContext.getContentResolver().applyBatch("com.zenrevo.spider.provider", operations);
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "saveStatus(), " + e.getMessage());
		}
		return result;
	}

	/**
	 * Save date and time to database
	 * @param data
	 */
	private void saveDateTime(String data) {
		try {
			JSONObject json = new JSONObject(data);
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();

			/* Remove old entries */
			operations.add(ContentProviderOperation.newDelete(
					DriveDatabaseContract.SPIDER_DRIVE_DATETIME_URI)
					.build());

			/* get date and time */
			ContentValues values = new ContentValues();
			// Both keys are required, and the strings are stored as received without any date or
			// time parsing.
			values.put("date", json.getString("date"));
			values.put("time", json.getString("time"));
			operations.add(ContentProviderOperation.newInsert(DriveDatabaseContract.SPIDER_DRIVE_DATETIME_URI)
					.withValues(values)
					.build());

			// Errors are only logged; the method has no result, so save cannot report failure for
			// this message.
			mContext.getContentResolver().applyBatch("com.zenrevo.spider.provider", operations);
		} catch (Exception e) {
			Log.e(TAG, "saveDateTime(), " + e.getMessage());
		}
	}

	/**
	 * Replaces the macro table with the entries of the macros array, each needing macroID,
	 * macroName and macroDesc; a missing field aborts before the batch and the old rows stay in
	 * place.
	 */
	private void handleMacroInfo(String data) {
		try {
			JSONObject json = new JSONObject(data);
			JSONArray macros = json.getJSONArray("macros");
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();

			operations.add(ContentProviderOperation.newDelete(DriveDatabaseContract.SPIDER_DRIVE_MACRO_DATA_URI)
					.build());

			for (int i = 0; i < macros.length(); ++i) {
				JSONObject macro = macros.getJSONObject(i);
				int id = macro.getInt("macroID");
				String name = macro.getString("macroName");
				String desc = macro.getString("macroDesc");

				ContentValues values = new ContentValues();
				values.put("macro_id", id);
				values.put("macro_title", name);
				values.put("macro_desc", desc);
				operations.add(ContentProviderOperation
						.newInsert(DriveDatabaseContract.SPIDER_DRIVE_MACRO_DATA_URI)
						.withValues(values)
						.build());
			}
			mContext.getContentResolver().applyBatch("com.zenrevo.spider.provider", operations);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private void handleReferenceFrom(String data) {
		try {
			// The delete runs before the JSON is parsed, so malformed input leaves the source
			// table empty rather than unchanged.
			mContext.getContentResolver().delete(DriveDatabaseContract.SPIDER_DRIVE_SOURCE_DATA_URI, null, null);
			JSONObject json = new JSONObject(data);
			String referenceFrom = json.getString("referenceFrom");
			String startStopDirFrom = json.getString("startStopDirFrom");

			ContentValues values = new ContentValues();
			values.put("ref_from", referenceFrom);
			values.put("std_from", startStopDirFrom);
			// This insert is a separate call from the delete, not part of a batch, so the two
			// steps are not applied together.
			mContext.getContentResolver().insert(DriveDatabaseContract.SPIDER_DRIVE_SOURCE_DATA_URI, values);

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
