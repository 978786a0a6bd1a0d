package app.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.bluetooth.DrawableRes;
import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.module_api.ModuleInstallationTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Keeps the installed hybrid modules: their ids and metadata live in shared preferences, their
 * files in the app data directory under the module id.
 */
public final class ModuleRegistry {
    private static final String TAG = "ModuleRegistry";
    private static final String PREFS_MODULES = "app.module.InstalledModules";
    private static final String PREFS_MODULE_IDS = PREFS_MODULES + ".GetList";
    private static ModuleRegistry sInstance;

    /** Parsed metadata per module id; an install replaces the entry. */
    private final ConcurrentHashMap<String, ModuleMetadata> cache = new ConcurrentHashMap<>();

    /**
     * Progress and result of installing the bundled modules, reported on the main thread.
     */
    public interface InstallListener {
        void onSuccess();

        void onFailure();

        void onProgress(int current, int total);
    }

    /** Posted on the event bus each time a module is installed. */
    public static class ModulesChangedEvent {
    }

    public static synchronized ModuleRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleRegistry();
        }
        return sInstance;
    }

    private SharedPreferences getPrefs() {
        return Drivetune.getInstance().getSharedPreferences(PREFS_MODULES, Context.MODE_PRIVATE);
    }

    /** Installs or updates the modules bundled in the assets, off the main thread. */
    public void installModules(InstallListener listener) {
        new ModuleInstallationTask(true, listener).execute();
    }

    /** Stores the metadata of a module whose files were unpacked. */
    public void saveModule(ModuleMetadata metadata) {
        Set<String> ids = new HashSet<>(getModuleIds());
        ids.add(metadata.getModuleId());
        getPrefs().edit().putStringSet(PREFS_MODULE_IDS, ids).putString(metadata.getModuleId(), metadata.rawJson).commit();
        cache.remove(metadata.getModuleId());
        EventBus.getDefault().post(new ModulesChangedEvent());
    }

    public boolean areModulesInstalled() {
        return !getModuleIds().isEmpty();
    }

    public Set<String> getModuleIds() {
        return getPrefs().getStringSet(PREFS_MODULE_IDS, new HashSet<>());
    }

    /**
     * Returns null for a module that is not installed or whose stored metadata can't be parsed.
     */
    public ModuleMetadata getModule(String moduleId) {
        if (moduleId == null || moduleId.isEmpty()) {
            return null;
        }
        ModuleMetadata metadata = cache.get(moduleId);
        String json = getPrefs().getString(moduleId, null);
        if (metadata == null && json != null) {
            try {
                metadata = ModuleMetadata.fromJson(new JSONObject(json));
                metadata.setLoadedModule(ModuleMetadata.buildModule(metadata));
                cache.put(moduleId, metadata);
            } catch (Exception e) {
                Logger.logWarningWithThrowable(TAG, "Error reading the metadata of the module " + moduleId, e);
            }
        }
        return metadata;
    }

    public List<ModuleMetadata> getModulesMetadata() {
        List<ModuleMetadata> modules = new ArrayList<>();
        for (String moduleId : getModuleIds()) {
            ModuleMetadata metadata = getModule(moduleId);
            if (metadata != null) {
                modules.add(metadata);
            }
        }
        return modules;
    }

    /** The home tiles of the installed modules, each with its icon or a placeholder. */
    public List<ModuleItem> getModules() {
        List<ModuleItem> items = new ArrayList<>();
        for (ModuleMetadata metadata : getModulesMetadata()) {
            Drawable icon = Drawable.createFromPath(metadata.getDataPath() + File.separator + metadata.getIconPath());
            if (icon == null) {
                icon = ContextCompat.getDrawable(Drivetune.getInstance(), DrawableRes.ic_unknown_icon);
            }
            items.add(new ModuleItem(metadata.getModuleId(), metadata.getLocalizedName(Locale.getDefault().getLanguage()), icon));
        }
        return items;
    }

    public boolean isNativeModule(String moduleId) {
        return "connect_to_drive".equals(moduleId);
    }

    /** The root of an installed module's files, as a file URL. */
    public String getModulePath(String moduleId) throws FileNotFoundException {
        if (!getModuleIds().contains(moduleId)) {
            throw new FileNotFoundException("The module " + moduleId + " has not been found in the installed modules list");
        }
        return "file://" + Drivetune.getInstance().getApplicationInfo().dataDir + File.separator + moduleId;
    }

    /** Accounts are used when an installed module asks for the sign-in token. */
    public boolean isAccountEnabled() {
        for (ModuleMetadata metadata : getModulesMetadata()) {
            if (metadata.getPreConditions().usesTokenAuth()) {
                return true;
            }
        }
        return false;
    }
}
