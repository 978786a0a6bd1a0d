// Stand-in for Fast Android Networking (not served): builds an OkHttp call and answers on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ANRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        enqueue(listener::onError, response -> {
            int code = response.code();
            String body;
            try {
                body = response.body().string();
            } catch (IOException e) {
                post(() -> listener.onError(new ANError(code, null, "connectionError", e)));
                return;
            }
            if (!response.isSuccessful()) {
                post(() -> listener.onError(new ANError(code, body, "responseFromServerError", null)));
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                post(() -> listener.onResponse(json));
            } catch (Exception e) {
                post(() -> listener.onError(new ANError(code, body, "parseError", e)));
            }
        });
    }

    public void getAsOkHttpResponse(final OkHttpResponseListener listener) {
        enqueue(listener::onError, response -> post(() -> listener.onResponse(response)));
    }

    /** Connection failures reach onError on the main thread; answers reach onResponse on OkHttp's thread. */
    private void enqueue(Consumer<ANError> onError, Consumer<Response> onResponse) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> onError.accept(new ANError(0, null, "connectionError", e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                onResponse.accept(response);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private final String method;
        private final HttpUrl.Builder url;
        private final Request.Builder request = new Request.Builder();
        private RequestBody body;

        public Builder(String method, String url) {
            this.method = method;
            this.url = HttpUrl.get(url).newBuilder();
        }

        public Builder addQueryParameter(String name, String value) {
            url.addQueryParameter(name, value);
            return this;
        }

        public Builder addHeaders(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            return this;
        }

        public Builder addJSONObjectBody(JSONObject json) {
            body = RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
            return this;
        }

        public ANRequest build() {
            return new ANRequest(request.url(url.build()).method(method, body).build());
        }
    }
}
