/*
 * Pairs a media type code (0 image, 1 video, 2 audio in MediaResult) with a random UUID token, so
 * each request is distinct.
 */
package app.capture;

import java.util.UUID;

public class MediaRequest {
   private final String token;
   private final int type;

   public MediaRequest(int type) {
      this.token = UUID.randomUUID().toString();
      this.type = type;
   }

   public String getToken() {
      return this.token;
   }

   public int getType() {
      return this.type;
   }
}
