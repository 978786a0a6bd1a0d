/*
 * Receives either a request's parsed JSON object or its ApiError.
 */
package app.net.client;

import org.json.JSONObject;

public interface ResponseCallback {
   void onError(ApiError error);

   void onResponse(JSONObject data);
}
