/*
 * Holds the app's single sign-in state: platform and refresh tokens kept encrypted in
 * SharedPreferences, decoding of the platform JWT, a timer that renews the token before it
 * expires, and the web calls and screens for login, logout and account deletion. The one instance
 * is built lazily by getInstance; its constructor restores the pre-release flag, creates the
 * Crypto helper and then loads the stored credentials. Login methods store the tokens, post an
 * AuthStateHolder event, schedule the refresh and persist; invalidate clears both tokens, stops
 * the timer and persists. The back end host follows the current region and the pre-release flag.
 * checkConnection caches the back end version info, and getLoginActivityClass reads it to choose
 * which login screen every sign-in, sign-out and delete flow opens.
 */
package com.zenrevo.spider.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.Action;
import app.util.BuildInfo;
import app.util.DriveNameFormatter;
import app.util.Logger;
import app.util.PairCallback;
import app.util.ValueCallback;

import app.net.client.ApiError;
import app.net.client.RequestBuilder;
import app.net.client.ResponseCallback;

import com.zenrevo.spider.ActivityResultCodes;
import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_settings.about.AboutThisAppActivity;
import com.zenrevo.spider.security.Crypto;
import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.DecodeException;
import com.auth0.android.jwt.JWT;

import app.module.ModuleMetadata;
import app.region.Region;
import app.region.RegionManager;
import app.bluetooth.StringIds;

import app.thread.CallbackFactory;
import com.zenrevo.spider.app_settings.feedback.FeedbackHelper;
import app.errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import org.apache.commons.lang3.StringUtils;

import dialog.Dialogs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance. The email and organization fields are not stored; they are
 * filled as a side effect each time hasValidToken decodes the token.
 */
public class AuthenticationService {
    private static final String TAG = AuthenticationService.class.getSimpleName();

    /**
     * Intent extra key for the login screens; its value is one of the three constants below,
     * telling the screen whether to sign in, sign out or delete the account.
     */
    public static final String ARG_AUTH_TYPE = "arg_auth_type";
    public static final String ARG_AUTH_SIGN_OUT = "arg_auth_sign_out";
    public static final String ARG_AUTH_SIGN_IN = "arg_auth_sign_in";
    public static final String ARG_AUTH_DELETE_COUNT = "arg_auth_delete_count";

    /**
     * Used only as the connect timeout of the client from getDefaultOkHttpClient(), which
     * checkConnection uses.
     */
    public static final int TIMEOUT_IN_SECONDS = 5;
    /**
     * Claim name that hasValidToken reads from the platform JWT to get the user's email.
     */
    private static final String CLAIM_EMAIL = "http://schemas.xmlsoap.org/ws/2005/05/identity/claims/emailaddress";
    /**
     * Base for the account pages: the sign-up URL is this plus Register, and
     * getRegisterOrDeleteUrl appends manage for the deletion page; both then get a lang query from
     * the device locale.
     */
    public static final String MY_ABB_COUNT_URL = "https://www.accounts.example/account/";
    public static final String MY_ABB_SIGN_UP_URL = MY_ABB_COUNT_URL + "Register";
    public static final String REGISTER_SUFFIX = "Register";
    public static final String DELETE_COUNT_SUFFIX = "manage";
    public static final String MY_ABB_ACCOUNT_URL = "www.accounts.example/account/manage";

    public static final String PRE_RELEASE_MODE_ACTIVATED = "pre_release_mode_activated";
    /**
     * Static so the static getPlatformBackEndHost can read it; the constructor restores it from
     * preferences and setIsPreReleaseMode changes it.
     */
    public static boolean isPreReleaseMode = false;
    private static AuthenticationService instance = null;
    /**
     * Not persisted: these stay null after a restart until hasValidToken runs on a stored token.
     */
    private String userEmail;
    private String userOrganization;
    private String userOrganizationGUID;
    /**
     * Last health/version response; null before the first check and after a failed one, in which
     * case getApiVersion falls back to its default.
     */
    private JSONObject apiVersionInfo;
    /**
     * Set true when a refresh call fails, reset to false each time the refresh timer is started.
     */
    public boolean isTokenRefreshFailed = false;

