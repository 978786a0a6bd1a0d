/*
 * Exposes authentication operations to the hybrid module layer through the shared authentication
 * service singleton. Login and refresh results reach the web side in two ways: as the request's
 * reply, and as an "authenticatedPlatform" bridge event built from the fragment config's metadata.
 * Logout is reported only through a "loggedOutPlatform" event carrying a success flag. The
 * constructor subscribes the instance to the default EventBus, so an activity result from the
 * authentication flow also triggers the "authenticatedPlatform" event.
 */
package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.ActivityResultCodes;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.ActivityResultReceived;
import com.zenrevo.spider.authentication.AuthenticationService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

public class AuthenticationApi extends ModuleApi {
    private static final String TAG = "AuthenticationApi";

    public AuthenticationApi(HybridModuleBridge bridge) {
        super(bridge);
        // This registration is what lets onActivityResult below receive ActivityResultReceived
        // events.
        EventBus.getDefault().register(this);
    }

    public void authenticate(final ModuleRequest request) {
        AuthenticationService.getInstance().performAuthentication(getCurrentActivity(), result -> {
            try {
                // The callback's result argument is not inspected. The event and the success reply
                // are sent in every case, and only a JSONException while building the auth payload
                // turns into a failure.
                this.mBridge.event("authenticatedPlatform", AuthenticationService.getAuth(this.mBridge.fragment.getConfig().metadata));
                request.success("Authentication use case started");
            } catch (JSONException e) {
                Logger.logErrorWithThrowable(TAG, "authenticate() failed!", e);
                request.fail("Authentication failed");
            }
        });
    }

    public void logOut(final ModuleRequest request) {
        // The request is answered before logout begins. The real outcome reaches the web side
        // later, and only as the "loggedOutPlatform" event sent by logOutCallback.
        request.success("Authentication use case started");
        if (AuthenticationService.getInstance().hasValidToken()) {
            AuthenticationService.getInstance().logout(getCurrentActivity(), (status, message) -> logOutCallback(status));
        } else {
            // Without a valid token the service's logout is not called, and success true is
            // reported straight away.
            logOutCallback(true);
        }
    }

    public void getMCToken(ModuleRequest request) {
        request.success(AuthenticationService.getInstance().getMCToken());
    }

    public void storeMCToken(ModuleRequest request) throws JSONException {
        try {
            String mcToken = request.data.getString("arg1");
            AuthenticationService.getInstance().setMCToken(mcToken);
            request.success();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from setMCToken becomes a failed request carrying its
            // message. A missing arg1 instead throws JSONException to the caller.
            request.fail(e.getMessage());
        }
    }

    public void refreshToken(final ModuleRequest request) {
        AuthenticationService.getInstance().refreshToken(isTokenRefreshed -> {
            if (isTokenRefreshed) {
                try {
                    this.mBridge.event("authenticatedPlatform", AuthenticationService.getAuth(this.mBridge.fragment.getConfig().metadata));
                    request.success("Drivetune token refresh success");
                } catch (JSONException e) {
                    Logger.logErrorWithThrowable(TAG, "Drivetune token is refreshed but refreshToken failed!", e);
                    request.fail("Drivetune token refresh failed, authentication is required.");
                }
            } else {
                request.fail("Drivetune token refresh failed, authentication is required.");
                Logger.logDebug(TAG, "Token refresh failed, authentication is required");
            }
        }, false);
    }

    public void updateToken(final ModuleRequest request) {
        // If the token is still valid, the current auth payload is returned with no refresh.
        // Otherwise a refresh is attempted, and every failure path ends with the same message.
        if (AuthenticationService.getInstance().hasValidToken()) {
            try {
                request.success(AuthenticationService.getAuth(this.mBridge.fragment.getConfig().metadata));
                return;
            } catch (JSONException e) {
                Logger.logDebug(TAG, "Token refresh failed, authentication is required");
                request.fail("Drivetune token refresh failed, authentication is required.");
                return;
            }
        }
        AuthenticationService.getInstance().refreshToken(isTokenRefreshed -> {
            if (isTokenRefreshed) {
                try {
                    request.success(AuthenticationService.getAuth(this.mBridge.fragment.getConfig().metadata));
                    // The return skips the shared failure reply at the end of the lambda. A JSON
                    // error or an unsuccessful refresh falls through to that reply.
                    return;
                } catch (JSONException e) {
                    Logger.logErrorWithThrowable(TAG, "Drivetune token refresh failed, authentication is required.", e);
                }
            } else {
                Logger.logDebug(TAG, "Token refresh failed, authentication is required");
            }
            request.fail("Drivetune token refresh failed, authentication is required.");
        }, false);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onActivityResult(ActivityResultReceived activityResultReceivedEvent) throws JSONException {
        // Only results carrying the authentication request code emit the event; every other
        // activity result on the bus is ignored. This handler runs on a background thread because
        // of its subscription mode.
        if (activityResultReceivedEvent.getRequestCode() == ActivityResultCodes.REQUEST_AUTHENTICATION_RESULT_CODE) {
            this.mBridge.event("authenticatedPlatform", AuthenticationService.getAuth(this.mBridge.fragment.getConfig().metadata));
        }
    }

    private void logOutCallback(boolean loggedOut) {
        try {
            // For example, a logout whose status is false sends {"success":false}.
            this.mBridge.event("loggedOutPlatform", new JSONObject().put("success", loggedOut));
        } catch (JSONException e) {
            Logger.logErrorWithThrowable(TAG, "logOutCallback() failed!", e);
        }
    }
}
