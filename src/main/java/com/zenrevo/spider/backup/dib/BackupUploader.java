/*
 * Uploads a stored backup record to the platform back end as a JSON package and reports the
 * outcome to a listener as a pair of success flag and status code. The steps run in a fixed order:
 * a health check, then a token and host check, then a POST. The POST body carries the backup bytes
 * in Base64 plus the record's metadata. Only a 200 response marks the record as transferred and
 * saves it to the backup database, and each branch shown ends by calling the listener once.
 */
package com.zenrevo.spider.backup.dib;

import android.util.Base64;
import android.util.Log;

import androidx.core.util.Pair;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.network.SpiderNetworkApi;
import com.zenrevo.spider.authentication.AuthenticationService;
import app.backup2.BackupDatabase;
import app.net.client.RequestBuilder;
import app.backup2.BackupRecord;
import com.zenrevo.spider.utility.LoadListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;

import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class BackupUploader {
    private static final String TAG = BackupUploader.class.getSimpleName();
    /**
     * The upload URL is the base URL, then this path, then the drive serial number, with no
     * separator added after the serial.
     */
    private static final String API_PATH = "/api/v1/packages/";

    /**
     * The result pair is (true, 200) only after a successful upload; a failed health check reports
     * (false, -503) and sends no request.
     */
    public static void uploadBackup(BackupRecord backup, LoadListener<Pair<Boolean, Integer>> uploadEndListener) {
        SpiderNetworkApi.doHealthCheck(isHealthAvailable -> {
            // The health result is a boxed Boolean, so null is treated like false instead of being
            // unboxed.
            if(isHealthAvailable != null && isHealthAvailable) {
                doRequest(backup, uploadEndListener);
            } else {
                uploadEndListener.onLoadCompleted(Pair.create(false, -503));
            }
        });
    }

    private static void doRequest(BackupRecord backup, LoadListener<Pair<Boolean, Integer>> uploadEndListener) {
        AuthenticationService authenticationService = AuthenticationService.getInstance();
        String backEndHost = AuthenticationService.getPlatformBackEndHost();

        // A missing token and a missing host both report 401 locally, without contacting the
        // server.
        if (!authenticationService.hasValidToken() || backEndHost == null) {
            uploadEndListener.onLoadCompleted(Pair.create(false, 401));
            return;
        }

        String uploadUrl = RequestBuilder.baseUrl(backEndHost) + API_PATH + backup.getDriveSerialNumber();
        // put is called on the map returned by the authentication service, so that map must accept
        // additions.
        Map<String, String> headers = authenticationService.getDefaultHeaders();
        headers.put("Content-Type", "application/json");

        AndroidNetworking
                .post(uploadUrl).addHeaders(headers).addJSONObjectBody(BackupUploader.buildUploadBodyParameters(backup))
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        // Only 200 counts as success; any other status, such as 201 or 204, is
                        // passed on with false, and a null response is reported as 500.
                        boolean isUploadOK = response != null && response.code() == HttpURLConnection.HTTP_OK;
                        int responseCode = response != null ? response.code() : HttpURLConnection.HTTP_INTERNAL_ERROR;
                        if (isUploadOK) {
                            // The flag is set on the caller's record before it is written back, so
                            // the stored row and the in-memory object agree.
                            backup.setDibTransferred(true);
                            BackupDatabase.getInstance(Drivetune.getInstance()).updateBackup(backup);
                        }
                        uploadEndListener.onLoadCompleted(Pair.create(isUploadOK, responseCode));
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "Error when requesting Upload to DIB code:" +
                                anError.getErrorCode() + " , desc: " + anError.getErrorDetail() + " , body= " + anError.getErrorBody(), anError);
                        // The library's own error code is not passed on: the listener always sees
                        // 500 here, and the details go only to the log.
                        uploadEndListener.onLoadCompleted(Pair.create(false, HttpURLConnection.HTTP_INTERNAL_ERROR));
                    }
                });
    }

    private static JSONObject buildUploadBodyParameters(BackupRecord backup) {
        JSONObject body = new JSONObject();
        try {
            // NO_WRAP keeps the Base64 text on one line, so no newline characters end up inside
            // the JSON string.
            body.put("bytes", Base64.encodeToString(backup.getData(), Base64.NO_WRAP));
            body.put("fileName", backup.getName());
            body.put("firmwareName", backup.getDriveFw());
            // The boolean picks which of the two package type strings the server receives.
            body.put("packageType", backup.isSupportPackage() ? "supportPackage" : "parameterBackupPackage");
            body.put("productLoadingPackage", backup.getDriveLp());
            body.put("supportBackupDescription", backup.getDescription());
        } catch (Exception e) {
            // On a failed put the body is still returned, holding only the keys set before the
            // failure.
            Log.e(TAG, "Exception creating the JSON body", e);
        }
        return body;
    }

}
