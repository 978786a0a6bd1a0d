/*
 * Parses a module's JSON descriptor into a metadata object and turns that metadata into a
 * ModuleConfig that points at the module's index page. fromJson is the only caller of the private
 * constructor. It reads the required keys, picks an icon for the current screen density and wraps
 * the optional pre_conditions block, throwing JSONException or ModuleMetadataException when
 * required data is missing. buildModule later joins the installed module path from ModuleRegistry
 * with the index file and adds a localized name. WebViewConfig holds presentation flags for the
 * web view, and PreConditions answers drive and auth queries, using defaults for absent keys.
 */
package app.module;

import app.core.ModuleConfig;
import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.analytics_api.ScreenNameConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleMetadata {
    /**
     * Log tag used by WebViewConfig.getDialogMessage when a message lookup fails.
     */
    private static final String TAG = "k";

    /**
     * Full JSON text of the descriptor, taken from the object passed to fromJson; never null
     * because the constructor rejects null.
     */
    final String rawJson;

    private String moduleId;

    private String moduleVersion;

    private boolean allowDisconnection;

    /**
     * Maps language codes to display names; parseModuleNames ensures a "default" key exists, which
     * getLocalizedName relies on as its fallback.
     */
    private HashMap moduleNames;

    private WebViewConfig webViewConfig;

    private PreConditions preConditions;

    private String iconPath;

    private String fontsDir;

    private JSONArray fonts;

    /**
     * ModuleConfig attached later through setLoadedModule; it stays null until then.
     */
    private ModuleConfig loadedModule;

    private ModuleMetadata(String json) {
        this.rawJson = Objects.requireNonNull(json, "Module metadata can't be null.");
    }

    /**
     * Returns null when ModuleRegistry cannot find the module's folder, so callers must check the
     * result.
     */
    static ModuleConfig buildModule(ModuleMetadata metadata) {
        String uri;
        try {
            uri = ModuleRegistry.getInstance().getModulePath(metadata.getModuleId());
        } catch (FileNotFoundException e) {
            return null;
        }
        String indexFile = metadata.getWebViewConfig().getIndexFile();
        // Adds a separator only when neither side supplies one, e.g. "/mods/abc" and "index.html"
        // give "/mods/abc/index.html".
        if (!uri.endsWith("/") && !indexFile.startsWith("/")) {
            uri = uri + "/";
        }
        uri = uri + indexFile;
        // The display name follows the device language, so with a "fr" locale and no "fr" entry
        // the "default" name is used.
        return new ModuleConfig(uri, metadata.getLocalizedName(Locale.getDefault().getLanguage()), metadata.getModuleId(), metadata, resolveModuleFolder(metadata));
    }

    private static String resolveModuleFolder(ModuleMetadata metadata) {
        // The value comes from ScreenNameConstants keyed by the module id and becomes the last
        // ModuleConfig argument.
        return ScreenNameConstants.mapModuleIdToScreenName(metadata.getModuleId());
    }

    public static ModuleMetadata fromJson(JSONObject json) throws JSONException, ModuleMetadataException {
        JSONObject safeJson = Objects.requireNonNull(json, "Module metadata can't be null.");
        // The raw text is kept first, then the fields are filled one by one; any getX call on a
        // missing required key throws JSONException and aborts the parse.
        ModuleMetadata metaData = new ModuleMetadata(safeJson.toString());
        metaData.moduleId = safeJson.getString("module_id");
        metaData.moduleVersion = safeJson.getString("moduleVersion");
        metaData.allowDisconnection = safeJson.getBoolean("allowDisconnection");
        metaData.moduleNames = parseModuleNames(safeJson);
        metaData.webViewConfig = parseWebViewConfig(safeJson);
        metaData.iconPath = parseIconPath(safeJson);
        // pre_conditions is optional; a missing block becomes an empty object inside
        // PreConditions.
        metaData.preConditions = new PreConditions(safeJson.optJSONObject("pre_conditions"));
        // fonts_dir and fonts are optional and stay null when absent, which getFontsDir and
        // getFonts pass on.
        if (safeJson.has("fonts_dir")) {
            metaData.fontsDir = safeJson.getString("fonts_dir");
        } else {
            metaData.fontsDir = null;
        }
        if (safeJson.has("fonts")) {
            metaData.fonts = safeJson.getJSONArray("fonts");
        } else {
            metaData.fonts = null;
        }
        return metaData;
    }

    private static String parseIconPath(JSONObject json) throws JSONException, ModuleMetadataException {
        // The density bucket comes from the current display density, and only the matching entry
        // under icon.android is accepted, with no fallback to another bucket.
        float density = Drivetune.getInstance().getResources().getDisplayMetrics().density;
        JSONObject resourceObject = json.getJSONObject("icon").getJSONObject("android");
        String dpi = DensityQualifier.getDensityBucket(density);
        if (resourceObject.has(dpi)) {
            return resourceObject.getString(dpi);
        }
        throw new ModuleMetadataException("The given module package does not have the required resource types for the key \"icon\" please check the documentation");
    }

    private static HashMap parseModuleNames(JSONObject json) throws JSONException, ModuleMetadataException {
        HashMap map = new HashMap();
        JSONObject namesJson = json.getJSONObject("module_name");
        Iterator it = namesJson.keys();
        boolean containDefault = false;
        while (it.hasNext()) {
            String key = (String) it.next();
            // Every entry is copied, not only the default one, so getLocalizedName can serve any
            // listed language.
            map.put(key, namesJson.getString(key));
            if (key.equals("default")) {
                containDefault = true;
            }
        }
        if (containDefault) {
            return map;
        }
        throw new ModuleMetadataException("The json object with the key \"module_name\" MUST contain a value for a key \"default\" ");
    }

    private static WebViewConfig parseWebViewConfig(JSONObject json) throws JSONException {
        WebViewConfig config = new WebViewConfig();
        JSONObject jsonConfig = json.getJSONObject("webview_config");
        config.indexFile = jsonConfig.getString("index_file");
        JSONObject jsonMode = jsonConfig.getJSONObject("presentation_mode");
        config.fullscreen = jsonMode.getBoolean("fullscreen");
        config.nativeNavigationBar = jsonMode.getBoolean("native_navigation_bar");
        config.localControl = jsonMode.getBoolean("local_control");
        config.showProgressDialog = jsonMode.getBoolean("show_progress_dialog");
        // dialog_message is required only when show_progress_dialog is true; otherwise it is not
        // read and stays null.
        config.dialogMessage = config.showProgressDialog ? jsonMode.getJSONObject("dialog_message") : null;
        // handles_back_button is the only optional flag here and defaults to false.
        config.handlesBackButton = jsonMode.optBoolean("handles_back_button", false);
        return config;
    }

    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    /**
     * Returns null when the descriptor had no fonts array; otherwise returns a new array holding
     * the entries in their JSON order.
     */
    public String[] getFonts() throws JSONException {
        if (fonts == null) {
            return null;
        }
        String[] fontsArray = new String[fonts.length()];
        for (int i = 0; i < fonts.length(); i++) {
            fontsArray[i] = fonts.getString(i);
        }
        return fontsArray;
    }

    public String getFontsDir() {
        return fontsDir;
    }

    public ModuleConfig getLoadedModule() {
        return loadedModule;
    }

    public String getDataPath() {
        // Per-module folder under the app's private data directory, e.g. dataDir/abc for module id
        // abc.
        return Drivetune.getInstance().getApplicationInfo().dataDir + File.separator + moduleId;
    }

    String getIconPath() {
        return iconPath;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getLocalizedName(String lang) {
        // Falls back to the "default" name when the language has no entry.
        return (String) moduleNames.get(moduleNames.containsKey(lang) ? lang : "default");
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public PreConditions getPreConditions() {
        return preConditions;
    }

    public boolean allowsDisconnection() {
        return allowDisconnection;
    }

    void setLoadedModule(ModuleConfig module) {
        loadedModule = module;
    }

    public static class WebViewConfig {
        private boolean nativeNavigationBar;
        private boolean fullscreen;
        private boolean localControl;
        private boolean handlesBackButton;
        private boolean showProgressDialog;
        private String indexFile;
        private JSONObject dialogMessage;

        public String getDialogMessage(String lang) {
            // dialogMessage is only set when showProgressDialog is true, so this check also avoids
            // reading a null object.
            if (!showProgressDialog) {
                return "";
            }
            try {
                // Prefers the exact language key, then "default"; if neither exists, the
                // JSONException is logged and an empty string is returned.
                return dialogMessage.has(lang) ?
                        dialogMessage.getString(lang) :
                        dialogMessage.getString("default");
            } catch (JSONException e) {
                Logger.logErrorWithThrowable(TAG, "Error in getDialogMessage for language [" + lang + "]", e);
            }
            return "";
        }

        String getIndexFile() {
            return indexFile;
        }

        public boolean isHandlesBackButton() {
            return handlesBackButton;
        }

        public boolean isFullscreen() {
            return fullscreen;
        }

        public boolean isNativeNavigationBar() {
            return nativeNavigationBar;
        }

        public boolean isShowProgressDialog() {
            return showProgressDialog;
        }
    }

    public static class PreConditions {
        private final JSONObject json;

        PreConditions(JSONObject jsonObject) {
            // A null block is replaced with an empty object so every getter below returns its
            // default instead of failing.
            json = jsonObject == null ? new JSONObject() : jsonObject;
        }

        String getAuth() {
            // Empty string when auth is absent.
            return json.optString("auth", "");
        }

        /**
         * Builds a fresh list from drive_types, skipping elements for which optString yields null;
         * a missing array gives an empty list.
         */
        List getDriveTypes() {
            List<String> driveTypes = new ArrayList<>();
            final JSONArray array = json.optJSONArray("drive_types");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String type = array.optString(i, null);
                    if (type != null) {
                        driveTypes.add(type);
                    }
                }
            }
            return driveTypes;
        }

        boolean hasDriveTypes() {
            // True only when the key exists and at least one usable entry was collected.
            return json.has("drive_types") && !getDriveTypes().isEmpty();
        }

        public boolean isDriveConnectionRequired() {
            return json.optBoolean("drive_connection_required", false);
        }

        public boolean usesTokenAuth() {
            // Exact, case-sensitive match on "token"; an absent auth gives false.
            return "token".equals(getAuth());
        }
    }
}
