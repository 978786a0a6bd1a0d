/*
 * Parses a module's JSON metadata into a JSModuleInfo. create reads a stream into text, and
 * newInstance extracts the id, version, localized names, webview config, icon path for the current
 * screen density and preconditions; a missing required key aborts parsing. The nested
 * WebViewConfig and PreConditions expose parsed values, with defaults for optional keys.
 * getHybridModuleConfiguration later joins the module root directory from JSModuleManager with the
 * index file to build the configuration used to open the module, which is stored separately
 * through setModuleConfiguration.
 */
package com.zenrevo.spider.apis.module_api;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.analytics_api.ScreenNameConstants;
import com.zenrevo.spider.drive.model.HybridModuleConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Info (metadata) about a JavaScript module.
 */
public final class JSModuleInfo {

    private static final String TAG = JSModuleInfo.class.getSimpleName();

    //JSON keys
    private static final String MODULE_ID = "module_id";
    /**
     * This key is camel case, unlike the other snake case keys, so the metadata must spell it
     * exactly this way.
     */
    private static final String MODULE_VERSION = "moduleVersion";
    private static final String MODULE_NAME = "module_name";
    private static final String WEBVIEW_CONFIG = "webview_config";
    private static final String PRESENTATION_MODE = "presentation_mode";
    private static final String FULLSCREEN = "fullscreen";
    private static final String NATIVE_NAVIGATION_BAR = "native_navigation_bar";
    private static final String LOCAL_CONTROL = "local_control";
    private static final String PROGRESS_DIALOG = "show_progress_dialog";
    private static final String DIALOG_MESSAGE = "dialog_message";
    private static final String BACK_BUTTON = "handles_back_button";
    private static final String INDEX_FILE_PATH = "index_file";
    private static final String MODULE_ICON = "icon";
    private static final String PRE_CONDITIONS = "pre_conditions";
    private static final String AUTH = "auth";

    /**
     * Required key inside module_name, and the fallback language for names and dialog messages.
     */
    private static final String LANG_DEFAULT = "default";

    /**
     * Module name per language. There must exist at lest an "default" key.
     */
    private HashMap<String, String> moduleName;
    private String moduleId;
    private String moduleVersion;
    private WebViewConfig config;
    private String iconPath;
    private PreConditions preConditions;
    /**
     * Holds the whole metadata object serialised back to text by newInstance, not the raw input.
     */
    final String jsonString;

    /**
     * Stays null until setModuleConfiguration is called, because newInstance does not fill it.
     */
    private HybridModuleConfiguration moduleConfiguration;

    private JSModuleInfo(@NonNull String jsonString) {
        // Objects.requireNonNull throws NullPointerException with this message when given null.
        this.jsonString = Objects.requireNonNull(jsonString, "Module metadata can't be null.");
    }

    @NonNull
    protected static JSModuleInfo newInstance(@NonNull JSONObject jsonObject) throws JSONException,
            MissingResourceException {
        JSModuleInfo jsModuleInfo = new JSModuleInfo(
                Objects.requireNonNull(jsonObject, "Module metadata can't be null.").toString());
        // getString and getJSONObject throw JSONException when a key is missing, so module_id,
        // moduleVersion, module_name, webview_config and icon are all required, while
        // pre_conditions is optional.
        jsModuleInfo.moduleId = jsonObject.getString(MODULE_ID);
        jsModuleInfo.moduleVersion = jsonObject.getString(MODULE_VERSION);
        jsModuleInfo.moduleName = parseModuleLocalizedNames(jsonObject);
        jsModuleInfo.config = parseWebViewConfig(jsonObject);
        jsModuleInfo.iconPath = parseIcon(jsonObject);
        // optJSONObject yields null when the section is absent or not an object, and PreConditions
        // replaces that null with an empty object.
        jsModuleInfo.preConditions = new PreConditions(jsonObject.optJSONObject(PRE_CONDITIONS));

        return jsModuleInfo;
    }

    @Nullable
    public static JSModuleInfo create(@NonNull InputStream inputStream) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder jsonString = new StringBuilder();
            // Line endings are normalised to a newline, which the JSON parser tolerates.
            for (String line; (line = r.readLine()) != null; ) {
                jsonString.append(line).append("\n");
            }
            r.close();
            inputStream.close();