    /**
     * Serves both as the preferences key for the encrypted blob and as the key name given to
     * Crypto.
     */
    private static final String credentialsKey = "AuthenticationService.credentials";
    /**
     * Stays null if Crypto construction throws; loadCredentials and persistCredentials then do
     * nothing, so credentials live only in memory.
     */
    private Crypto crypto = null;

    private final Credentials credentials;
    private final SharedPreferences preferences;

    public OkHttpClient getDefaultOkHttpClient() {
        return getDefaultOkHttpClient(TIMEOUT_IN_SECONDS);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * the refresh timer runs on that thread.
     */
    private final Handler taskHandler = new Handler();

    /**
     * @return the default okhttp client with the given connect timeout
     */
    public OkHttpClient getDefaultOkHttpClient(int timeoutInSeconds) {
        // Builds a fresh client on each call; only the connect timeout is changed from the OkHttp
        // defaults.
        return new OkHttpClient().newBuilder()
                .connectTimeout(timeoutInSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Order matters: credentials are set before the event is posted and the timer started, since
     * the timer reads the new token's expiry; persisting comes last.
     */
    public void onLogin(String username, String password, String token, String refreshToken, String sessionData) {
        credentials.setUsername(username);
        credentials.setPassword(password);
        credentials.setToken(token);
        credentials.setRefreshToken(refreshToken);
        credentials.setSessionData(sessionData);

        EventBus.getDefault().post(new AuthStateHolder());
        startRefreshTimer();
        persistCredentials();
    }

    /**
     * Token-only login blanks username and password but leaves the session data and MC token as
     * they were.
     */
    public void onLogin(String token, String refreshToken) {
        credentials.setUsername("");
        credentials.setPassword("");
        credentials.setToken(token);
        credentials.setRefreshToken(refreshToken);

        EventBus.getDefault().post(new AuthStateHolder());
        startRefreshTimer();
        persistCredentials();
    }

    /**
     * Refresh fires this long (two minutes) before the token expires.
     */
    final long TOKEN_REFRESH_OFFSET_MS = 120000;
    /**
     * Fallback delay, used when the token cannot be decoded; with a blank token the last computed
     * value is kept.
     */
    private long token_refresh_ms = 860000;

    /**
     * Example: a token expiring in 15 minutes gives 900000 - 120000 = 780000 ms. A token expiring
     * within two minutes yields zero or a negative delay, and postDelayed then runs the refresh as
     * soon as possible.
     */
    private long getTokenExpirationPeriodMs() {
        String platformToken = getPlatformToken();

        if (!DriveNameFormatter.getInstance().isBlank(platformToken)) {
            try {
                JWT jwt = new JWT(platformToken);
                long expiration_ms = jwt.getExpiresAt().getTime() - System.currentTimeMillis();
                token_refresh_ms = expiration_ms - TOKEN_REFRESH_OFFSET_MS;
            } catch (DecodeException e) {
                Logger.logErrorWithThrowable(TAG, "Error while decoding platform token", e);
                token_refresh_ms = 860000;
            }
        }
        return token_refresh_ms;
    }

    /**
     * Builds the auth block sent with module requests; the token may be null and moduleVersion is
     * an empty string when no metadata is given.
     */
    public static JSONObject getAuth(@Nullable ModuleMetadata moduleMetadata) throws JSONException {
        JSONObject obj = new JSONObject();
        AuthenticationService authServ = AuthenticationService.getInstance();

        obj.put("platformJwtToken", authServ.getPlatformToken());
        obj.put("osVersion", authServ.getAndroidVersion());
        obj.put("appVersion", authServ.getAppVersion());
        obj.put("moduleVersion", moduleMetadata != null ? moduleMetadata.getModuleVersion() : "");
        obj.put("device", authServ.getDevice());
        obj.put("deviceId", authServ.getDeviceId());

        return obj;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances, which would each
     * load credentials and own a separate timer.
     */
    public static synchronized AuthenticationService getInstance() {
        if (instance == null) {
            instance = new AuthenticationService();
        }

        return instance;
    }

    /**
     * @return the platform back end host WITHOUT "https://", or null if no region is set
     */
    @Nullable
    public static String getPlatformBackEndHost() {
        // Regions other than GLOBAL and CHINA, such as NOT_SET, leave this null; logout checks for
        // that case before launching its screen.
        String host = null;
        switch (RegionManager.getInstance().getRegion()) {
            case GLOBAL: {
                if (isPreReleaseMode) {
                    host = "stage.api.global.example";
                } else {
                    host = "api.global.example";
                }

                break;
            }

            case CHINA: {
                if (isPreReleaseMode) {
                    host = "stage.api.cn.example";
                } else {
                    host = "api.cn.example";
                }

                break;
            }
        }

        return host;
    }

    /**
     * The static flag changes at once, so the next getPlatformBackEndHost call uses the new host;
     * the preference is written in the background through apply.
     */
    public void setIsPreReleaseMode(boolean mode) {
        isPreReleaseMode = mode;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PRE_RELEASE_MODE_ACTIVATED, mode);
        editor.apply();
    }

    private void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * Timer task: refreshes with dialogRequired true. On success it posts AuthErrorEvent and
     * reschedules using the new token's expiry. On failure it does not reschedule; if a request
     * was sent and failed, refreshToken has already invalidated the tokens and posted LoginEvent.
     */
    private final Runnable refreshRunnableTimer = () -> refreshToken(isValid -> {
        if (isValid) {
            EventBus.getDefault().post(new AuthErrorEvent());
            startRefreshTimer();
        } else {
            Logger.logDebug(TAG, "Token refresh failed!");
        }
    }, true);

    /**
     * Preferences must exist before the flag is read, and crypto must be created before
     * loadCredentials, which needs it to decrypt.
     */
    private AuthenticationService() {
        Context context = Drivetune.getInstance();
        this.credentials = new Credentials();

        // The preferences file is named after this class's simple name and also holds the
        // pre-release flag.
        this.preferences = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
        isPreReleaseMode = preferences.getBoolean(PRE_RELEASE_MODE_ACTIVATED, false);
        try {
            this.crypto = new Crypto(credentialsKey, context);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG,"Error while creating cryptographic services", e);
        }

        loadCredentials();
    }

    /**
     * Set true by deleteAccount and false by doLogin, read through isDeleteAccount; it is kept
     * only in memory.
     */
    private boolean deleteFlag;

    /**
     * The result arrives in the calling activity's onActivityResult under
     * REQUEST_AUTHENTICATION_RESULT_CODE; the screen class depends on the cached API version.
     */
    private void doLogin(Activity callingActivity) {
        deleteFlag = false;
        Class<? extends AppCompatActivity> clazz = getLoginActivityClass();

        Intent intent = new Intent(callingActivity, clazz);
        intent.putExtra(ARG_AUTH_TYPE, ARG_AUTH_SIGN_IN);
        callingActivity.startActivityForResult(intent, ActivityResultCodes.REQUEST_AUTHENTICATION_RESULT_CODE);
    }

    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Gives the SDK level followed by the release string in parentheses.
        return "Android SDK: " + sdkVersion + " (" + release + ")";
    }

    @NonNull
    public String getApiVersion() {
        // Default when no version info is cached or the response lacks a version key;
        // getLoginActivityClass compares this against 1.0.
        String versionString = "0.0-missing";
        if (apiVersionInfo != null) {
            versionString = apiVersionInfo.optString("version", "0.0-missing");
        }
        return versionString;
    }

    public String getAppVersion() {
        return BuildInfo.getInstance().getFullVersion();
    }

    public Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>(2);
        // The token may be null here after invalidate; HashMap accepts null values.
        headers.put("X-DT-Authorization", getPlatformToken());
        headers.put("Accept", "application/json");
        return headers;
    }

