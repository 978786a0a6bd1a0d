/*
 * Carries one call to a module together with a success and a failure callback id, and sends its
 * answer back through action.bridge. The constructor records a start time and an empty response
 * object. A success or fail overload stores the value under "result", then respond adds "elapsed"
 * milliseconds and hands the response to the bridge under the callback id that matches the
 * outcome.
 */
package com.zenrevo.spider.app_modules.core.messaging;

import app.util.Logger;

import com.zenrevo.spider.app_modules.HybridModule;
import com.zenrevo.spider.app_modules.core.HybridModuleAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleRequest {
    private static final String TAG = "ModuleRequest";
    public static final String arg1 = "arg1";
    public static final String arg2 = "arg2";
    public static final String arg3 = "arg3";
    public static final String arg4 = "arg4";
    public static final String arg5 = "arg5";
    public final JSONObject data;
    private final HybridModuleAction action;
    public final HybridModule module;
    private final long startTime;
    private final String successCallbackId;
    private final String failureCallbackId;
    /**
     * Shared by every reply from this request, so keys set by an earlier call stay in later
     * replies.
     */
    private final JSONObject response;

    public ModuleRequest(
            String successCallbackId,
            String failureCallbackId,
            JSONObject data,
            HybridModuleAction action,
            HybridModule module) {
        this.successCallbackId = successCallbackId;
        this.failureCallbackId = failureCallbackId;
        this.data = data;
        this.action = action;
        this.module = module;
        startTime = System.currentTimeMillis();
        response = new JSONObject();
    }

    /**
     * Returns false when the value can't be stored; the error message then takes its place, so the
     * typed success overloads send the reply to the failure callback.
     */
    private Boolean setResult(Object data) {
        try {
            response.put("result", data);
            return true;
        } catch (JSONException e) {
            Logger.logErrorWithThrowable(TAG, "Error in setResult", e);
            try {
                response.put("result", e.getMessage());
            } catch (JSONException ee) {
                Logger.logErrorWithThrowable(TAG, "Error in setResult error handler.", e);
            }
            return false;
        }
    }

    private void respond(Boolean success) {
        try {
            // Elapsed time is counted from construction, e.g. created at 1000 ms and answered at
            // 1250 ms gives 250.
            response.put("elapsed", System.currentTimeMillis() - startTime);
            action.bridge.response((success ? successCallbackId : failureCallbackId), response);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error in respond.", e);
            // A failure while sending a success reply retries once as a failure reply; a failure
            // while sending a failure reply is only logged.
            if (success) {
                this.fail(e.getMessage());
            }
        }
    }

    public void fail() {
        this.fail("Unknown error");
    }

    public void fail(String message) {
        this.setResult(message);
        this.respond(false);
    }

    /**
     * Sends only "elapsed", with no "result" key unless an earlier call set one.
     */
    public void success() {
        this.respond(true);
    }

    public void success(int data) {
        this.respond(this.setResult(data));
    }

    public void success(Boolean data) {
        this.respond(this.setResult(data));
    }

    public void success(String data) {
        this.respond(this.setResult(data));
    }

    public void success(JSONArray data) {
        this.respond(this.setResult(data));
    }

    public void success(JSONObject data) {
        this.respond(this.setResult(data));
    }

}
