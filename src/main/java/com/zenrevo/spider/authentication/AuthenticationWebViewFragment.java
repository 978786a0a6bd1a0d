/*
 * Runs the web sign-in for the platform back end inside a WebView. onStart checks the connection
 * and loads the sign-in URL. While the login page is shown, the client fills in the saved username
 * and password through injected JavaScript, and on each request it reads back whatever the user
 * has typed. HTTP Basic auth challenges are answered through an input dialog. When a page finishes
 * on the back-end host, the token text is read from the page's <pre> element and split into token
 * and refresh token. These are passed to AuthenticationService.onLogin together with the last
 * captured credentials, and once authenticate completes the fragment closes itself with
 * onBackPressed. A neutral dialog doubles as the progress indicator and can also dismiss the flow.
 */
package com.zenrevo.spider.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.zenrevo.spider.R;
import app.font.AbbVoiceFont;
import app.font.FontManager;
import app.net.client.RequestBuilder;
import app.util.DriveNameFormatter;
import dialog.Dialogs;
import dialog.InputDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationWebViewFragment extends Fragment {

    private static final String TAG = AuthenticationWebViewFragment.class.getSimpleName();

    private WebView webView;
    private Button skipButton;
    private Dialog dialog;

    /**
     * The client keeps mUsername and mPassword as shared state. Its callbacks update them, and the
     * login handler reads them. Scripts that touch the page are always posted to the WebView's
     * thread before they run.
     */
    private WebViewClient authenticationWebViewClient = new WebViewClient() {

        private final String noop = "function () {};";
        // The result comes back JSON-encoded, so it reaches CredentialUtils as a quoted string.
        private final String tokenScript = "document.querySelector('pre').innerText;";
        // Get credential scripts:
        // It gets all possible credential fields and stores their value in a stringify json object
        private final String getCredentialsScript = "JSON.stringify({" +
                "userNameInput: document.getElementById('userNameInput') && document.getElementById('userNameInput').value," +
                "txtUsername: document.getElementById('txtUsername') && document.getElementById('txtUsername').value," +
                "passwordInput: document.getElementById('passwordInput') && document.getElementById('passwordInput').value," +
                "txtPassword: document.getElementById('txtPassword') && document.getElementById('txtPassword').value" +
                "});";
        // Set username script cases:
        //  - case 1: found userNameInput, this input do not need additionals changes
        //  - case 2: found txtUsername, this input needs additionals changes for Polymer + MDC text fields
        //  - default: neither of them were found, loaded script will do nothing
        private final String applyUsernameScript = "" +
                "  if (document.getElementById('userNameInput')) " +
                "window.abb_setUsername = function (u) { " +
                "document.getElementById('userNameInput').value = u; " +
                "};" +
                "else if (document.getElementById('txtUsername')) " +
                "window.abb_setUsername = function (u) { " +
                "    $('#txtUsername').val(u);" +
                "    $('#lblUsername').addClass('mdc-textfield__label--float-above').removeClass('mdc-textfield__label--shake'); " +
                "};" +
                "else " +
                "window.abb_setUsername = function () {};";
        // Set password script cases:
        //  - case 1: found passwordInput, this input do not need additionals changes
        //  - case 2: found txtPassword, this input needs additionals changes for Polymer + MDC text fields
        //  - default: neither of them were found, loaded script will do nothing
        private final String applyPasswordScript = "" +
                "  if (document.getElementById('passwordInput')) " +
                "window.abb_setPassword =  function (p) { " +
                "document.getElementById('passwordInput').value = p; " +
                "};" +
                "else if (document.getElementById('txtPassword')) " +
                "window.abb_setPassword = function (u) { " +
                "    $('#txtPassword').val(u);" +
                "    $('#lblPassword').addClass('mdc-textfield__label--float-above').removeClass('mdc-textfield__label--shake'); " +
                "};" +
                "else " +
                "window.abb_setPassword = function () {};";

        // These are seeded from the stored credentials when the fragment is constructed. They are
        // later replaced by what the user types or enters in the Basic auth dialog.
        private String mUsername = AuthenticationService.getInstance().getUsername();
        private String mPassword = AuthenticationService.getInstance().getPassword();

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every navigation shows the progress dialog and hides the skip button until the page
            // finishes.
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Only pages whose host and port match the back end's base URL count as the end of
            // sign-in. Every other page is treated as the login form.
            if (isBackendUrl(url)) {
                // if webview reaches the platform back-end means it has performed the API sign-in
                // it returns the token in the html <pre> tag, so we evaluate a script that
                // gets this token and determines it
                webView.post(() -> webView.evaluateJavascript(tokenScript, returnValue -> {
                    if (!StringUtils.isBlank(returnValue)) {
                        // The returned text must contain "refreshtoken=". Element 0 of the parsed
                        // list is the access token and element 1 is the refresh token.
                        String token = CredentialUtils.getParsedTokenAsArray(returnValue).get(0);
                        String refreshToken = CredentialUtils.getParsedTokenAsArray(returnValue).get(1);

                        AuthenticationService.getInstance().onLogin(mUsername, mPassword, token, refreshToken, null);
                        //Need to hide the webview before notifying authenticator
                        hideView();
                        // The view closes once authentication reports back, whether it succeeded
                        // or not.
                        AuthenticationService.getInstance().authenticate(success -> dismissView());
                    }
                }));

            } else {
                // if webview is still on authentication screen
                // - hide the progress
                hideProgress();
                // fill the fields forms with saved credentials
                setCredentials();
            }
        }

        // This runs for every resource request and is used only to capture the form values. It is
        // called off the main thread, so the script is posted to the WebView, and it reads the
        // values as they stood at that moment.
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {

            webView.post(() -> webView.evaluateJavascript(getCredentialsScript, returnValue -> {
                try {
                    // parse return value
                    JsonElement returnElement = new JsonParser().parse(returnValue);
                    if (returnElement.isJsonNull()) {
                        return;
                    }
                    // The script's result is a JSON string holding JSON. getAsString unwraps the
                    // outer quoting, and JSONObject parses the inner object.
                    String parsedReturnValue = returnElement.getAsString();
                    JSONObject returnObject = new JSONObject(parsedReturnValue);

                    // get returned credential fields
                    String userNameInputValue = returnObject.optString("userNameInput", null);
                    String txtUsernameValue = returnObject.optString("txtUsername", null);
                    String passwordInputValue = returnObject.optString("passwordInput", null);
                    String txtPasswordValue = returnObject.optString("txtPassword", null);

                    // try to get the username users inserted
                    if (isValidInput(userNameInputValue)) {
                        mUsername = userNameInputValue;
                    } else if (isValidInput(txtUsernameValue)) {
                        mUsername = txtUsernameValue;
                    }

                    // try to get the password users inserted
                    if (isValidInput(passwordInputValue)) {
                        mPassword = passwordInputValue;
                    } else if (isValidInput(txtPasswordValue)) {
                        mPassword = txtPasswordValue;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "credentialsScript failed: " + e.getLocalizedMessage(), e);
                }

            }));

            // Returning the default response lets the request go to the network unchanged.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors on images, scripts and other subresources are ignored. Only a failure of the
            // page itself ends the flow.
            if (!request.isForMainFrame()) {
                return;
            }
            onError(error.getDescription().toString());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Skip favicon errors
            if ("/favicon.ico".equals(request.getUrl().getPath())) {
                return;
            }
            // Skip subresource errors
            if (!request.isForMainFrame()) {
                return;
            }
            // Nothing needed to do here. On 401 activity with the Basic Authentication is showed (onReceivedHttpAuthRequest)
            // Other errors show an error
            if (errorResponse.getStatusCode() != 401) {
                onError(errorResponse.getReasonPhrase());
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
            // With no activity there is nowhere to show the dialog. The default handling answers
            // the request so it is not left waiting.
            Activity activity = getActivity();
            if (activity == null) {
                //if the activity is null and callback is not called, application could freeze
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                return;
            }

            AuthenticationService instance = AuthenticationService.getInstance();
            FragmentManager fragmentManager = activity.getFragmentManager();
            InputDialogFragment dialog = new InputDialogFragment();
            // The entered values become the captured credentials and are sent to the server
            // through the handler. Progress is shown while the page reloads.
            dialog.setInputCallback((username,password) -> {
                showProgress();
                mUsername = username;
                mPassword = password;
                handler.proceed(username, password);
            });
            // The dialog's other action abandons the whole sign-in flow.
            dialog.setCallback(() -> dismissView());

            // The dialog is prefilled with the stored credentials, not the ones captured in this
            // session.
            dialog.setFirstText(instance.getUsername());
            dialog.setSecondText(instance.getPassword());
            dialog.show(fragmentManager, "InputDialogFragment");
        }

        private void setCredentials() {
            AuthenticationService instance = AuthenticationService.getInstance();

            // The stored values are placed inside single-quoted JavaScript string literals.
            // sanitizeInput escapes them so a quote or backslash in a password cannot end the
            // literal early.
            String setCredentialsScript = "abb_setUsername('" + sanitizeInput(instance.getUsername()) + "');" +
                    "abb_setPassword('" + sanitizeInput(instance.getPassword()) + "');";

            // define the setter functions first, then call them
            webView.post(() -> webView.evaluateJavascript(applyUsernameScript + applyPasswordScript, returnValue1 -> {
                    webView.evaluateJavascript(setCredentialsScript, null);
            }));
        }

        private boolean isBackendUrl(String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getAuthority();
            String expected = AuthenticationService.getPlatformBackEndHost();
            // A null back-end host always gives false, so every page is then treated as the login
            // form.
            return expected != null && Uri.parse(RequestBuilder.baseUrl(expected)).getAuthority().equals(host);
        }

        private boolean isValidInput(String value) {
            // The text "null" is rejected because optString turns a JSON null field into that
            // exact text.
            return !DriveNameFormatter.getInstance().isBlank(value)
                    && !"null".equals(value);
        }

        private String sanitizeInput(String input) {
            if (DriveNameFormatter.getInstance().isBlank(input)) {
                return "";
            }
            // Backslashes are doubled before quotes are escaped. Otherwise the backslash added for
            // a quote would be doubled too. For example, a'b becomes a\'b.
            return input.replace("\\", "\\\\")
                    .replace("'", "\\'");
        }
    };

    public AuthenticationWebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_authentication_web_view, container, false);

        setUpSkipButton(view);
        setUpWebView(view);
        // This dialog is the progress indicator for the whole flow. Its single button dismisses
        // the view the same way the skip button does.
        dialog = Dialogs.createNeutralDialog(getContext(), null, getString(R.string.authentication_button_skip), this::dismissView);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress();

        // signin API
        Uri apiSignIn = Uri.parse(RequestBuilder.baseUrl(AuthenticationService.getPlatformBackEndHost())).buildUpon()
                .path("/api/v1/authenticate/signin")
                .appendQueryParameter("device", AuthenticationService.getInstance().getDevice())
                .appendQueryParameter("deviceId", AuthenticationService.getInstance().getDeviceId())
                .appendQueryParameter("appVersion", AuthenticationService.getInstance().getAppVersion())
                .appendQueryParameter("osVersion", AuthenticationService.getInstance().getAndroidVersion())
                .build();

        // The page loads only after the connection check passes. If it fails, the error dialog is
        // shown and the view then closes.
        AuthenticationService.getInstance().checkConnection(connection -> {
            if (connection) {
                webView.loadUrl(apiSignIn.toString());
            } else {
                onError(getResources().getString(R.string.err_unable_to_connect));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The progress dialog is dismissed when the fragment stops, so it does not stay open over
        // other screens.
        hideProgress();
    }

    private void setUpWebView(View view) {
        webView = view.findViewById(R.id.authentication_webview);
        webView.setWebViewClient(authenticationWebViewClient);
        // History, cache, saved form data and all cookies are wiped so every sign-in starts from a
        // fresh session.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();
        CookieManager.getInstance().removeAllCookies(null);

        Activity activity = getActivity();
        if (activity != null) {
            // Enable webview debugging when in debug mode
            boolean debug = (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (debug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        try {
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setSaveFormData(false);
            settings.setAppCacheEnabled(false);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // JavaScript must be on for the token, credential and setter scripts to run.
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            Log.e(TAG, "setUpWebView()", e);
        }
    }

    private void setUpSkipButton(View view) {
        skipButton = view.findViewById(R.id.authentication_skip_button);
        skipButton.setTypeface(FontManager.getInstance().getTypeface(AbbVoiceFont.ABB_VOICE_LIGHT));
        skipButton.setOnClickListener(view1 -> dismissView());
        skipButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The skip button is hidden while the progress dialog is up. The dialog checks keep repeated
     * calls from showing it twice.
     */
    private void showProgress() {
        // should not be clickable when showing the progress
        skipButton.setVisibility(View.INVISIBLE);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hideProgress() {
        // can be clickable again when hiding the progress
        skipButton.setVisibility(View.VISIBLE);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Setting dialog to null turns later showProgress and hideProgress calls into button-only
     * changes, so late WebView callbacks cannot reopen it.
     */
    private void dismissView() {
        hideProgress();
        dialog = null;

        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void hideView() {
        webView.setVisibility(View.INVISIBLE);
        skipButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Any error hides the WebView and progress, then shows a message. Closing the message in any
     * way closes the whole view.
     */
    private void onError(String msg) {
        hideView();
        hideProgress();
        new AlertDialog.Builder(getContext())
                .setMessage(msg)
                .setNeutralButton(R.string.button_ok, (dialog, which) -> { /*Do nothing*/ })
                .setOnDismissListener(dialog -> dismissView())
                .show();
    }

}
