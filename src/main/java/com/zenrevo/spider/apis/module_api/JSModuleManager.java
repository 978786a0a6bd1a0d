/*
 * Tracks installed JS modules in a private SharedPreferences file, where one string-set key lists
 * the module ids and each id is also a key holding that module's metadata JSON. Parsed metadata is
 * kept in a static concurrent map that saveModuleInfo and uninstallModule clear per id, so readers
 * reload after changes. The single instance is created on the first getInstance call and posts an
 * InstalledModulesChangedEvent on the default EventBus whenever that preferences file changes.
 * Installation is handed to ModuleInstallationTask. Uninstalling deletes the module's data
 * directory and its preference entries on a new thread.
 */
package com.zenrevo.spider.apis.module_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Class that will manage the JS modules, is lazy init, will load only if needed.
 */
public final class JSModuleManager {
    private static final String TAG = JSModuleManager.class.getSimpleName();
    /**
     * Name of the preferences file; the installed-ids list key below is derived from it, so
     * renaming this moves both to a fresh, empty store.
     */
    private static final String SHARED_PREFS_MODULES = "com.zenrevo.spider.apis.module_api.InstalledModules"; //NON-NLS
    private static final String SHARED_PREFS_INSTALLED_MODULES_LIST = SHARED_PREFS_MODULES + ".GetList"; //NON-NLS
    private static final String NATIVE_MODULE_CONNECT_TO_DRIVE = "connect_to_drive"; //NON-NLS

    /**
     * Keeps the JSModuleInfo cache.
     */
    private static final ConcurrentHashMap<String, JSModuleInfo> cache = new ConcurrentHashMap<>();

    /**
     * Stays null when no Drivetune instance exists at construction; the other methods read it
     * without a null check, so the application must be up before the first getInstance call.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly; it runs
     * for each changed key, so one saveModuleInfo may post more than one event.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mListener = (sharedPreferences, key) -> EventBus.getDefault().post(new InstalledModulesChangedEvent());
    
    public static class InstalledModulesChangedEvent {
    }

    /**
     * Callback to get the result of the installation.
     */
    public interface ModuleInstallationTaskCallback {
        void onProgress(int current, int total);
        void onInstallationCompleted();
        void onInstallationError();
    }

    /**
     * Holder idiom: the JVM initializes this class on first access from getInstance, which gives
     * lazy, thread-safe creation of the singleton without locking.
     */
    private static class SModuleInstallerHolder {
        private static final JSModuleManager sModuleInstaller = new JSModuleManager();
    }

    private JSModuleManager() {
        final Drivetune drivetune = Drivetune.getInstance();
        if (drivetune != null) {
            sharedPrefs = drivetune.getSharedPreferences(SHARED_PREFS_MODULES, Context.MODE_PRIVATE);
            sharedPrefs.registerOnSharedPreferenceChangeListener(mListener);
        }
    }

    public static JSModuleManager getInstance() {
        return SModuleInstallerHolder.sModuleInstaller;
    }

    /**
     * Runs the task in default mode, where it installs bundled modules whose version is newer than
     * the registered one; no Uri is passed.
     */
    public void installDefaultModules(ModuleInstallationTaskCallback callback){
        new ModuleInstallationTask(true, callback).execute();
    }

    /**
     * Both arguments are checked before the task starts, so a null fails at once on the caller's
     * thread instead of inside the background work.
     */
    public void install(Uri file, ModuleInstallationTaskCallback callback){
        Objects.requireNonNull(file, "File can't be null.");
        Objects.requireNonNull(callback, "Callback can't be null.");
        new ModuleInstallationTask(false, callback).execute(file);
    }

    void saveModuleInfo(JSModuleInfo jsModuleInfo) {
        Objects.requireNonNull(jsModuleInfo, "Module info can't be null.");

        // Works on a copy because the set returned by SharedPreferences must not be modified in
        // place.
        Set<String> m = new ArraySet<>(sharedPrefs.getStringSet(SHARED_PREFS_INSTALLED_MODULES_LIST, new ArraySet<>()));

        if (!(Objects.requireNonNull(m, "the modules list is null."))
                .contains(jsModuleInfo.getModuleId())) {
            m.add(jsModuleInfo.getModuleId());
        }

        // The id list and the metadata JSON go in one commit, which writes synchronously, so both
        // are stored before the cached entry is dropped.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putStringSet(SHARED_PREFS_INSTALLED_MODULES_LIST, m);
        editor.putString(jsModuleInfo.getModuleId(), jsModuleInfo.jsonString);
        editor.commit();
        cache.remove(jsModuleInfo.getModuleId());
    }

    /**
     * Gets a {@link List list} of all installed modules metadata
     */
    public List<JSModuleInfo> getInstalledModulesMetadata(){
        // Ids whose metadata is missing or fails to parse are skipped, so the list can be shorter
        // than the id set; order follows the set's iteration.
        List<JSModuleInfo> moduleInfoList = new ArrayList<>();
        for (String moduleId: getInstalledModulesIds()) {
            JSModuleInfo info = getModuleMetadata(moduleId);
            if (info != null) {
                moduleInfoList.add(info);
            }
        }

        return moduleInfoList;
    }

    public boolean isMobileConnectInstalled() {
        // Checks only for the literal id mobile-connect in the stored id set; the module's files
        // are not inspected.
        return getInstalledModulesIds().contains("mobile-connect");
    }

    public Set<String> getInstalledModulesIds() {
        // When the key exists, the preferences' own set is returned, so callers must not modify
        // it; without the key an empty set is returned instead of null.
        Set<String> modulesIds = sharedPrefs.getStringSet(SHARED_PREFS_INSTALLED_MODULES_LIST, null);
        if (modulesIds == null) {
            modulesIds = new ArraySet<>(0);
        }
        return modulesIds;
    }