    public String getDevice() {
        return FeedbackHelper.getDeviceName();
    }

    public String getDeviceId() {
        // TODO not implemented yet...
        return "not-implemented-yet";
    }

    public String getIdToken() {
        return credentials.getSessionData();
    }

    public String getLanguageLocale() {
        String currentLocaleStr = Locale.getDefault().getLanguage();
        // Only Chinese and Finnish get their own tag; every other language falls back to en_US.
        if ("zh".equalsIgnoreCase(currentLocaleStr)) {
            return "zh-CN";
        } else if ("fi".equalsIgnoreCase(currentLocaleStr)) {
            return "fi-FI";
        } else {
            return "en_US";
        }
    }

    @NonNull
    public Class<? extends AppCompatActivity> getLoginActivityClass() {
        Class<? extends AppCompatActivity> clazz = AuthenticationWebViewActivity.class;
        // the API version reported by the back end decides which login screen is used
        boolean oldImplementation = BuildInfo.getInstance().isOlderThan(getApiVersion(), "1.0");
        // Back ends reporting a version below 1.0 get the native AuthenticationActivity instead of
        // the web view.
        if (oldImplementation) {
            clazz = AuthenticationActivity.class;
        }
        return clazz;
    }

    @NonNull
    public String[] getLoginDialogOptionList() {
        Context context = Drivetune.getInstance();
        String loginStr = context.getString(StringIds.login);
        String createAccountStr = context.getString(StringIds.create_account);
        // Order matters: performAuthenticationBlocked treats index 0 as login and any other index
        // as account creation.
        return new String[]{loginStr, createAccountStr};
    }

