package com.zenrevo.spider.apis.engine_api;

import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.model.ModelChangeListener;
import app.util.JsonCallback;
import app.util.Logger;

import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;

/**
 * Adapts a JsonCallback to a ModelChangeListener, which stays attached to the model but answers its request only for the first
 * change. A callback failure fails the request rather than propagating.
 */
public class DrivetuneMessageListener<T extends BaseModel> {

  private static final String TAG = "DrivetuneMessageListener";
  ModelChangeListener mListener;

  public DrivetuneMessageListener(ModuleRequest request, JsonCallback callback) {
    super();
    mListener = new ModelChangeListener() {
      private boolean answered;

      @Override
      public void onChange(Object event) {
        if (answered) {
          return;
        }
        answered = true;
        try {
          callback.onJson(event);
        } catch (Exception e) {
          Logger.logErrorWithThrowable(TAG, "Error reading Event Log", e);
          request.fail(e.getLocalizedMessage());
        }
      }
    };
  }

  public ModelChangeListener getListener() {
    return mListener;
  }
}
