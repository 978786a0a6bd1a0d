/*
 * Gives hybrid modules the current locale tag and localised strings. Each requested key is mapped
 * to a field of StringIds by replacing dots with underscores. That field's int value is used as a
 * resource id, and the string is read from the Resources captured at construction.
 */
package com.zenrevo.spider.app_modules.core.api;

import android.content.res.Resources;

import app.util.Logger;

import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bluetooth.StringIds;

@SuppressWarnings({"WeakerAccess", "unused"})
public class HybridModuleLocalisationApi extends ModuleApi {
    private static final String TAG = HybridModuleLocalisationApi.class.getSimpleName();
    private final LocalisationUtils mLocalisationUtils = new LocalisationUtils();
    // Taken from the context in the constructor, so the fragment must already have a context when
    // this API is created.
    private final Resources mResources;

    public HybridModuleLocalisationApi(HybridModuleBridge bridge) {
        super(bridge);
        mResources = getContext().getResources();
    }

    public void getLocale(final ModuleRequest request) {
        Locale locale = mBridge.fragment.getLocale();
        if (locale == null) {
            request.fail("Could not get preferred localization");
        } else {
            // Sends a language tag such as "en-US".
            request.success(locale.toLanguageTag());
        }
    }

    public void getLocalisations(final ModuleRequest request) throws JSONException {
        JSONArray arg1 = request.data.getJSONArray("arg1");
        String string;
        JSONArray array = new JSONArray();
        JSONObject object;
        // Keys that cannot be resolved are left out, so the result can be shorter than the input.
        // For ["a.b","x"] where only "a.b" resolves, the result holds one object with key "a.b".
        for (int index = 0; index < arg1.length(); index++) {
            string = arg1.getString(index);
            String value = mLocalisationUtils.localise(string);
            if (value != null) {
                object = new JSONObject();
                object.put("key", string);
                object.put("value", value);
                array.put(object);
            }
        }
        request.success(array);
    }

    /**
     * Class to handle Localisation-related functionality.
     */
    private class LocalisationUtils {
        /**
         * Localise a given string key to a value as per the current locale.
         */
        public String localise(String key) {
            try {
                // For example, the key "home.title" looks up the field home_title.
                Field f = StringIds.class.getDeclaredField(key.replace(".", "_"));
                // The field is read as static, so the object argument passed to getInt is ignored.
                int resourceId = f.getInt(f);
                return mResources.getString(resourceId);
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "Error when localising [" + key + "]", e);
                return null;
            }
        }
    }
}
