/*
 * Immutable holder for one drive message: its id, group, parameter and raw JSON payload. The
 * payload is parsed again on each getJson call. A message counts as an error when its top-level
 * object has an "error" key.
 */
package com.zenrevo.spider.apis.engine_api;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivetuneMessage {

  private static final String TAG = "DrivetuneMessage";
  private final int mMessageId;
  private final int mGroupId;
  private final int mParamId;
  private final String mJson;

  public DrivetuneMessage(final int messageId, final int group, final int param, final String json) {
    mMessageId = messageId;
    mGroupId = group;
    mParamId = param;
    mJson = json;
  }

  /**
   * Gives 0 when there is no payload or no "error" key, and -1 when "error" is not an object or
   * lacks an int "code". For example {"error":{"code":5}} gives 5.
   */
  public int getErrorCode() {
    JSONObject json = getJson();
    if (json != null) {
      try {
        if (json.has("error")) {
          JSONObject error = json.getJSONObject("error");
          return error.getInt("code");
        }
      } catch (Exception e) {
        Logger.logErrorWithThrowable(TAG, "isErrorMessage()", e);
        return -1;
      }
    }
    return 0;
  }

  public int getGroupId() {
    return mGroupId;
  }

  public String getGroupIdString() {
    return String.valueOf(mGroupId);
  }

  public String getJSonString() {
    return mJson;
  }

  /**
   * Null payloads, empty payloads and malformed JSON all give null; only malformed JSON is logged.
   */
  public JSONObject getJson() {
    JSONObject json = null;
    if (mJson != null && !mJson.isEmpty()) {
      try {
        json = new JSONObject(mJson);
      } catch (JSONException e) {
        Logger.logErrorWithThrowable(TAG, "getJson() has a problem.", e);
      }
    }
    return json;
  }

  public int getMessageId() {
    return mMessageId;
  }

  public int getParamId() {
    return mParamId;
  }

  public String getParamIdString() {
    return String.valueOf(mParamId);
  }

  /**
   * True whenever the key exists, whatever its type, so this can be true while getErrorCode
   * returns -1.
   */
  public boolean hasErrorCode() {
    JSONObject json = getJson();
    if (json != null) {
      try {
        if (json.has("error")) {
          return true;
        }
      } catch (Exception e) {
        Logger.logErrorWithThrowable(TAG, "hasErrorCode()", e);
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "DrivetuneMessage{" + "mMessageId=" + mMessageId + ", mGroupId=" + mGroupId + ", mParamId=" + mParamId + ", mJson='" + mJson + '\'' + '}';
  }
}
