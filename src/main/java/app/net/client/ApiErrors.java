/*
 * Labels an ApiError by the kind of failure. Each method changes and returns the same instance,
 * using status 0 for connection and parse failures and the HTTP code for server responses.
 */
package app.net.client;

public abstract class ApiErrors {
   public static ApiError connectionError(ApiError error) {
      error.setStatusCode(0);
      error.setErrorMessage("connectionError");
      return error;
   }

   public static ApiError parseError(ApiError error) {
      error.setStatusCode(0);
      error.setErrorMessage("parseError");
      return error;
   }

   public static ApiError responseError(ApiError error, int statusCode) {
      error.setStatusCode(statusCode);
      error.setErrorMessage("responseFromServerError");
      return error;
   }
}
