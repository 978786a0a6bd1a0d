package com.zenrevo.spider.app_modules.core.api;

import android.app.Activity;
import android.content.Context;

import app.util.ValueCallback;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.permission.PermissionRequest;
import com.zenrevo.spider.app_modules.core.permission.PermissionRequestInfo;

import com.zenrevo.spider.drive.model.DriveModel;

import com.zenrevo.spider.drive.Drive;

/**
 * Base class for module APIs.
 */
public abstract class ModuleApi {
    public final HybridModuleBridge mBridge;
    private PermissionRequest mPermissionRequest;

    /**
     * This the base class for all module APIs.
     *
     * @param bridge The module bridge.
     */
    public ModuleApi(HybridModuleBridge bridge) {
        if (bridge == null) {
            throw new IllegalArgumentException("The HybridModuleBridge can't be null!");
        }
        mBridge = bridge;
    }

    /**
     * Used to check the availability of this module API.
     * Returns true by default.
     *
     * @return true if this module API is available for use.
     */
    public Boolean checkAvailability() {
        return true;
    }

    /**
     * Checks whether the app has the requested permissions and requests them if needed.
     *
     * @param requestedPermissions the permissions needed to perform the task
     * @param completion           the method to be called after the checking/granting permissions
     */
    void checkPermissions(PermissionRequestInfo[] requestedPermissions,
                                 ValueCallback<Boolean> completion) {
        // Only one request is held at a time; a new call replaces a pending one, and it is
        // released after the callback runs.
        mPermissionRequest = new PermissionRequest(requestedPermissions, result -> {
            completion.onValue((Boolean) result);
            mPermissionRequest = null;
        });

        mPermissionRequest.handlePermissionCheck(getCurrentActivity());
    }

    public void destroy() {

    }

    /**
     * Get the context of the module's fragment.
     *
     * @return the current Android {@link Context}.
     */
    protected Context getContext() {
        return mBridge.fragment.getContext();
    }

    /**
     * Get the activity of the module's fragment.
     *
     * @return the current Android {@link Activity}.
     */
    protected Activity getCurrentActivity() {
        return mBridge.fragment.getCurrentActivity();
    }

    /**
     * This is used to retrieve unified system services.
     *
     * @param name the unique system identifier.
     * @return the system service object.
     */
    protected Object getSystemService(String name) {
        if (name == null) {
            throw new IllegalArgumentException("The name can't be null.");
        }
        return getCurrentActivity().getSystemService(name);
    }

    /**
     * Perform the provided code block in the main thread.
     *
     * @param runnable the code to execute in main thread.
     */
    protected void inMainThread(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("The Runnable can't be null.");
        }
        // Posts the runnable when called off the UI thread; on the UI thread it runs at once.
        getCurrentActivity().runOnUiThread(runnable);
    }

    /**
     * Provide whether the loaded drive is considered a demo.
     *
     * @return true when the current drive is loaded and the service reports being paired.
     */
    protected boolean isDemo() {
        DriveModel driveModel = DriveModel.getInstance();
        Drive driveInfo = driveModel != null ? driveModel.getDrive() : null;
        // Demo requires a loaded drive and a paired service; a missing context or drive info gives
        // false.
        return driveInfo != null &&
                driveInfo.isDemo() &&
                Drivetune.getInstance().getService().isPaired();
    }
}