    public String getMCToken() {
        return credentials.getMCToken();
    }

    public String getPassword() {
        return credentials.getPassword();
    }

    public String getPlatformToken() {
        return credentials.getToken();
    }

    public String getRefreshToken() {
        return credentials.getRefreshToken();
    }

    @NonNull
    public String getRegisterOrDeleteUrl(boolean toRegisterUrl) {
        String urlBase;
        // Example: on a Finnish device with false this yields the base plus manage?lang=fi-FI.
        if (toRegisterUrl) {
            urlBase = MY_ABB_SIGN_UP_URL;
        } else {
            urlBase = MY_ABB_COUNT_URL + DELETE_COUNT_SUFFIX;
        }
        return getUrlWithLocale(urlBase);
    }

    @NonNull
    public String getSignUpUrlWithLocale() {
        // Same language mapping as getUrlWithLocale, applied to the sign-up URL.
        String currentLocale = Locale.getDefault().getLanguage();
        if ("zh".equalsIgnoreCase(currentLocale)) {
            return MY_ABB_SIGN_UP_URL + "?lang=zh-CN";
        } else if ("fi".equalsIgnoreCase(currentLocale)) {
            return MY_ABB_SIGN_UP_URL + "?lang=fi-FI";
        } else {
            return MY_ABB_SIGN_UP_URL + "?lang=en-US";
        }
    }

    public String getToken() {
        return credentials.getToken();
    }

    @NonNull
    public String getUrlWithLocale(String urlBase) {
        // Appends the lang query with ?, so the base passed in must not already carry a query
        // string.
        String currentLocale = Locale.getDefault().getLanguage();
        if ("zh".equalsIgnoreCase(currentLocale)) {
            return urlBase + "?lang=zh-CN";
        } else if ("fi".equalsIgnoreCase(currentLocale)) {
            return urlBase + "?lang=fi-FI";
        } else {
            return urlBase + "?lang=en-US";
        }
    }

    /**
     * @return the email if the user has logged in otherwise null
     */
    public String getUserEmail() {
        return this.userEmail;
    }

    public String getUserOrganization() {
        return this.userOrganization;
    }

    public String getUserOrganizationGUID() {
        return this.userOrganizationGUID;
    }

    public String getUsername() {
        return credentials.getUsername();
    }

