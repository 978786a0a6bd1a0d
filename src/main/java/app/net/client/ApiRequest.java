/*
 * Builds HTTP GET and POST calls with OkHttp, runs them asynchronously and reports each result to
 * a ResponseCallback on the main thread. A GetRequestBuilder or PostRequestBuilder collects the
 * url, headers, query values, client and body, and its build() hands itself to the matching
 * constructor. enqueue turns the stored fields into a Request through buildUrl, buildHeaders and
 * buildBody. Results are posted to the main looper, where a successful body becomes a JSONObject
 * and every failure becomes an ApiError labelled by ApiErrors.
 */
package app.net.client;

import android.os.Handler;
import android.os.Looper;

import app.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Okio;

import org.json.JSONObject;

public class ApiRequest {
   private static final MediaType jsonMediaType;
   private static final String logTag = "d";
   /**
    * Raw body text. When it is non-null, buildBody sends it and ignores the form fields.
    */
   private String body = null;
   private OkHttpClient client = null;
   private HashMap encodedFormFields = new HashMap();
   private HashMap formFields = new HashMap();
   private HashMap headers = new HashMap();
   /**
    * buildRequest reads 0 as GET and 1 as POST.
    */
   private int method;
   private MediaType mediaType = null;
   private HashMap queryParams = new HashMap();
   private String url;
   private String userAgent = null;

   /**
    * The builder's jsonBody becomes the raw body and its body string is parsed as the media type.
    * For example, withBody("text/plain") sends the JSON text labelled text/plain. A string that
    * MediaType.parse rejects gives null, and buildBody then falls back to JSON. The headers field
    * holds the builder's own map, not a copy.
    */
   public ApiRequest(PostRequestBuilder requestBuilder) {
      this.method = requestBuilder.method;
      this.url = requestBuilder.url;
      this.headers = requestBuilder.headers;
      this.body = requestBuilder.jsonBody;
      this.client = requestBuilder.client;
      if (requestBuilder.body != null) {
         this.mediaType = MediaType.parse(requestBuilder.body);
      }

   }

   /**
    * Takes the builder's header and query maps by reference. Values added to the builder after
    * build() still appear, because the url and headers are only built in enqueue.
    */
   public ApiRequest(GetRequestBuilder requestBuilder) {
      this.method = requestBuilder.method;
      this.url = requestBuilder.url;
      this.headers = requestBuilder.headers;
      this.client = requestBuilder.client;
      this.queryParams = requestBuilder.queryParams;
   }

   private void applyHeaders(Request.Builder requestBuilder) {
      String agent = this.userAgent;
      if (agent != null) {
         requestBuilder.addHeader("User-Agent", agent);
      }

      Headers builtHeaders = this.buildHeaders();
      if (builtHeaders != null) {
         requestBuilder.headers(builtHeaders);
      }

   }

   private Request buildRequest() {
      Request.Builder requestBuilder = (new Request.Builder()).url(this.buildUrl());
      this.applyHeaders(requestBuilder);
      int requestMethod = this.method;
      // Any method value other than 0 or 1 leaves Request.Builder's default, which is GET.
      if (requestMethod != 0) {
         if (requestMethod == 1) {
            requestBuilder = requestBuilder.post(this.buildBody());
         }
      } else {
         requestBuilder = requestBuilder.get();
      }

      return requestBuilder.build();
   }

   /**
    * Posts to a new Handler on the main Looper. The Runnable runs later on the UI thread, never
    * inline.
    */
   private void runOnMain(Runnable callback) {
      (new Handler(Looper.getMainLooper())).post(callback);
   }

   public void enqueue(final ResponseCallback callback) {
      // Building first means a url that HttpUrl can't parse throws in the caller's thread, before
      // a client exists or a call starts.
      Request request = this.buildRequest();
      // The client made here is kept, so later enqueue calls on this same request reuse it.
      if (this.client == null) {
         this.client = new OkHttpClient();
      }

      this.client.newCall(request).enqueue(new Callback() {
         // Any I/O failure, such as no connection, a timeout or a cancel, becomes a
         // connectionError with status 0. A null callback drops it.
         private void handleFailure(ResponseCallback responseCallback, IOException e) {
            if (responseCallback != null) {
               responseCallback.onError(ApiErrors.connectionError(new ApiError(e)));
            }

         }

         // Runs on the main thread. A 2xx body is read as UTF-8 and parsed as a JSON object; any
         // exception there, such as a body like [1], becomes a parseError with status 0. Any other
         // status becomes a responseError, so a 404 gives statusCode 404. A null callback ends
         // handling with no report.
         private void handleResponse(Response response, ResponseCallback responseCallback) {
            ApiError error;
            if (response.isSuccessful()) {
               if (responseCallback == null) {
                  return;
               }

               try {
                  responseCallback.onResponse(new JSONObject(Okio.buffer(response.body().source()).readUtf8()));
                  return;
               } catch (Exception e) {
                  error = ApiErrors.parseError(new ApiError(e));
               }
            } else {
               if (responseCallback == null) {
                  return;
               }

               error = ApiErrors.responseError(new ApiError(), response.code());
            }

            responseCallback.onError(error);
         }

         // OkHttp calls this on its own thread, and posting keeps the callback methods on the main
         // thread.
         public void onFailure(Call call, IOException e) {
            ApiRequest.this.runOnMain(() -> {
               this.handleFailure(callback, e);
            });
         }

         public void onResponse(Call call, Response response) {
            // The body is loaded into memory here, off the main thread, and parsed there.
            if (response.isSuccessful() && callback != null) {
               try {
                  response.body().source().request(Long.MAX_VALUE);
               } catch (IOException e) {
                  // A failed read also fails when the body is parsed, and is reported there.
               }
            }

            ApiRequest.this.runOnMain(() -> {
               this.handleResponse(response, callback);
            });
         }
      });
   }

