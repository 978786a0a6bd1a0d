/*
 * Handles file operations for hybrid modules by delegating to the bridge. deleteFile parses a
 * descriptor from "arg1" and reports the bridge's boolean result. listFiles returns the bridge's
 * descriptors as a JSON array.
 */
package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleFileDescriptor;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ModuleFileApi extends ModuleApi {
    public ModuleFileApi(HybridModuleBridge bridge) {
        super(bridge);
    }

    public void deleteFile(final ModuleRequest request) throws JSONException {
        // A missing or non-object "arg1" throws JSONException to the caller before the bridge is
        // called.
        ModuleFileDescriptor descriptor = ModuleFileDescriptor.parse(request.data.getJSONObject("arg1"));
        boolean success = mBridge.deleteFile(descriptor);
        if (success) {
            request.success();
        } else {
            request.fail();
        }
    }

    public void listFiles(final ModuleRequest request) {
        List<ModuleFileDescriptor> files = mBridge.listFiles();
        // A null list from the bridge means failure. An empty list still succeeds with [].
        if (files != null) {
            JSONArray responseArray = new JSONArray();
            for (ModuleFileDescriptor file : files) {
                responseArray.put(file);
            }
            request.success(responseArray);
        } else {
            request.fail("Failed to read files.");
        }
    }
}
