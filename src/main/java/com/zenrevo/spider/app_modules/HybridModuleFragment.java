/*
 * Hosts a hybrid module: a WebView loads the module URL from its ModuleConfig and gets a
 * HybridModuleBridge, both as the JavaScript object "DriveUnoInterface" and as the first handler
 * of every resource request. Native happenings reach the page as named events through
 * triggerEvent, which does nothing while the bridge is null. These include lifecycle callbacks,
 * EventBus messages about the drive, notifications and parameters, toolbar buttons, the hand
 * button and token refreshes. The fragment must come from newInstance, so config, parameters and
 * the launcher are set before onCreateView builds the bridge and calls loadModule. After each page
 * finishes, ModuleLoaded is posted and any shared parameters are sent once as QR code data or a
 * deep-link event.
 */
package com.zenrevo.spider.app_modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import app.bluetooth.AttrRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import com.zenrevo.spider.drive.model.DriveModel;
import app.core.ModuleConfig;
import com.zenrevo.spider.drive.Drive;
import app.module.DeepLinkHandler;
import app.module.HybridModuleLauncher;
import app.module.ModuleMetadata;
import app.util.Logger;
import app.util.NotificationType;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.NotificationEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.ParameterReloadEvent;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.BackupDetailBackButton;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.DriveConnected;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.DriveNameChanged;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.ModuleLoaded;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.NavigationMenuChanged;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.RedirectionToModule;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.RequestPermissionResultReceived;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.RightButtonEvents;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.TitleChanged;
import com.zenrevo.spider.authentication.AuthErrorEvent;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.local_control_panel.LocalControlPanelButton;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

import dialog.Dialogs;

