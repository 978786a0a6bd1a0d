/*
 * Bridges analytics calls from the hybrid module layer to the analytics tracker. Each public
 * method reads positional arguments ("arg1", "arg2") from the request's JSON data, forwards them
 * to the matching tracker call, then completes the request with success. If an argument is
 * missing, getString or getBoolean throws JSONException out of the method before the tracker is
 * called, so that method never marks the request successful.
 */
package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;

import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;

import org.json.JSONException;

import app.util.Logger;

public class AnalyticsApi extends ModuleApi {
    private static final String TAG = "AnalyticsApi";

    public AnalyticsApi(HybridModuleBridge bridge) {
        super(bridge);
    }

    public void logScreenView(ModuleRequest request) throws JSONException {
        String screenName = request.data.getString("arg1");
        AnalyticsTracker.logScreenView(screenName);
        request.success();
    }

    public void logDriveRegMode(ModuleRequest request) throws JSONException {
        Boolean isExtended = request.data.getBoolean("arg1");
        if (isExtended != null) {
            AnalyticsTracker.logDriveRegMode(isExtended);
            request.success();
            return;
        }
        Logger.logDebug(TAG, "Unknown reg mode");
        request.fail("Unknown reg mode");
    }

    public void logDriveModel(ModuleRequest request) throws JSONException {
        String model = request.data.getString("arg1");
        AnalyticsTracker.logDriveModel(model);
        request.success();
    }

    public void logDriveRegError(ModuleRequest request) throws JSONException {
        // The tracker takes the message first and the code second, so callers must send the
        // message as arg1 and the code as arg2.
        String errorMessage = request.data.getString("arg1");
        String errorCode = request.data.getString("arg2");
        AnalyticsTracker.logDriveRegError(errorMessage, errorCode);
        request.success();
    }

    public void logSNInsertMethod(ModuleRequest request) throws JSONException {
        String insertMethod = request.data.getString("arg1");
        AnalyticsTracker.logSNInsertMethod(insertMethod);
        request.success();
    }
}