    /**
     * @returns true if the user has a valid auth token otherwise false
     */
    public boolean hasValidToken() {
        boolean hasValidPlatformToken = false;
        String platformToken = getPlatformToken();
        if (!DriveNameFormatter.getInstance().isBlank(platformToken)) {

            try {
                JWT jwt = new JWT(platformToken);
                // A claim missing from the token gives null from asString, hence the empty-string
                // fallbacks for the organization fields.
                Claim claim = jwt.getClaim(CLAIM_EMAIL);
                String email = claim.asString();
                Claim claimOrg = jwt.getClaim("Organization");
                userOrganization = claimOrg.asString();
                if (null == userOrganization) {
                    userOrganization = "";
                }
                Claim claimOrgGUID = jwt.getClaim("Organization_GUID");
                userOrganizationGUID = claimOrgGUID.asString();
                if (null == userOrganizationGUID) {
                    userOrganizationGUID = "";
                }

                // The email is replaced only when the token carries one and it differs from the
                // stored value, ignoring case and surrounding whitespace.
                if (!StringUtils.isEmpty(email)) {
                    String existingEmail = getUserEmail();
                    if (StringUtils.isEmpty(existingEmail) || !existingEmail.trim().equalsIgnoreCase(email.trim())) {
                        setUserEmail(email);
                    }
                }
                // allows 30 seconds of leeway on the expiry time
                hasValidPlatformToken = !jwt.isExpired(30);
            } catch (DecodeException e) {
                Logger.logErrorWithThrowable(TAG, "Error while decoding platform token", e);
            }
        }
        return hasValidPlatformToken;
    }

    /**
     * Only the two tokens are cleared; username, password, session data and MC token stay stored.
     */
    public void invalidate() {
        credentials.setToken(null);
        credentials.setRefreshToken(null);
        stopRefreshTimer();
        persistCredentials();
    }

    /**
     * @return <b>true</b> if the user is authorized
     */
    public boolean isAuthorized() {
        return hasValidToken();
    }

    public boolean isDeleteAccount() {
        return !deleteFlag ? false : true;
    }

    /**
     * Returns true when the user is not authorized. Otherwise it returns true only for a non-empty
     * organization outside China. isAuthorized has just run hasValidToken, so the organization is
     * non-null here.
     */
    public boolean isUserBelongToOrganization() {
        if (!isAuthorized()) {
            return true;
        } else {
            boolean isChina = RegionManager.getInstance().getRegion() == Region.CHINA;
            if (!getUserOrganization().equals("") && !isChina) {
                return true;
            }
        }
        return false;
    }

    /**
     * The callback runs synchronously. On success it fires right after the sign-out screen is
     * launched and the tokens are cleared locally, not when that screen finishes.
     */
    public void logout(Activity callingActivity, PairCallback<Boolean, String> callback) {
        String resultMsg;
        Boolean resultOk;

        if (getPlatformBackEndHost() == null) {
            resultOk = false;
            resultMsg = "No Backend Specified (Must be Global or China!)";
        } else {
            Class<? extends AppCompatActivity> clazz = getLoginActivityClass();

            Intent intent = new Intent(callingActivity, clazz);
            intent.putExtra(ARG_AUTH_TYPE, ARG_AUTH_SIGN_OUT);
            callingActivity.startActivityForResult(intent, ActivityResultCodes.REQUEST_AUTHENTICATION_RESULT_CODE);
            invalidate();
            resultOk = true;
            resultMsg = null;
        }
        callback.onResult(resultOk, resultMsg);
    }

