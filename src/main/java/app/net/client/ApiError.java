/*
 * An Exception that carries a message key, an HTTP status code and an optional cause. ApiErrors
 * fills in the message and the code.
 */
package app.net.client;

public class ApiError extends Exception {
   private String errorMessage;
   private String errorType;
   /**
    * Stays 0 unless it is set; ApiErrors also uses 0 when there is no HTTP response.
    */
   private int statusCode = 0;

   public ApiError() {
   }

   public ApiError(Throwable e) {
      super(e);
   }

   public String getErrorType() {
      return this.errorType;
   }

   public String getErrorMessage() {
      return this.errorMessage;
   }

   public int getStatusCode() {
      return this.statusCode;
   }

   public void setErrorMessage(String message) {
      this.errorMessage = message;
   }

   public void setStatusCode(int statusCode) {
      this.statusCode = statusCode;
   }
}
