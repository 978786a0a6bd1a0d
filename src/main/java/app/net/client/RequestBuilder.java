package app.net.client;

import android.content.Context;

public abstract class RequestBuilder {
   /**
    * This takes a Context but does nothing with it, so calling it has no effect.
    */
   public static void init(Context context) {
   }

   public static ApiRequest.GetRequestBuilder newGet(String url) {
      return new ApiRequest.GetRequestBuilder(url);
   }

   public static ApiRequest.PostRequestBuilder newPost(String url) {
      return new ApiRequest.PostRequestBuilder(url);
   }
}