    public JSModuleInfo getModuleMetadata(String moduleId) {
        // A null or empty id skips every lookup and yields null.
        if (moduleId != null && !moduleId.isEmpty()) {
            // Cached entries are returned without re-reading preferences; saving or uninstalling
            // a module removes its entry, so the next read loads the stored metadata again.
            if (cache.containsKey(moduleId)) {
                return cache.get(moduleId);
            }
            String jsonModuleInfo = sharedPrefs.getString(moduleId, null);
            if (jsonModuleInfo != null) {
                // Any parse or configuration failure is logged and yields null; nothing is cached
                // then, so the next call tries the stored JSON again.
                try {
                    JSONObject jsonObject = new JSONObject(jsonModuleInfo);
                    final JSModuleInfo moduleInfo = JSModuleInfo.newInstance(jsonObject);
                    // The hybrid configuration is attached before the object is cached, so cached
                    // entries always carry it.
                    final ModuleConfiguration configuration = JSModuleInfo.getHybridModuleConfiguration(moduleInfo);
                    moduleInfo.setModuleConfiguration(configuration);
                    cache.put(moduleId, moduleInfo);
                    return moduleInfo;
                } catch (Exception e) {
                    Log.w(TAG, "Error in getModuleMetadata for the module id = " + moduleId, e);
                }
            }else {
                Log.w(TAG, "Module with ID " + moduleId + " has not been found. Are you sure is installed?");
            }
        }
        return null;
    }

    public List<JSModule> getAllAvailableModules() {
        // The application instance serves as context for both the data directory and the fallback
        // drawable.
        final Context context = Drivetune.getInstance();

        List<JSModule> modules = new ArrayList<>();
        final Set<String> modulesIds = getInstalledModulesIds();
        for (String id : modulesIds) {
            final JSModuleInfo moduleInfo = getModuleMetadata(id);

            if (moduleInfo != null) {
                final String moduleId = moduleInfo.getModuleId();
                // The title is chosen by the device's language code, such as en for English
                // locales.
                final String moduleTitle = moduleInfo.getModuleName(Locale.getDefault().getLanguage());
                final String moduleIconPath = moduleInfo.getModuleIconPath();

                // The icon path is appended right after the module id, so it must start with a
                // separator: id abc and icon path /icon.png give <dataDir>/abc/icon.png.
                Drawable moduleIcon = Drawable.createFromPath(context.getApplicationInfo().dataDir +
                        File.separator +
                        moduleId +
                        moduleIconPath);
                //invalid or missing icon.
                if (moduleIcon == null) {
                    final int defaultIconID = R.drawable.ic_unknown_icon;
                    moduleIcon = ContextCompat.getDrawable(context, defaultIconID);
                }
                // Throws if even the fallback drawable cannot be loaded, so each returned JSModule
                // has a non-null icon.
                final JSModule jsModule = new JSModule(moduleId, moduleTitle, Objects.requireNonNull(moduleIcon));

                modules.add(jsModule);
            }
        }
        return modules;
    }

    public interface ModuleUninstallCallback{
        void onUninstallCompleted(boolean success);
    }

    public void uninstallModule(String id, ModuleUninstallCallback callback){
        // All work runs on a new thread and the callback is invoked there too, not on the main
        // thread, so UI work inside it must be posted.
        new Thread(() -> {
            //Removes the directory and all its contents.
            try{
                String dataDir = Drivetune.getInstance().getApplicationInfo().dataDir;
                String root = dataDir + File.separator + id;
                final File file = new File(root);
                // Canonical paths reject ids that leave the data directory: ../x resolves outside
                // it, and an empty id resolves to the data directory itself, which lacks the
                // trailing separator and also fails.
                final String basePath = new File(dataDir).getCanonicalPath();
                if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                    throw new FileNotFoundException("Invalid module id: " + id);
                }
                if (file.exists()) {
                    final String[] command = {"rm", "-r", root}; //NON-NLS
                    Runtime.getRuntime().exec(command);
                }

                Set<String> m = new ArraySet<>(sharedPrefs.getStringSet(SHARED_PREFS_INSTALLED_MODULES_LIST, new ArraySet<>()));

                if ((Objects.requireNonNull(m, "the modules list is null."))
                        .contains(id)) {
                    m.remove(id);
                }

                SharedPreferences.Editor editor = sharedPrefs.edit();
                // The metadata key and the updated id list are changed in one commit, which also
                // triggers the change listener.
                editor.remove(id).putStringSet(SHARED_PREFS_INSTALLED_MODULES_LIST, m).commit();
                cache.remove(id);
                callback.onUninstallCompleted(true);
            }catch (Exception e){
                // Any exception, including the invalid-id check above, ends here and reports false
                // to the callback.
                Log.w(TAG, "Error trying to uninstall the module", e);
                callback.onUninstallCompleted(false);
            }
        }).start();
    }

    /**
     * Gets the given module's directory.
     * @param moduleId the unique module ID.
     * @return The string path.
     */
    String getModuleRootDir(String moduleId) throws FileNotFoundException {
        // Only ids in the installed list are resolved; the directory itself is not checked for
        // existence.
        if (!getInstalledModulesIds().contains(moduleId)) {
            throw new FileNotFoundException("The module " + moduleId + " has not been found in the installed modules list");
        }
        // Returned as a file URL string rather than a plain filesystem path.
        return "file:///" + Drivetune.getInstance().getApplicationInfo().dataDir + File.separator + moduleId;
    }

    public boolean isNativeModule(String moduleId){
        // Only the connect_to_drive id counts as native here; other NativeModule ids such as
        // dashboard return false.
        return NATIVE_MODULE_CONNECT_TO_DRIVE.equals(moduleId);
    }
}