   /**
    * Each value in a name's list adds its own header line, so {"Accept": ["a", "b"]} gives two
    * Accept headers. If OkHttp rejects a name or value, the exception is logged and the headers
    * added before it are still returned.
    */
   public Headers buildHeaders() {
      Headers.Builder builder = new Headers.Builder();

      try {
         if (this.headers != null) {
            Iterator entries = this.headers.entrySet().iterator();

            while(entries.hasNext()) {
               Map.Entry entry = (Map.Entry)entries.next();
               String name = (String)entry.getKey();
               List values = (List)entry.getValue();
               if (values != null) {
                  Iterator valueIterator = values.iterator();

                  while(valueIterator.hasNext()) {
                     builder.add(name, (String)valueIterator.next());
                  }
               }
            }
         }
      } catch (Exception e) {
         Logger.logErrorWithThrowable(logTag, "Failed to get Headers", e);
      }

      return builder.build();
   }

   public RequestBody buildBody() {
      // a raw body takes precedence over form fields
      String rawBody = this.body;
      if (rawBody != null) {
         // With no parsed media type, the text is sent as application/json in UTF-8.
         MediaType type = this.mediaType;
         return type != null ? RequestBody.create(rawBody, type) : RequestBody.create(rawBody, jsonMediaType);
      } else {
         // The builder percent-encodes formFields, while encodedFormFields are taken as already
         // encoded. A failure is logged, and the fields added so far are sent.
         FormBody.Builder formBuilder = new FormBody.Builder();

         Iterator entries;
         Map.Entry entry;
         try {
            entries = this.formFields.entrySet().iterator();

            while(entries.hasNext()) {
               entry = (Map.Entry)entries.next();
               formBuilder.add((String)entry.getKey(), (String)entry.getValue());
            }

            entries = this.encodedFormFields.entrySet().iterator();

            while(entries.hasNext()) {
               entry = (Map.Entry)entries.next();
               formBuilder.addEncoded((String)entry.getKey(), (String)entry.getValue());
            }
         } catch (Exception e) {
            Logger.logErrorWithThrowable(logTag, "Failed to get RequestBody", e);
         }

         return formBuilder.build();
      }
   }

   public String buildUrl() {
      // HttpUrl.parse returns null for a url it can't parse, so newBuilder then throws
      // NullPointerException.
      HttpUrl.Builder urlBuilder = HttpUrl.parse(this.url).newBuilder();
      HashMap params = this.queryParams;
      if (params != null) {
         Iterator entries = params.entrySet().iterator();

         while(entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            String name = (String)entry.getKey();
            List values = (List)entry.getValue();
            if (values != null) {
               Iterator valueIterator = values.iterator();

               while(valueIterator.hasNext()) {
                  urlBuilder.addQueryParameter(name, (String)valueIterator.next());
               }
            }
         }
      }

      return urlBuilder.build().toString();
   }

   static {
      // The media type used for a raw body whose own type is missing or can't be parsed.
      jsonMediaType = MediaType.parse("application/json; charset=utf-8");
   }

   public static class GetRequestBuilder {
      private OkHttpClient client;
      private HashMap headers = new HashMap();
      private int method = 0;
      private HashMap queryParams = new HashMap();
      private String url;

      public GetRequestBuilder(String url) {
         this.url = url;
         this.method = 0;
      }

      /**
       * Keeps the values for each name in insertion order and ignores a repeated value, so calling
       * addHeader("A", "x") twice sends A: x once.
       */
      public GetRequestBuilder addHeader(String name, String value) {
         List values = (List)this.headers.get(name);
         if (values == null) {
            values = new ArrayList();
            this.headers.put(name, values);
         }

         if (values.contains(value)) {
            return this;
         } else {
            values.add(value);
            return this;
         }
      }

      /**
       * Follows the same rule as addHeader: a repeated name-value pair is added only once.
       */
      public GetRequestBuilder addQueryParameter(String name, String value) {
         List values = (List)this.queryParams.get(name);
         if (values == null) {
            values = new ArrayList();
            this.queryParams.put(name, values);
         }

         if (values.contains(value)) {
            return this;
         } else {
            values.add(value);
            return this;
         }
      }

      public ApiRequest build() {
         return new ApiRequest(this);
      }

      /**
       * Null, the default, lets enqueue create a client of its own.
       */
      public GetRequestBuilder withClient(OkHttpClient client) {
         this.client = client;
         return this;
      }
   }

   /**
    * Sets method 1 and has no client setter, so enqueue creates a new client for each request
    * built here.
    */
   public static class PostRequestBuilder {
      private String body;
      private OkHttpClient client;
      private HashMap formFields = new HashMap();
      private HashMap headers = new HashMap();
      private String jsonBody = null;
      private int method;
      private String url;

      public PostRequestBuilder(String url) {
         this.url = url;
         this.method = 1;
      }

      public ApiRequest build() {
         return new ApiRequest(this);
      }

      /**
       * The ApiRequest constructor uses this string as the media type, not as the content.
       */
      public PostRequestBuilder withBody(String body) {
         this.body = body;
         return this;
      }

      /**
       * Serializes the object now, so later edits to it don't reach the request. Null keeps any
       * earlier value.
       */
      public PostRequestBuilder withJsonBody(JSONObject jsonBody) {
         if (jsonBody != null) {
            this.jsonBody = jsonBody.toString();
         }

         return this;
      }
   }
}
