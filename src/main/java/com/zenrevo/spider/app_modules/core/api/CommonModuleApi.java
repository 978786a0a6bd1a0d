/*
 * Serves general requests from a hybrid module's web side. Each public method takes a
 * ModuleRequest and answers it through success or fail. UI work is posted to the main thread
 * through inMainThread, so for hiding the keyboard, reading the clipboard, launching modules and
 * toggling keep-screen-on, the answer arrives after the method has returned. One piece of state is
 * shared: redirectTo stores optional redirection data, and the next ready call hands it back once
 * and then clears it. init adds auth data only when the module's metadata asks for token auth and
 * a valid token exists.
 */
package com.zenrevo.spider.app_modules.core.api;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.RedirectionToModule;
import com.zenrevo.spider.authentication.AuthenticationService;

import app.core.ModuleConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import app.module.HybridModuleLauncher;
import app.module.ModuleMetadata;
import app.module.ModuleRegistry;

/**
 * All common/general APIs.
 * Method names starting with ACTION_ represent <b>synchronous</b> actions.
 */
@SuppressWarnings("unused")
public class CommonModuleApi extends ModuleApi {
    private static final String TAG = CommonModuleApi.class.getSimpleName();
    /**
     * Payload set by redirectTo and consumed by ready. Null means no redirection is pending.
     */
    private JSONObject mRedirectionData;

    public CommonModuleApi(HybridModuleBridge bridge) {
        super(bridge);
    }

    /**
     * Checks whether the module's metadata asks for the auth token and a valid token is available.
     *
     * @return true if the token should be included in the response
     */
    private boolean shouldInjectAuthenticationToken(ModuleRequest moduleRequest) {
        ModuleMetadata metadata = moduleRequest.module.getMetadata();

        // Each check guards the next. Missing metadata or preconditions yields false rather than a
        // null dereference, and token validity is checked only for modules that use token auth.
        return metadata != null
                && metadata.getPreConditions() != null
                && metadata.getPreConditions().usesTokenAuth()
                && AuthenticationService.getInstance().hasValidToken();
    }

    public void ACTION_MISSING(final ModuleRequest request) throws JSONException {
        // getString throws JSONException if the "action" key is absent, and that exception
        // propagates to the caller.
        request.fail("Invalid action: " + request.data.getString("action"));
    }

    public void dismissKeyboard(final ModuleRequest request) {
        inMainThread(() -> {
            String response;
            InputMethodManager inputManager =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocusedView;
            // The focused view is fetched only when the input manager exists. Without a focused
            // view there is no window token to hide the keyboard from.
            if (inputManager != null &&
                    (currentFocusedView = getCurrentActivity().getCurrentFocus()) != null) {
                inputManager.hideSoftInputFromWindow
                        (currentFocusedView.getWindowToken(), 0);
                response = "success";
            } else {
                response = "Input manager not started, opening keyboard starts it up";
            }
            // Both branches answer success, so only the message text tells the caller whether the
            // keyboard was actually hidden.
            request.success(response);
        });
    }

    public void finish(final ModuleRequest request) {
        inMainThread(() -> {
            mBridge.fragment.navigateBack();
            // Removes the case id that DrivetuneModuleApi.updateActionBar writes to the same
            // preferences file, so a later screen does not see a stale value.
            Drivetune.getInstance().getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE).edit().remove("mobile_connect_case_id").apply();
            // A null request is allowed because openDriveregModuleWithSerial calls finish(null)
            // only for its navigation side effect.
            if (request != null) {
                request.success("success");
            }
        });
    }

    public void getClipboardText(final ModuleRequest request) {
        inMainThread(() -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = clipboardManager != null ? clipboardManager.getPrimaryClip() : null;

            // Only the first clip item is read. An empty clipboard, a missing item or a non-text
            // item all yield "".
            ClipData.Item item = primaryClip != null ? primaryClip.getItemAt(0) : null;
            CharSequence text = item != null && item.getText() != null ? item.getText() : "";

            // Text is sent as Base64 without line breaks, so "ab" becomes "YWI=". getBytes uses
            // the platform default charset.
            request.success(Base64.encodeToString(text.toString().getBytes(), Base64.NO_WRAP));
        });
    }

    public void init(final ModuleRequest request) throws JSONException {
        if (shouldInjectAuthenticationToken(request)) {
            request.success(AuthenticationService.getAuth(request.module.getMetadata()));
        } else {
            request.success();
        }
    }

    public void openDriveregModuleWithSerial(final ModuleRequest request) {
        // Navigation back is queued on the main thread before the launch below, so the two run in
        // that order.
        finish(null);

        inMainThread(() -> {
            // "arg1" is optional. When it is absent, the drive-registration module is launched
            // with an empty argument map.
            String serialNumber = request.data.optString("arg1", null);
            Map<String, Object> module_args = new HashMap<>();
            if (serialNumber != null) {
                module_args.put("serial_number", serialNumber);
            }

            HybridModuleLauncher.getInstance().launchModuleWithParams("drive-registration", getCurrentActivity(), module_args);
        });
    }

    public void openModule(final ModuleRequest request) {
        inMainThread(() -> {
            // A missing "arg1" fails the request instead of launching anything.
            String moduleCodeName = request.data.optString("arg1", null);
            if (moduleCodeName != null) {
                HybridModuleLauncher.getInstance().launchModule(moduleCodeName, getCurrentActivity());
                request.success();
            } else {
                request.fail("Missing module name");
            }
        });
    }

    public void ping(final ModuleRequest request) {
        // Do-nothing response.
        request.success();
    }

    public void ready(final ModuleRequest request) {
        // Dismissing the dialog is queued on the main thread, while the answer below is sent at
        // once from the calling thread.
        inMainThread(mBridge.fragment::dismissDialog);
        if (mRedirectionData != null) {
            // Pending data is delivered once and then cleared, so a second ready call answers
            // "success".
            request.success(mRedirectionData);
            mRedirectionData = null;
        } else {
            request.success("success");
        }
    }

    public void redirectTo(ModuleRequest request) throws JSONException {
        JSONObject arg1 = request.data.optJSONObject("arg1");
        // arg1 must contain a "plugin" key, otherwise getString throws JSONException.
        String plugin = arg1.getString("plugin");

        ModuleMetadata module = ModuleRegistry.getInstance().getModule(plugin);
        // A registered plugin whose module is not loaded is treated like an unknown one and fails
        // with "Plugin not loaded".
        ModuleConfig config = module == null ? null : module.getLoadedModule();
        if (config != null) {
            // Earlier data is cleared first so that a redirect without "redirectionData" does not
            // resend the previous payload.
            mRedirectionData = null;
            if (arg1.has("redirectionData")) {
                mRedirectionData = arg1.getJSONObject("redirectionData");
            }
            // Subscribers of RedirectionToModule perform the switch. This method only posts the
            // event and reports success.
            EventBus.getDefault().post(new RedirectionToModule(config));
            request.success();
        } else {
            request.fail("Plugin not loaded");
        }
    }

    public void setKeepScreenEnabled(final ModuleRequest request) throws JSONException {
        // The window and the flag are read on the calling thread. A missing or non-boolean "arg1"
        // throws JSONException before anything is queued.
        final Window window = getCurrentActivity().getWindow();
        final boolean enabled = request.data.getBoolean("arg1");
        inMainThread(() -> {
            if (enabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            request.success();
        });
    }
}