            return newInstance(new JSONObject(jsonString.toString()));
        } catch (Exception e) {
            // Any failure in reading or parsing, including MissingResourceException, is logged and
            // turns into a null result.
            Log.e(TAG, "Error when creating JSModuleInfo", e);
        }
        return null;
    }

    @Nullable
    static HybridModuleConfiguration getHybridModuleConfiguration(JSModuleInfo metadata) {
        try {
            String rootPath = JSModuleManager.getInstance().getModuleRootDir(metadata.moduleId);
            String indexFilePath = metadata.getConfig().getIndexFilePath();
            // A slash is added only when neither side has one. For example, root "/data/m" with
            // "index.html" gives "/data/m/index.html", and root "/data/m/" gives the same result
            // without adding one.
            String fileToOpen = ((rootPath.endsWith("/") || indexFilePath.startsWith("/")) ? rootPath : rootPath + "/") + indexFilePath;
            // The name uses the device language and falls back to "default".
            return new HybridModuleConfiguration(fileToOpen, metadata.getModuleName(Locale.getDefault().getLanguage()),
                    metadata.moduleId, metadata, getScreenName(metadata));
        } catch (FileNotFoundException ex) {
            // A FileNotFoundException while resolving the path yields null instead of a
            // configuration.
            return null;
        }
    }

    private static String parseIcon(JSONObject jsonObject) throws JSONException, MissingResourceException {
        // A density factor such as 2.625 is mapped by JSModuleIconUtils to a bucket name; here
        // that is "xhdpi", since the factor is at least 2 and below 3.
        float screenDensity = Drivetune.getInstance().getResources().getDisplayMetrics().density;
        JSONObject customIconJson = jsonObject.getJSONObject(MODULE_ICON);
        JSONObject defaultIconJson = customIconJson.getJSONObject("android");
        String screenResolution = JSModuleIconUtils.getScreenResolutionName(screenDensity);
        // Only the exact bucket is accepted, with no fallback to neighbouring densities, so
        // icon.android must list the bucket matching each device the module runs on.
        if (defaultIconJson.has(screenResolution)) {
            return defaultIconJson.getString(screenResolution);
        } else {
            throw new MissingResourceException("The given module package does not have the required resource types for the key \"icon\" please check the documentation");
        }
    }

    private static WebViewConfig parseWebViewConfig(JSONObject jsonObject) throws JSONException {
        WebViewConfig config = new WebViewConfig();
        JSONObject webviewConfig = jsonObject.getJSONObject(WEBVIEW_CONFIG);
        config.indexFilePath = webviewConfig.getString(INDEX_FILE_PATH);
        JSONObject presentationJson = webviewConfig.getJSONObject(PRESENTATION_MODE);
        config.isFullscreen = presentationJson.getBoolean(FULLSCREEN);
        config.isNativeNavigationBarVisible = presentationJson.getBoolean(NATIVE_NAVIGATION_BAR);
        config.isLocalControlVisible = presentationJson.getBoolean(LOCAL_CONTROL);
        config.showProgressDialog = presentationJson.getBoolean(PROGRESS_DIALOG);
        // dialog_message is required only when show_progress_dialog is true; otherwise it stays
        // null and getDialogMessage returns before reading it.
        config.dialogMessage = config.showProgressDialog ? presentationJson.getJSONObject(DIALOG_MESSAGE) : null;
        // handles_back_button is optional and defaults to false.
        config.handlesBackButton = presentationJson.optBoolean(BACK_BUTTON, false);

        return config;
    }

    private static HashMap<String, String> parseModuleLocalizedNames(JSONObject metadataJson) throws JSONException, MissingResourceException {
        HashMap<String, String> moduleNamePerLanguage = new HashMap<>();
        JSONObject moduleNamesJson = metadataJson.getJSONObject(MODULE_NAME);
        boolean hasDefault = false;
        for (Iterator<String> it = moduleNamesJson.keys(); it.hasNext(); ) {
            String key = it.next();
            moduleNamePerLanguage.put(key, moduleNamesJson.getString(key));
            // Language keys are copied as they are; iteration order does not matter, since only
            // the presence of "default" is checked.
            if (key.equals(LANG_DEFAULT)) {
                hasDefault = true;
            }
        }

        if (!hasDefault) {
            throw new MissingResourceException("The json object with the key \"module_name\" MUST contain a value for a key \"default\" ");
        }

        return moduleNamePerLanguage;
    }

    private static String getScreenName(JSModuleInfo metadata) {
        return ScreenNameConstants.mapModuleIdToScreenName(metadata.getModuleId());
    }

    //region GETTERS

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName(String languageCode) {
        // Example: names {"default":"Alpha","de":"Alfa"} give "Alfa" for "de" and "Alpha" for
        // "fr".
        return moduleName.containsKey(languageCode) ? moduleName.get(languageCode) : moduleName.get(LANG_DEFAULT);
    }

    public WebViewConfig getConfig() {
        return this.config;
    }

    // NOTE: this returns the icon path given in the metadata for the current screen density
    String getModuleIconPath() {
        return this.iconPath;
    }

    public PreConditions getPreConditions() {
        return preConditions;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public HybridModuleConfiguration getModuleConfiguration() {
        return moduleConfiguration;
    }

    void setModuleConfiguration(HybridModuleConfiguration hybridModuleConfiguration) {
        this.moduleConfiguration = hybridModuleConfiguration;
    }

    public String getModuleFilePath() {
        // Builds the app data directory, a separator and the module id, so module id "abc" becomes
        // a folder named "abc" under dataDir.
        return Drivetune.getInstance().getApplicationInfo().dataDir + File.separator + this.moduleId;

    }

    //endregion

    /**
     * WebView specific configuration
     */
    public static class WebViewConfig {
        private String indexFilePath;
        private boolean isFullscreen;
        private boolean isNativeNavigationBarVisible;
        private boolean isLocalControlVisible;
        private boolean showProgressDialog;
        private boolean handlesBackButton;
        private JSONObject dialogMessage;

        //region GETTERS
        String getIndexFilePath() {
            return indexFilePath;
        }

        public boolean isFullscreen() {
            return isFullscreen;
        }

        public boolean isNativeNavigationBarVisible() {
            return isNativeNavigationBarVisible;
        }

        boolean isLocalControlVisible() {
            return isLocalControlVisible;
        }

        public boolean showProgressDialog() {
            return showProgressDialog;
        }

        /**
         * Tells if the module handles the back operation itself and the default one should not be performed
         * (i.e. closing the module).
         *
         * @return true if the module handles the back operation
         */
        public boolean handlesBackButton() {
            return handlesBackButton;
        }

        /**
         * Returns "" when the progress dialog is off or the lookup throws; otherwise it returns
         * the entry for the language, falling back to "default".
         */
        public String getDialogMessage(@NonNull String languageCode) {
            if (!showProgressDialog) {
                return "";
            }
            try {
                return dialogMessage.has(languageCode) ?
                        dialogMessage.getString(languageCode)
                        :
                        dialogMessage.getString(LANG_DEFAULT);
            } catch (JSONException e) {
                Log.e(TAG, "Error in getDialogMessage for language [" + languageCode + "]", e);
            }
            return "";
        }


        //endregion
    }

    /**
     * Helper for the preconditions section from a module configuration.
     * Be sure to check that what you are trying to read is specified in the JSON string.
     */
    public static class PreConditions {
        private JSONObject json;

        PreConditions(@Nullable JSONObject jsonObject) {
            // A missing section becomes an empty object, so each getter returns its default:
            // false, an empty list or "".
            this.json = jsonObject != null ? jsonObject : new JSONObject();
        }

        public boolean isDriveConnRequired() {
            return json.optBoolean("drive_connection_required", false);
        }

        boolean isSpecificDriveModelRequired() {
            // True only when drive_types exists and yields at least one name; an empty array
            // counts as no requirement.
            return json.has("drive_types") && !getDriveModelNames().isEmpty();
        }

        List<String> getDriveModelNames() {
            List<String> driveModelNames = new ArrayList<>();
            JSONArray driveModelArray = json.optJSONArray("drive_types");
            if (driveModelArray != null) {
                for (int i = 0; i < driveModelArray.length(); i++) {
                    // Entries for which optString returns null are skipped instead of being added
                    // to the list.
                    String driveModel = driveModelArray.optString(i, null);
                    if (driveModel != null) {
                        driveModelNames.add(driveModel);
                    }
                }
            }
            return driveModelNames;
        }

        String getAuth() {
            return json.optString("auth", "");
        }

        public boolean isTokenPassingRequired() {
            // Only the exact value "token" counts; a missing auth key gives "" and therefore
            // false.
            return "token".equals(getAuth());
        }
    }
}
