package com.zenrevo.spider.app_modules.core.api;

import app.util.ValueListener;

import network.ApiError;
import network.RequestBuilder;
import network.ResponseCallback;

import com.zenrevo.spider.authentication.AuthenticationService;

import org.json.JSONObject;

public class DriveRegUtils {
    private static final String TAG = DriveRegApi.class.getSimpleName();

    /**
     * Calls completion with the record JSON on success and with null on any error, so callers must
     * check for null.
     */
    public static void getDriveDetails(String dibUuid, ValueListener completion) {
        String DRIVETUNE_REG_BASE_URL = "https://service.example/records/";

        // The platform token is read at call time and sent as a bearer token.
        RequestBuilder.get(DRIVETUNE_REG_BASE_URL + dibUuid).addHeader("Authorization", "Bearer " + AuthenticationService.getInstance().getPlatformToken()).build().getAsJsonObject(new ResponseCallback() {
            @Override
            public void onError(ApiError error) {
                completion.onValueChanged(null);
            }

            @Override
            public void onResponse(JSONObject response) {
                completion.onValueChanged(response);
            }
        });
    }
}
