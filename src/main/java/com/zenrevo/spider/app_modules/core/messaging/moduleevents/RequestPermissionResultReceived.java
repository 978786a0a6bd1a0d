package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

/**
 * Event carrying a permission request's code, permissions and grant results.
 */
public class RequestPermissionResultReceived extends ModuleEvents {
    private final int mRequestCode;
    private final String[] mPermissions;
    private final int[] mGrantResults;

    public RequestPermissionResultReceived(int requestCode, String[] permissions, int[] grantResults) {
        mRequestCode = requestCode;
        mPermissions = permissions;
        mGrantResults = grantResults;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public int[] getGrantResults() {
        return mGrantResults;
    }
}
