package com.zenrevo.spider.app_modules.core;

import app.util.Logger;

import com.zenrevo.spider.app_modules.HybridModule;
import com.zenrevo.spider.app_modules.core.api.ModuleApi;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Binds one reflected bridge method to the API instance it is invoked on. Instances are created
 * only by HybridModuleBridge in this package.
 */
public class HybridModuleAction {

    private static final String TAG = HybridModuleAction.class.getSimpleName();

    public final ModuleApi api;
    public final HybridModuleBridge bridge;

    private final Method method;

    HybridModuleAction(Method method, ModuleApi api, HybridModuleBridge bridge) {
        this.method = method;
        this.api = api;
        this.bridge = bridge;
    }

    /**
     * Invoke an API method.
     *
     * @param successCallbackId ID of the success callback
     * @param failureCallbackId ID of the failure callback
     * @param data              Additional data sent to the API
     * @param module            Module that called the API
     */
    public void execute(String successCallbackId, String failureCallbackId, JSONObject data, HybridModule module) {
        // Parse parameters to module request.
        ModuleRequest request = new ModuleRequest(successCallbackId, failureCallbackId, data, this, module);

        // Check if API is available.
        if (api.checkAvailability()) {
            // Every action across all modules runs on one shared background thread, so a slow
            // action delays every later request.
            SerialExecutor.getInstance().post(() -> {
                try {
                    method.invoke(api, request);
                } catch (Exception e) {
                    // The invoked action itself failed.
                    Logger.logErrorWithThrowable(TAG, "Error in checkAvailability", e);
                    // Reflection wraps the action's own exception in InvocationTargetException,
                    // whose message is usually null, so the failure callback may get a null
                    // message.
                    request.fail(e.getMessage());
                }
            });
        } else {
            // Send API not available/not ready error to callback.
            request.fail("API not available/ready");
        }
    }
}