import java.io.InvalidObjectException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridModuleFragment extends DrivetuneTemplateFragment {
    private static final String TAG = HybridModuleFragment.class.getSimpleName();
    private static final String dev_server = "";
    private static final String DEEP_LINKING_EVENT = "onDeepLinking";
    private static final String QR_CODE_DATA = "onQrCodeData";
    /**
     * Passed as both arguments of NavigationMenuChanged when the menu button is pressed.
     */
    private static final String MODUNO_SUMMARY_PAGE = "Summary";

    /**
     * Replaced whole by loadModule on redirection; onTitleChanged and loadModule overwrite its
     * title in place.
     */
    private ModuleConfig config;

    /**
     * Holds at most one dialog, either the loading dialog or the reread-parameters message;
     * dismissDialog closes it and clears the field.
     */
    private Dialog dialog;

    private WebView webView;

    /**
     * Null until onCreateView, and set back to null by onDestroy when no case id is stored; every
     * event path checks it through triggerEvent.
     */
    private HybridModuleBridge bridge;

    private HybridModuleLauncher mHybridModuleFacade;

    /**
     * Never null once newInstance has run; it is read when a page finishes and emptied by
     * clearShareParameter.
     */
    private HashMap<String, String> parameters;

    public HybridModuleFragment() {
        CookieManager.setAcceptFileSchemeCookies(true);
    }

    /**
     * Null unless the service is paired and DriveModel has a drive, so an unpaired app shows no
     * subtitle.
     */
    private String getDriveName() {
        Drive driveInfo = DriveModel.getInstance().getDrive();
        return Drivetune.getInstance().isServicePaired() && driveInfo != null ? driveInfo.getDriveName() : null;
    }

    private String getModuleUrl() {
        return config.url;
    }

    /**
     * With no metadata the toolbar stays visible; it is hidden only when the module's webview
     * config turns off the native navigation bar.
     */
    private boolean isToolbarHidden() {
        ModuleMetadata metadata = config.metadata;
        return metadata != null && !metadata.getWebViewConfig().isNativeNavigationBar();
    }

    /**
     * A null parameters map becomes an empty one, so onPageFinished can call isEmpty without a
     * null check.
     */
    public static HybridModuleFragment newInstance(ModuleConfig config, HashMap<String, String> parameters) {
        HybridModuleFragment fragment = new HybridModuleFragment();
        fragment.mHybridModuleFacade = HybridModuleLauncher.getInstance();
        fragment.config = config;
        fragment.parameters = parameters == null ? new HashMap<>(0) : parameters;
        return fragment;
    }

    /**
     * When the toolbar is hidden, it returns before touching the title, so title changes made
     * while hidden are not shown.
     */
    private void setToolbar() {
        ActionBar actionBar = mContext.getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        if (isToolbarHidden()) {
            actionBar.hide();
            return;
        }

        String driveName = getDriveName();

        String driveNameToShow = driveName == null ? null : driveName;

        updateTitle(config.title);
        updateSubtitle(driveNameToShow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveConnected(DriveConnected message) {
        setToolbar();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveNameChanged(DriveNameChanged message) {
        setToolbar();
    }
    /**
     * DriveEvent carries many event types; only ones ending in "on_disconnected" act here. The
     * subtitle is cleared explicitly after setToolbar, whatever the drive name still reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveDisconnected(DriveEvent message) {
        if(!message.getEventType().endsWith("on_disconnected")) return;

        setToolbar();
        updateSubtitle(null);
    }

    /**
     * Tells the page, replaces any open dialog with a message dialog and keeps it in the dialog
     * field, so the completed reload in onParameterReloadEvent can close it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveNotificationEvent(NotificationEvent notificationEvent) {
        if (notificationEvent.getNotificationId() == NotificationType.NOTIFICATION_REREAD_PARAMETERS.getValue()) {
            triggerEvent("notificationReceived");
            dismissDialog();
            if (getContext() != null) {
                dialog = Dialogs.showMessage(getContext(),
                        getContext().getString(StringIds.rereadParametersMessage));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParameterReloadEvent(ParameterReloadEvent parameterReloadEvent) {
        if (Objects.equals(parameterReloadEvent.getEventType(), "parameter_reload_reload_completed")) {
            triggerEvent("notificationOperationCompleted");
            dismissDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupDetailBackButtonPressed(BackupDetailBackButton message) {
        triggerEvent("popBack");
    }

    /**
     * Each toolbar action maps to one page event name; actions without a case are ignored. MENU
     * also announces a move to the summary page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRightButtonActionSelect(RightButtonEvents rightButtonEvents) {
        switch (rightButtonEvents.getAction()) {
            case MENU:
                triggerEvent("modunoMenuClick");
                EventBus.getDefault().post(new NavigationMenuChanged(MODUNO_SUMMARY_PAGE, MODUNO_SUMMARY_PAGE));
                break;
            case EDIT:
                triggerEvent("editBackup");
                break;
            case SHARE:
                triggerEvent("shareBackup");
                break;
            case SHARE_QR_CODE:
                triggerEvent("shareMotorQRCode");
                break;
            case SAVE_QR_CODE:
                triggerEvent("saveMotorQRCode");
                break;
            case EDIT_QR_LISTS:
                triggerEvent("editQrCodeList");
                break;
            case DONE_QR_LISTS:
                triggerEvent("doneQrCodeList");
                break;
            default:
                break;
        }
    }

    /**
     * Null fields leave the stored value unchanged, so a message with only a subtitle keeps the
     * title. setToolbar shows config.title but takes the subtitle from the drive name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleChanged(TitleChanged message) {
        if (message.getTitle() != null) {
            config.title = message.getTitle();
        }

        if (message.getSubtitle() != null) {
            config.subtitle = message.getSubtitle();
        }

        setToolbar();
    }

    /**
     * A separate subscriber with its own EventBus registration, tied to the view rather than to
     * attachment. It is registered in onCreateView only when hosted by a
     * DrivetuneTemplateActivity, and removed in onDestroyView.
     */
    private final Object mHandClickedObserver = new HandClickedObserver();

    /** Public, as the event bus calls its method by reflection (an anonymous class can't be called from there). */
    public class HandClickedObserver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(LocalControlPanelButton.ButtonStateEvent buttonStateEvent) {
            // Only state 1 forwards the click; any other state is ignored.
            if (buttonStateEvent.getState() == 1) {
                triggerEvent("onHandButtonClick");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        triggerEvent("appeared");
        // The screen name for analytics comes from the current config, so it reflects the module
        // last loaded.
        AnalyticsTracker.sendScreenViewEvent(getCurrentActivity(), getConfig().analyticsName);
    }

    @Override
    public void onPause() {
        super.onPause();
        triggerEvent("disappeared");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The isRegistered checks keep register and unregister from running twice, which EventBus
        // rejects with an exception.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(LayoutIds.hybrid_module_fragment, container, false);

        if (getContext() instanceof DrivetuneTemplateActivity) {
            if(!EventBus.getDefault().isRegistered(mHandClickedObserver))
                EventBus.getDefault().register(mHandClickedObserver);
        }

        webView = view.findViewById(IdRes.webView);

        // All page loads go through this client, so these callbacks run for the first module and
        // for every redirection.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView _view, String url) {
                super.onPageFinished(_view, url);

                // Call onPageFinished event subscribers
                EventBus.getDefault().post(new ModuleLoaded(config));

                // The module id is read from the host activity's intent. For "motor-qr-code" the
                // parameters always go as QR data; otherwise they are sent only if DeepLinkHandler
                // accepts this URL, and it is given a copy of the map.
                if (!parameters.isEmpty()) {
                    if (getCurrentActivity().getIntent()
                            .getStringExtra("arg_module_id")
                            .equalsIgnoreCase("motor-qr-code")) {
                        triggerBridgeEventWithParameters(QR_CODE_DATA);
                    } else if (DeepLinkHandler.getInstance().isValidLink(url, new HashMap<>(parameters))) {
                        triggerBridgeEventWithParameters(DEEP_LINKING_EVENT);
                    }
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(
                    WebView view, WebResourceRequest request) {

                // The bridge answers first; a null response lets the WebView fetch the resource
                // itself.
                WebResourceResponse response = bridge.interceptRequest(request);

                if (response == null) {
                    return super.shouldInterceptRequest(view, request);
                }

                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Block loading of everything except file://
                return !request.getUrl().toString().startsWith("file://");
            }
        };

        webView.setWebViewClient(webViewClient);

        // Any failure here, including the InvalidObjectException loadModule throws for missing
        // metadata, is logged and closes the activity.
        try {
            // Built before loadModule, because shouldInterceptRequest and triggerEvent use it as
            // soon as the first page starts.
            bridge = new HybridModuleBridge(this);

            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

            // Inject a named JS object in the scope
            webView.addJavascriptInterface(bridge, "DriveUnoInterface");

            loadModule(config);
        } catch (Exception exc) {
            Logger.logErrorWithThrowable(TAG, "Error in OnCreateView.", exc);
            navigateBack();
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        // The hand observer is removed before the view goes. The bridge still exists when
        // "destroyed" is sent, so the page receives it.
        if (EventBus.getDefault().isRegistered(mHandClickedObserver))
            EventBus.getDefault().unregister(mHandClickedObserver);
        super.onDestroyView();
        triggerEvent("destroyed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences sharedPreferences = Drivetune.getInstance().
                getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE);

        // When a case id is stored, the page is told and the WebView and bridge are kept.
        // Otherwise both are destroyed and nulled, after which triggerEvent does nothing.
        if (!sharedPreferences.getString("mobile_connect_case_id", "").isEmpty()) {
            triggerEvent("onUserJoinsNewCase");
        } else {
            webView.destroy();
            webView = null;
            if (bridge != null) {
                bridge.destroy();
                bridge = null;
            }
        }
    }

    /**
     * The missing-metadata check throws before any state changes. A failed version check returns
     * with the old config kept, and the alert's dismissal runs navigateBack. The title is replaced
     * by the localized name, so a title set by TitleChanged is lost on reload.
     */
    public void loadModule(ModuleConfig config) throws InvalidObjectException {
        if (config.metadata == null) {
            throw new InvalidObjectException("Module info is missing");
        }


        if (!HybridModuleUtilities.checkVersion(webView, getContext(),this::navigateBack)) {
            return;
        }

        this.config = config;

        this.config.title = this.config.metadata.getLocalizedName(getLanguage());

        showDialog();

        setToolbar();

        // Runs before loadUrl, so the new page's first requests reach a reset bridge and an
        // emptied cache.
        bridge.reset();
        webView.clearCache(true);

        String url = getModuleUrl();
        Log.d(TAG, "loadModule============= " + url);
        webView.loadUrl(url);
    }

    /**
     * Reuses this fragment and its WebView for the target module instead of opening a new screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedirection(RedirectionToModule message) throws InvalidObjectException {
        loadModule(message.getModuleConfig());
    }

    /**
     * The page is always told; the fragment leaves on its own only when the module does not handle
     * back itself.
     */
    public void onBackButtonPressed() {
        triggerEvent("backButtonPressed");
        if (!config.metadata.getWebViewConfig().isHandlesBackButton()) {
            navigateBack();
        }
    }

    /**
     * Informs the page only; no native navigation follows.
     */
    public void onDeviceBackButtonPressed() {
        triggerEvent("deviceBackButtonPressed");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is rebroadcast on the bus for whichever subscriber asked.
        EventBus.getDefault().post(new RequestPermissionResultReceived(requestCode, permissions, grantResults));
    }

    /**
     * Errors from the bridge are logged, not thrown, so a failed event never interrupts a
     * lifecycle callback.
     */
    private void triggerEvent(String src)
    {
        if (this.bridge != null) {
            try {
                this.bridge.event(src);
            } catch (JSONException e) {
                Logger.logErrorWithThrowable(TAG, "Error in triggerEvent.", e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenRefreshedEvent(AuthErrorEvent event) {
        try {
            this.bridge.event("tokenRefreshed",
                    AuthenticationService.getAuth(this.bridge.fragment.getConfig().metadata));
        } catch (JSONException exc) {
            Logger.logErrorWithThrowable(TAG, "Drivetune token is refreshed but getAuth failed!", exc);
        }
    }

    public ModuleConfig getConfig() {
        return this.config;
    }

    /**
     * Falls back to mContext while the fragment has no activity.
     */
    public Activity getCurrentActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return mContext;
        } else {
            return activity;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void navigateBack() {
        Activity activity = getCurrentActivity();

        if(activity != null) {
            activity.finishAfterTransition();
            activity.overridePendingTransition(AttrRes.slide_back_enter, AttrRes.slide_back_exit);
        }
    }

    /**
     * Gives the language code of the first locale, for example "de", or "default" when no locale
     * is found; this code picks the localized name and dialog message.
     */
    public String getLanguage() {
        Locale locale = getLocale();

        return locale != null ? locale.getLanguage() : "default";
    }

    /**
     * Null when there is no context, no resources or an empty locale list.
     */
    public Locale getLocale() {
        if (getContext() == null) {
            return null;
        }

        Resources resources = getContext().getResources();

        if (resources == null) {
            return null;
        }

        Configuration configuration =  resources.getConfiguration();
        LocaleList localeList = configuration.getLocales();

        return !localeList.isEmpty() ? localeList.get(0) : null;
    }

    /**
     * On the first load from onCreateView the fragment is not yet visible, so the loading dialog
     * appears whatever the flag. On later loads (redirections) it appears only if the module asks
     * for it.
     */
    public void showDialog() {
        /*
            While the fragment is visible no loading dialog is shown,
            unless the module asks for one
         */
        if (isVisible() && !config.metadata.getWebViewConfig().isShowProgressDialog()) {
            return;
        }

        String language = getLanguage();

        dialog = Dialogs.createLoadingDialog(getContext(),
                config.metadata.getWebViewConfig().getDialogMessage(language));

        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Cleared even when the dialog was already closed, so repeated calls do nothing.
        dialog = null;
    }

    private void triggerBridgeEventWithParameters(String eventType) {
        if (this.bridge != null) {
            try {
                if (this.parameters != null) {
                    // Each entry becomes a string property of the JSON object sent with the event.
                    JSONObject params = new JSONObject(this.parameters);
                    this.bridge.event(eventType, params);
                }
            } catch (JSONException e) {
                Logger.logErrorWithThrowable(TAG, "Error in triggerEvent.", e);
            }
        }
    }

    /**
     * Clears the parameters shared with the module.
     */
    public void clearShareParameter() {
        // After this, later page loads send nothing, since onPageFinished skips an empty map.
        parameters.clear();
    }
}
