package app.net.client;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class RequestBuilder {
   private static SharedPreferences servers;

   /**
    * Reads the server setting: the "servers" preferences map a host the code names to the scheme
    * and host used in its place (e.g. "http://127.0.0.1:8080").
    */
   public static void init(Context context) {
      servers = context.getSharedPreferences("servers", Context.MODE_PRIVATE);
   }

   /** @return the scheme and host set for the given host, else "https://" + host */
   public static String baseUrl(String host) {
      String url = "https://" + host;
      return servers != null ? servers.getString(host, url) : url;
   }

   public static ApiRequest.GetRequestBuilder newGet(String url) {
      return new ApiRequest.GetRequestBuilder(url);
   }

   public static ApiRequest.PostRequestBuilder newPost(String url) {
      return new ApiRequest.PostRequestBuilder(url);
   }
}
