/*
 * Fetches the record for a Dib id with an authenticated GET request and hands the result to a
 * listener. The request is enqueued, so the listener is called later with the response JSON on
 * success, or with null on any error.
 */
package com.zenrevo.spider.app_modules.core.api;

import app.util.ValueListener;

import app.net.client.ApiError;
import app.net.client.RequestBuilder;
import app.net.client.ResponseCallback;

import com.zenrevo.spider.authentication.AuthenticationService;

import org.json.JSONObject;

public class DriveRegUtils {
    private static final String TAG = DriveRegApi.class.getSimpleName();

    public static void getDriveDetails(String dibUuid, ValueListener completion) {
        String DRIVETUNE_REG_BASE_URL = "https://service.example/records/";

        // The id is appended directly to the base path, and the platform token is sent as a Bearer
        // Authorization header.
        RequestBuilder.newGet(DRIVETUNE_REG_BASE_URL + dibUuid).addHeader("Authorization", "Bearer " + AuthenticationService.getInstance().getPlatformToken()).build().enqueue(new ResponseCallback() {
            @Override
            public void onError(ApiError error) {
                // Error details are dropped here, so callers see only null.
                completion.onValueChanged(null);
            }

            @Override
            public void onResponse(JSONObject response) {
                completion.onValueChanged(response);
            }
        });
    }
}
