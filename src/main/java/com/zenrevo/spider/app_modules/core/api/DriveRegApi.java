/*
 * Handles drive registration calls: scanning a QR code, opening a walk-through screen, storing and
 * reading per-user JSON for drives and service actions, and fetching details for a Dib id over the
 * network. The instance registers with the default EventBus in its constructor and unregisters in
 * destroy. This matters because storeDrives and storeServiceActions are also subscribers that run
 * on a background thread when a ModuleRequest is posted. Each store method writes the raw "arg1"
 * string under the "jsonData" key of a preferences file named from the user email given by
 * AuthenticationService. The matching get method parses that string back as a JSON array.
 */
package com.zenrevo.spider.app_modules.core.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.app_modules.core.permission.PermissionRequestInfo;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.zenrevo.spider.connection.DetailedInstructionsActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DriveRegApi extends ModuleApi {
    private static final String TAG = DriveRegApi.class.getSimpleName();
    private DriveRegUtils driveRegUtils;

    public DriveRegApi(HybridModuleBridge bridge) {
        super(bridge);
        // Registration lets the @Subscribe methods below receive posted ModuleRequest events.
        // destroy must be called to undo it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    public void openQrReader(ModuleRequest request) {
        // Scanning starts only after the storage permission check completes, and the request is
        // answered inside that callback.
        checkPermissions(new PermissionRequestInfo[]{PermissionRequestInfo.WRITE_EXTERNAL_STORAGE}, (result) -> {
            if (result) {
                IntentIntegrator qrScanner = new IntentIntegrator(getCurrentActivity());
                qrScanner.setCaptureActivity(CaptureActivity.class);
                // The scan result goes back to the current activity. This request only reports
                // that the camera is opening.
                qrScanner.initiateScan();
                request.success("Opening camera for qr...");
            } else {
                request.fail("No permission.");
            }
        });
    }

    public void openQrWalkThrough(ModuleRequest moduleRequest) {
        if (moduleRequest == null) {
            throw new IllegalArgumentException("The ModuleRequest can't be null!");
        }
        try {
            Intent detailedInstructionsIntent = new Intent(getCurrentActivity(), DetailedInstructionsActivity.class);
            // This extra selects which walk-through content DetailedInstructionsActivity shows.
            detailedInstructionsIntent.putExtra("feature_walk_through", "DriveStatusInstructions");
            getCurrentActivity().startActivity(detailedInstructionsIntent);
            moduleRequest.success("Detailed instruction opened.");
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Fail to open QR walk-through: ", e);
            moduleRequest.fail(e.getMessage());
        }
    }

    /**
     * Runs on an EventBus background thread when a request is posted, and can also be called
     * directly. commit blocks until the value is written.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void storeDrives(ModuleRequest moduleRequest) {
        if (moduleRequest == null) {
            throw new IllegalArgumentException("The ModuleRequest can't be null!");
        }
        // The file name includes the user email, so each user's stored drives live in a separate
        // file.
        String name = "com.zenrevo.spider.apis.module_api." + AuthenticationService.getInstance().getUserEmail() + "_read_drives";
        SharedPreferences.Editor editor = Drivetune.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        String jsonData;
        try {
            // "arg1" must be present. If the key is missing, the request fails and nothing is
            // written.
            jsonData = moduleRequest.data.getString("arg1");
            editor.putString("jsonData", jsonData);
            editor.commit();
            moduleRequest.success();
        } catch (JSONException e) {
            moduleRequest.fail(e.getMessage());
        }
    }

    public void getStoredDrives(ModuleRequest moduleRequest) {
        String name = "com.zenrevo.spider.apis.module_api." + AuthenticationService.getInstance().getUserEmail() + "_read_drives";
        // When nothing is stored the default "" is not a valid JSON array, so the request fails
        // instead of returning [].
        String jsonData = Drivetune.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getString("jsonData", "");
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            moduleRequest.success(jsonArray);
        } catch (JSONException e) {
            moduleRequest.fail(e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void storeServiceActions(ModuleRequest moduleRequest) {
        if (moduleRequest == null) {
            throw new IllegalArgumentException("The ModuleRequest can't be null!");
        }
        // Uses the same naming scheme as storeDrives but with the "_Read_Service" suffix, so the
        // two lists never overwrite each other.
        String name = "com.zenrevo.spider.apis.module_api." + AuthenticationService.getInstance().getUserEmail() + "_Read_Service";
        SharedPreferences.Editor editor = Drivetune.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        String jsonData;
        try {
            jsonData = moduleRequest.data.getString("arg1");
            editor.putString("jsonData", jsonData);
            editor.commit();
            moduleRequest.success();
        } catch (JSONException e) {
            moduleRequest.fail(e.getMessage());
        }
    }

    public void getStoredServiceActions(ModuleRequest moduleRequest) {
        String name = "com.zenrevo.spider.apis.module_api." + AuthenticationService.getInstance().getUserEmail() + "_Read_Service";
        // Empty or non-array content fails the request with the parser's message.
        String jsonData = Drivetune.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getString("jsonData", "");
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            moduleRequest.success(jsonArray);
        } catch (JSONException e) {
            moduleRequest.fail(e.getMessage());
        }
    }

    public void getDibDetails(ModuleRequest moduleRequest) {
        try {
            // The listener runs when the network call completes, so the answer is asynchronous. A
            // missing "arg1" fails at once.
            DriveRegUtils.getDriveDetails(moduleRequest.data.getString("arg1"), result -> {
                JSONObject resultData = (JSONObject) result;
                // DriveRegUtils passes null on any API error, so this single branch covers every
                // failure.
                if (resultData == null) {
                    moduleRequest.fail("No Dib data returned");
                    return;
                }
                moduleRequest.success(resultData);
            });
        } catch (JSONException e) {
            moduleRequest.fail(e.getMessage());
        }
    }
}
