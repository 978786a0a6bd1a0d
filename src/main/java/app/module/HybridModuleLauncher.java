package app.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.bluetooth.StringIds;
import app.region.Region;
import app.region.RegionManager;
import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.app_modules.HybridModuleActivity;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.DriveDisconnected;
import com.zenrevo.spider.authentication.AuthenticationService;

import dialog.Dialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher for External / Hybrid modules. The caller of the launcher should be responsible for navigation to and from the module.
 */

public class HybridModuleLauncher {
    private static final String TAG = "h";
    private static HybridModuleLauncher sInstance;

    /** Instantiate the HybridModuleLauncher singleton object */
    private HybridModuleLauncher() {
        // The guard keeps the singleton from registering twice. This class never unregisters it,
        // so it stays subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showLoginDialog(final Activity activity, String pModuleId, Map<String, Object> params) {
        final AuthenticationService authService = AuthenticationService.getInstance();
        final String[] loginOptionsArrays = authService.getLoginDialogOptionList();

        AlertDialog.Builder loginBuilder = new AlertDialog.Builder(activity);
        loginBuilder.setCancelable(true).
                setTitle(StringIds.login_dialog_title)
                .setItems(loginOptionsArrays, (DialogInterface dialogInterface, final int i) -> {
                            // i is the position of the chosen entry in loginOptionsArrays.
                            HybridModuleLauncher.this.onLoginOptionSelected(activity, authService, pModuleId, params, dialogInterface, i);
                        }
                        ).setNegativeButton(StringIds.cancel, HybridModuleLauncher::cancelDialog)
                .show();
    }

    /**
     * Method to get the singleton instance of HybridModuleLauncher
     * @return HybridModuleLauncher singleton instance
     */
    public static synchronized HybridModuleLauncher getInstance() {
        // lazy instantiation
        if (sInstance == null) {
            sInstance = new HybridModuleLauncher();
        }
        return sInstance;
    }

    private void dismissDialog(Dialog pDialog) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private void startSignInIfNeeded(final AuthenticationService authService, final Activity activity, final String pModuleId,
            Map<String, Object> params, final Dialog loadingDialog, final Boolean pSuccess) {

        // pSuccess is unboxed, so a null result throws NullPointerException. A failed authenticate
        // starts the sign-in activity; a successful one opens the module.
        if (!pSuccess) {
            // For sign-in, we need to launch the login activity of the client application
            Class<? extends Activity> loginActivityClass = authService.getLoginActivityClass();

            Intent loginActivityIntent = new Intent(activity, loginActivityClass);
            loginActivityIntent.putExtra("arg_auth_type", "arg_auth_sign_in");

            startModuleActivity(activity, loginActivityIntent, pModuleId, params);
        } else {
            startModuleActivity(activity, new Intent(activity, HybridModuleActivity.class), pModuleId, params);
        }

        // The loading dialog is dismissed whether or not sign-in was started.
        dismissDialog(loadingDialog);
    }

