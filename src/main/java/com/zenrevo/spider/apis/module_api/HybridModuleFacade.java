/*
 * Process-wide entry point for opening JavaScript modules. openModule skips ids that
 * JSModuleManager reports as native. For the rest, it either starts HybridModuleActivity directly
 * or, when the module's preconditions ask for token passing and no valid token is held, first
 * makes sure a region is set and then shows a login choice dialog whose outcome decides which
 * activity is started. Every start goes through startModuleIntent, which attaches the module id
 * and params as extras. The single instance also listens on the default EventBus and turns drive
 * disconnect events into module events.
 */
package com.zenrevo.spider.apis.module_api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.app_modules.HybridModuleActivity;
import com.zenrevo.spider.app_modules.core.messaging.ModuleEvents;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.main.region.Region;
import com.zenrevo.spider.main.region.RegionManager;
import com.zenrevo.spider.widget.FloatingNotificationDialog;
import com.zenrevo.spider.widget.dialogs.DrivetuneDialogFactory;

import java.security.InvalidParameterException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HybridModuleFacade {

    FloatingNotificationDialog mFloatingNotificationDialog;
    FloatingNotificationDialog mSecondFloatingNotificationDialog;
    private boolean reOldBackendConnection = false;
    private RecyclerView mRecyclerView;


    /**
     * The constructor runs once, when InstanceHolder is first loaded, so the EventBus subscription
     * lasts for the process lifetime; the isRegistered check avoids registering the same
     * subscriber twice.
     */
    private HybridModuleFacade() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Holder idiom: the JVM initialises the nested class lazily and thread-safely on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final HybridModuleFacade instance = new HybridModuleFacade();
    }

    public static HybridModuleFacade getInstance() {
        return InstanceHolder.instance;
    }

    public void openModule(String moduleId, Activity callingActivity) {
        openModule(moduleId, callingActivity, null);
    }

    public void openModule(String moduleId, Activity callingActivity, HashMap<String, String> params) {
        // For native ids the condition fails and the call does nothing.
        if (!JSModuleManager.getInstance().isNativeModule(moduleId)) {
            if (shouldInterceptAndAuthenticate(moduleId)) {
                // With no region chosen, authentication waits until the region dialog reports a
                // selection through its callback.
                if (RegionManager.getInstance().getRegion() == Region.NOT_SET) {
                    RegionManager.getInstance().showRegionDialog(callingActivity, (v, checkedId) ->
                        authenticateForModule(callingActivity, moduleId, params));
                } else {
                    authenticateForModule(callingActivity, moduleId, params);
                }
            } else {
                Intent intent = new Intent(callingActivity, HybridModuleActivity.class);
                startModuleIntent(callingActivity, intent, moduleId, params);
            }
        }
    }

    /**
     * Delivered on the main thread for each DriveEvent posted to the default bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveDisconnected(DriveEvent event) {
        if (event == null) {
            throw new InvalidParameterException("onDriveDisconnected did receive a null! This should never happen so please avoid sending null DriveEvent");
        }
        // This is a suffix match, so any event type ending in "on_disconnected" is forwarded as
        // ModuleEvents.DriveDisconnected, and other types are ignored.
        if (event.getEventType().endsWith("on_disconnected")) {
            EventBus.getDefault().post(new ModuleEvents.DriveDisconnected());
        }
    }

    public void startModuleIntent(Activity callingActivity, Intent intent, String moduleId, HashMap<String, String> params) {
        // A null intent is ignored. Params may be null, for example when called from the
        // two-argument openModule, and is still put as the extra.
        if (intent != null) {
            intent.putExtra("arg_module_id", moduleId);
            intent.putExtra("arg_module_params", params);
            callingActivity.startActivity(intent);
        }
    }

    private void authenticateForModule(Activity callingActivity, String moduleId, HashMap<String, String> params) {
        AuthenticationService authService = AuthenticationService.getInstance();
        String[] loginOptions = authService.getLoginDialogOptionList();
        final AlertDialog.Builder builder = new AlertDialog.Builder(callingActivity);

        builder.setCancelable(true);
        builder.setTitle(R.string.login_dialog_title)
                .setItems(loginOptions, (dialog, which) -> {
                    // Index 0 of the login option list is treated as sign in; any other index
                    // opens the sign-up URL in a browser through ACTION_VIEW.
                    if (which == 0) {
                        final Dialog progress = showProgress(callingActivity);
                        // A failed authentication opens the login activity, with the module
                        // id and params forwarded; on success the module is opened here.
                        authService.authenticate(authenticated -> {
                            if (!authenticated) {
                                Class mainActivityClass = authService.getLoginActivityClass();
                                Intent intent = new Intent(callingActivity, mainActivityClass);
                                intent.putExtra("arg_auth_type", "arg_auth_sign_in");
                                startModuleIntent(callingActivity, intent, moduleId, params);
                            } else {
                                Intent moduleIntent = new Intent(callingActivity, HybridModuleActivity.class);
                                startModuleIntent(callingActivity, moduleIntent, moduleId, params);
                            }
                            // The progress dialog is dismissed inside the authentication callback,
                            // after whichever activity was chosen has been started.
                            hideProgress(progress);
                        });
                    } else {
                        Intent intentSignUp = new Intent(Intent.ACTION_VIEW, Uri.parse(authService.getSignUpUrlWithLocale()));
                        callingActivity.startActivity(intentSignUp);
                    }
                })
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                    dialog.cancel();
                })
                .show();
    }

    private Dialog showProgress(Activity callingActivity) {
        return DrivetuneDialogFactory.showHybridModuleDialog(callingActivity, null);
    }

    private Dialog showOtherDialog(Activity callingActivity) {
        return DrivetuneDialogFactory.getErrorDisconnected(callingActivity);
    }

    private void hideProgress(Dialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true only when metadata exists for the id, it has preconditions, auth is "token" and
     * no valid token is held. For example, auth "token" with a valid token returns false, and the
     * module opens directly.
     */
    private boolean shouldInterceptAndAuthenticate(String moduleId) {
        JSModuleInfo jsModuleInfo = JSModuleManager.getInstance().getModuleMetadata(moduleId);
        if (jsModuleInfo != null && jsModuleInfo.getPreConditions() != null) {
            return jsModuleInfo.getPreConditions().isTokenPassingRequired() && !AuthenticationService.getInstance().hasValidToken();
        }
        return false;
    }

}
