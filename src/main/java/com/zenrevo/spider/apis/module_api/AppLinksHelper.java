package com.zenrevo.spider.apis.module_api;

import android.net.Uri;
import android.util.Log;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;

import java.util.HashMap;
import java.util.Set;

public class AppLinksHelper {

    private static final String TAG = AppLinksHelper.class.getSimpleName();

    //Module id is mandatory. So if the module id is missing the hash will be invalid
    public static final String KEY_MODULE_ID = "module_id";

    public static HashMap<String, String> parseUriWithLinks(Uri uri)
            throws IllegalArgumentException {

        HashMap<String, String> params = new HashMap<>();

        String moduleOpeningUrl = "https://" + Drivetune.getInstance().getString(R.string.moduleOpeningUrlScheme);

        // This is a prefix match only, so anything after the scheme is accepted; a null uri goes
        // to the exception branch.
        if (uri != null && uri.toString().startsWith(moduleOpeningUrl)) {
            prepareHash(uri, params);
        } else {
            throw new IllegalArgumentException("The type of link that has been sent is not valid or supported yet. "
                    + (uri != null ? uri.toString() : "Uri is null"));
        }

        // This is also reached when prepareHash swallowed a parsing error and left the map empty.
        if (!params.containsKey(KEY_MODULE_ID)) {
            throw new IllegalArgumentException("Trying to open a drivetune-open-module link without a module_id parameter. Link should end with ?module_id=some_module_id");
        }
        return params;
    }

    private static void prepareHash(Uri uri, HashMap<String, String> params) {
        try {
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            for (String key : queryParameterNames) {
                // For a key repeated in the query, Uri.getQueryParameter returns its first value,
                // so later values are dropped.
                params.put(key, uri.getQueryParameter(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error trying to parse params", e);
        }
    }
}
