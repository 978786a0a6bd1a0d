package com.zenrevo.spider.apis.engine_api;

import model.BaseItem;
import model.LogListener;
import app.util.JsonCallback;
import app.util.Logger;

import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;

/**
 * Adapts a JsonCallback to a LogListener. A callback failure fails the request rather than
 * propagating.
 */
public class DrivetuneMessageListener<T extends BaseItem> {

  private static final String TAG = "DrivetuneMessageListener";
  LogListener mListener;

  public DrivetuneMessageListener(ModuleRequest request, JsonCallback callback) {
    super();
    mListener = new LogListener() {
      @Override
      public void onEvent(Object event) {
        BaseItem result = (BaseItem) event;
        try {
          callback.onJson(result);
        } catch (Exception e) {
          Logger.logError(TAG, "Error reading Event Log", e);
          request.fail(e.getLocalizedMessage());
        } finally {
          // After every event, whether the callback succeeded or failed, the listener is attached
          // to the delivered item again.
          if (mListener != null) {
            result.setListener(mListener);
          }
        }
      }
    };
  }

  public LogListener getListener() {
    return mListener;
  }
}
