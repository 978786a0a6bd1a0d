/*
 * Queries a remote document library for manuals that match a drive part number and passes the
 * parsed list to a LoadListener. getManuals trims the part number to its first two dash-separated
 * segments and builds a GET request that uses the device language as both document and display
 * language. On a response it turns each object in DocumentContainer into a Manual. The listener
 * gets null for empty input, a network error or a response without that array, and an empty list
 * when the array holds no objects.
 */
package com.zenrevo.spider.apis.manuals;

import com.zenrevo.spider.utility.LoadListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import app.net.client.RequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManualsAPI {
    private static final String TAG = ManualsAPI.class.getSimpleName();

    private static final String TITLE_SEARCH            = "titleSearch";
    private static final String LAST_REVISION_ONLY      = "latestRevisionOnly";
    private static final String RETURN_EXTENDED_METADATA = "returnExtendedMetadataSet";
    private static final String DOCUMENT_KIND           = "documentKind";
    private static final String DOCUMENT_LANG           = "documentLanguage";
    private static final String DISPLAY_LANG            = "displayLanguage";
    private static final String FIELDS                  = "fields";

    public static void getManuals(String drivePartNumber, final LoadListener<List<Manual>> completion) {
        // Null or empty input reports null synchronously, before any request is built.
        if (drivePartNumber == null || drivePartNumber.isEmpty()) {
            completion.onLoadCompleted(null);
            return;
        }

        // Create partial Spider Part Number
        String[] splitPartNumber = drivePartNumber.split("-");
        if (splitPartNumber.length > 1)
            drivePartNumber = String.format("%s-%s", splitPartNumber[0], splitPartNumber[1]);

        // Use the device language
        String language = Locale.getDefault().getLanguage();

        // Create ANRequest
        ANRequest request = AndroidNetworking.get(RequestBuilder.baseUrl("ws.library.e.zenrevo.com") + "/ABBLibraryBasicWebServices/AbbLibraryWebServicesLightweight.svc/GetDocumentsFromABBLibraryByFreeTextSearch")
                .addQueryParameter(TITLE_SEARCH, drivePartNumber)
                .addQueryParameter(LAST_REVISION_ONLY, "true")
                .addQueryParameter(RETURN_EXTENDED_METADATA, "false")
                .addQueryParameter(DOCUMENT_KIND, "Manual")
                .addQueryParameter(DOCUMENT_LANG, language)
                .addQueryParameter(DISPLAY_LANG, language)
                .addQueryParameter(FIELDS, "BasicSet,RepresentationFileNameSuffix")
                .build();

        request.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Parse the manuals
                JSONArray jsonManuals = response.optJSONArray("DocumentContainer");
                if (jsonManuals != null) {
                    List<Manual> manuals = new ArrayList<>();
                    // Entries that are not JSON objects are skipped, and every other entry becomes
                    // a Manual even when its URL is empty, so callers can filter with isValid.
                    for (int i = 0; i < jsonManuals.length(); i++) {
                        JSONObject jsonManual = jsonManuals.optJSONObject(i);
                        if (jsonManual == null)
                            continue;

                        Manual manual = Manual.fromJSON(jsonManual);
                        manuals.add(manual);
                    }

                    completion.onLoadCompleted(manuals);
                    return;
                }

                // No results
                completion.onLoadCompleted(null);
            }

            @Override
            public void onError(ANError anError) {
                completion.onLoadCompleted(null);
            }
        });
    }
}
