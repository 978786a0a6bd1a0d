/*
 * Session-start log of type "startSession", with no name or properties of its own.
 */
package analytics.events;

import com.microsoft.appcenter.ingestion.models.AbstractLog;

public class StartSessionEvent extends AbstractLog {

   @Override
   public String getType() {
      return "startSession";
   }
}