    /**
     * Leaves credentials empty when nothing is stored, crypto is missing or decryption or parsing
     * fails; the error is only logged.
     */
    private void loadCredentials() {
        String serialized = preferences.getString(credentialsKey, null);
        if (crypto != null && serialized != null) {
            try {
                String decrypted = crypto.decrypt(serialized);
                credentials.fromJson(decrypted);
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "loadCredentials() failed", e);
            }
        }
    }

    /**
     * commit writes synchronously, so the encrypted credentials are on disk when this returns;
     * failures are logged and swallowed.
     */
    private void persistCredentials() {
        if (crypto == null) {
            return;
        }

        try {
            String json = credentials.toJson();
            String encrypted = crypto.encrypt(json);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(credentialsKey, encrypted);
            editor.commit();
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "saveCredentials() failed", e);
        }
    }

    /**
     * Reports true only when the health call succeeds and the stored token is valid; hasValidToken
     * runs on the response thread.
     */
    public void authenticate(ValueCallback<Boolean> callback) {
        checkConnection(connection -> callback.onValue(connection && AuthenticationService.this.hasValidToken()));
    }

    /**
     * Besides reporting reachability, this refreshes apiVersionInfo, which changes which login
     * screen later flows open.
     */
    public void checkConnection(ValueCallback<Boolean> callback) {
        String url = RequestBuilder.baseUrl(getPlatformBackEndHost()) + "/api/v1/health/version";

        RequestBuilder.newGet(url)
                .withClient(getDefaultOkHttpClient())
                .build()
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.logErrorWithThrowable(TAG, "noNewConnection error", error);
                        AuthenticationService.this.apiVersionInfo = null;
                        callback.onValue(false);
                        ErrorHandler.handle(error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        AuthenticationService.this.apiVersionInfo = response;
                        callback.onValue(true);
                    }
                });
    }

    /**
     * The delete flag is set before the screen is launched so the result handler can read it;
     * local tokens are cleared right away.
     */
    public void deleteAccount(Activity callingActivity) {
        deleteFlag = true;
        Class<? extends AppCompatActivity> clazz = getLoginActivityClass();

        Intent intent = new Intent(callingActivity, clazz);
        intent.putExtra(ARG_AUTH_TYPE, ARG_AUTH_DELETE_COUNT);
        callingActivity.startActivityForResult(intent, ActivityResultCodes.REQUEST_AUTHENTICATION_RESULT_CODE);
        invalidate();
    }

    /**
     * Any server response reports true. Tokens are cleared only when message is exited and
     * statusCode is the string 200; on an HTTP error they are cleared and false is reported.
     */
    public void doLogout(ValueCallback<Boolean> callback) {
        String logoutUrl = RequestBuilder.baseUrl(getPlatformBackEndHost()) + "/v1.0/userdata/logout";


        String idToken = this.getPlatformToken();
        // With no token stored, a fixed value is sent so the request body still has an idtoken
        // field.
        if (StringUtils.isEmpty(idToken)) {
            idToken = "123";
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("idtoken", idToken);
            jsonObj.put("type", "signoff");
        } catch (JSONException e) {
            Logger.logErrorWithThrowable(TAG, "Problem refreshing token", e);
        }

        RequestBuilder.newPost(logoutUrl)
                .withJsonBody(jsonObj)
                .withBody("application/json; charset=utf-8")
                .build()
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onError(ApiError error) {
                        Logger.logErrorWithThrowable(TAG, "logout http error code: " + error.getStatusCode() + ", logout http error body: " + error.getErrorMessage(), error);
                        AuthenticationService.this.invalidate();
                        callback.onValue(false);
                        ErrorHandler.handle(error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String msg = response.getString("message");
                            String statusCode = response.getString("statusCode");
                            if ("exited".equals(msg) && "200".equals(statusCode)) {
                                AuthenticationService.this.invalidate();
                            }
                            Logger.logVerbose(TAG, "logout msg" + msg + "statusCode" + statusCode);
                        } catch (JSONException e) {
                            Logger.logErrorWithThrowable(TAG, "logout json parse error", e);
                        }

                        callback.onValue(true);
                    }
                });
    }
    /**
     * With no region chosen, the region dialog must finish first, because the health check needs a
     * host. The callback runs on the main thread, and an invalid result then opens the login
     * screen.
     */
    public void performAuthentication(Activity activity, ValueCallback<Boolean> callback) {
        Action action = () -> AuthenticationService.this.authenticate(CallbackFactory.mainThreadCallback(isAuthValid -> {
            callback.onValue(isAuthValid);
            if (!isAuthValid) {
                doLogin(activity);
            }
        }));

        if (RegionManager.getInstance().getRegion() == Region.NOT_SET) {
            RegionManager.getInstance().showRegionDialog(activity, (oldRegion, newRegion) -> action.run(), true);
        } else {
            action.run();
        }
    }

    /**
     * Offers login or account creation. The callback fires only on the login path; choosing create
     * account or cancelling never calls it.
     */
    public void performAuthenticationBlocked(Activity activity, ValueCallback<Boolean> callback) {
        Action action = CallbackFactory.mainThreadRunnable(() -> {
            String[] items = getLoginDialogOptionList();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(true);
            builder.setTitle(StringIds.login_dialog_title)
                    .setItems(items, (dialog, which) -> {
                        if (which == 0) {
                            // A progress dialog stays up until performAuthentication reports, then
                            // is dismissed before the callback.
                            Dialog progress = Dialogs.showMessage(activity, null);
                            AuthenticationService.this.performAuthentication(activity, CallbackFactory.mainThreadCallback(isAuthValid -> {
                                progress.dismiss();
                                callback.onValue(isAuthValid);
                            }));
                        } else {
                            // open the sign-up page
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getSignUpUrlWithLocale())));
                        }
                    })
                    .setNegativeButton(StringIds.cancel, (dialog, id) -> dialog.cancel()).show();
        });

        if (RegionManager.getInstance().getRegion() == Region.NOT_SET) {
            // When no region is set, the activity must be an AboutThisAppActivity; it is cast so
            // it learns of the new region before the login choice appears.
            AboutThisAppActivity threadSafeActivity = (AboutThisAppActivity) activity;
            RegionManager.getInstance().showRegionDialog(activity, (oldRegion, newRegion) -> {
                threadSafeActivity.onRegionChanged(oldRegion, newRegion);
                action.run();
            }, true);
        } else {
            action.run();
        }
    }

    /**
     * Both tokens must be present; otherwise false is reported at once with no request sent and
     * nothing is invalidated.
     */
    public void refreshToken(final ValueCallback<Boolean> callback, boolean dialogRequired) {
        String refreshTokenUrl = RequestBuilder.baseUrl(getPlatformBackEndHost()) + "/api/v1.0/refresh";

        String platformToken = this.getPlatformToken();
        String refreshToken = this.getRefreshToken();

        if (!StringUtils.isEmpty(platformToken) && !StringUtils.isEmpty(refreshToken)) {

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("AccessToken", platformToken);
                jsonObj.put("RefreshToken", refreshToken);
            } catch (JSONException e) {
                Logger.logErrorWithThrowable(TAG, "Problem refreshing token", e);
            }

            RequestBuilder.newPost(refreshTokenUrl)
                    .withJsonBody(jsonObj)
                    .withBody("application/json; charset=utf-8")
                    .build()
                    .enqueue(new ResponseCallback() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String newaccessToken = response.getString("accessToken");
                                String newrefreshToken = response.getString("refreshToken");
                                // The new tokens are set in memory and persisted here. The
                                // callback reports true even when parsing the response
                                // fails, leaving the old tokens in place.
                                AuthenticationService.this.credentials.setToken(newaccessToken);
                                AuthenticationService.this.credentials.setRefreshToken(newrefreshToken);
                                AuthenticationService.this.persistCredentials();
                            } catch (JSONException e) {
                                Logger.logErrorWithThrowable(TAG, "refresh json parse error", e);
                            }

                            callback.onValue(true);
                        }

                        @Override
                        public void onError(ApiError error) {
                            Logger.logErrorWithThrowable(TAG, "refresh http error code: " + error.getStatusCode() + ", refresh http error body: " + error.getErrorMessage(), error);
                            // The flag is set before invalidate, and invalidate stops the timer;
                            // LoginEvent is posted only for timer-driven refreshes.
                            isTokenRefreshFailed = true;
                            AuthenticationService.this.invalidate();
                            if (dialogRequired) {
                                EventBus.getDefault().post(new LoginEvent());
                            }
                            callback.onValue(false);
                            ErrorHandler.handle(error);
                        }
                    });
        } else {
            callback.onValue(false);
        }
    }

    /**
     * Persisted immediately. invalidate does not clear this token.
     */
    public void setMCToken(String token) {
        credentials.setMCToken(token);
        persistCredentials();
    }

    /**
     * Resets the failure flag and schedules one refresh run from the current token's expiry.
     */
    void startRefreshTimer() {
        isTokenRefreshFailed = false;
        taskHandler.postDelayed(refreshRunnableTimer, getTokenExpirationPeriodMs());
    }

    void stopRefreshTimer() {
        // Removes every pending post of the refresh task from the handler.
        taskHandler.removeCallbacks(refreshRunnableTimer);
    }
}