    private void onLoginOptionSelected(final Activity activity, final AuthenticationService authService, final String pModuleId,
            Map<String, Object> params, DialogInterface dialogInterface, int i) {
        // Option 0 authenticates in place. Any other index opens the sign-up URL in an external
        // viewer.
        if (i == 0) {
            // Show loading indicator
            final Dialog loadingDialog = createProgressDialog(activity);
            authService.authenticate(pSuccess -> {
                startSignInIfNeeded(authService, activity, pModuleId, params, loadingDialog, pSuccess);
            });
        } else {
            String url = authService.getSignUpUrlWithLocale();

            // Open the sign-up page
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Proceeds to the login dialog whichever region values were chosen.
     */
    private void onAuthTypeSelected(final Activity activity, final String pModuleId, Map<String, Object> params, Region region, Region newScannerType) {
        // Show login dialog
        showLoginDialog(activity, pModuleId, params);
    }

    private void onTokenRefreshed(final Activity activity, final String pModuleId, Map<String, Object> params, final Boolean pSuccess) {

        // Success opens the module directly; failure falls back to the login dialog.
        if (pSuccess) {
            // Show the activity
            var arHybridModuleActivity = new Intent(activity, HybridModuleActivity.class);
            startModuleActivity(activity, arHybridModuleActivity, pModuleId, params);
        } else {
            Logger.logDebug(TAG, "Token refresh failed!, authentication is required");
            showLoginDialog(activity, pModuleId, params);
        }
    }

    private boolean requiresAuthentication(@NonNull String pModuleId) {
        ModuleMetadata moduleMetadata = ModuleRegistry.getInstance().getModule(pModuleId);
        // This is true only for a registered module whose preconditions use token auth while no
        // valid token exists. Unknown modules therefore launch without any dialog.
        return moduleMetadata != null && moduleMetadata.getPreConditions() != null
                && moduleMetadata.getPreConditions().usesTokenAuth() && !AuthenticationService.getInstance().hasValidToken();
    }

    private Dialog createProgressDialog(Activity activity) {
        return Dialogs.showMessage(activity, null);
    }

    public void launchModule(String pModuleId, Activity pSrcActivity) {
        launchModuleWithParams(pModuleId, pSrcActivity, null);
    }

    public void launchModuleWithParams(final String pModuleId, final Activity activity, Map<String, Object> params) {
        // Native modules are skipped entirely here, so nothing is started for them.
        if (!ModuleRegistry.getInstance().isNativeModule(pModuleId)) {
            if (requiresAuthentication(pModuleId)) {
                // With no region set, the region dialog comes first and leads straight to login,
                // without a token refresh.
                if (RegionManager.getInstance().getRegion() == Region.NOT_SET) {
                    RegionManager.getInstance().showRegionDialog(activity, (Region chosenType, Region newScannerType) -> HybridModuleLauncher.this
                            .onAuthTypeSelected(activity, pModuleId, params, chosenType, newScannerType), true);
                } else {
                    // We do not know if the token is valid or not, try to refresh
                    AuthenticationService authService = AuthenticationService.getInstance();
                    authService.refreshToken(pSuccess -> {
                        HybridModuleLauncher.this.onTokenRefreshed(activity, pModuleId, params, pSuccess);
                    }, false);

                }
            } else {
                // Show no dialogs, just start the webview
                Intent arHybridModuleActivity = new Intent(activity, HybridModuleActivity.class);
                startModuleActivity(activity, arHybridModuleActivity, pModuleId, params);
            }
        }
    }

    /**
     * Starts the given activity intent with the module id and parameters, if the intent is not null.
     * @param pIntent the intent to start
     */
    public void startModuleActivity(Activity activity, Intent pIntent, String pModuleId, Map<String, Object> params) {
        if (pIntent != null) {
            pIntent.putExtra("arg_module_id", pModuleId);

            // Put the params if they exist
            pIntent.putExtra("arg_module_params", (params == null) ? null : new HashMap<>(params));

            activity.startActivity(pIntent);
        }
    }

    /*
     * ============================================================================
     * EVENT BUS SUBSCRIBERS (The "inputs" from the Drive)
     * ============================================================================
     */

    /**
     * Posts a {@link DriveDisconnected} event when a disconnection {@link DriveEvent} is received.
     * @param pDriveEvent The DriveEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveDisconnected(DriveEvent pDriveEvent) {
        if (pDriveEvent == null) {
            // A null event is rejected with an exception instead of being ignored.
            throw new InvalidParameterException("onDriveDisconnected did receive a null! This should never happen so please avoid sending null DriveEvent");
        }

        // Matches on the suffix only, so any event type ending in "on_disconnected" is re-posted.
        if (pDriveEvent.getEventType().endsWith("on_disconnected")) {
            EventBus.getDefault().post(new DriveDisconnected());
        }
    }

}
