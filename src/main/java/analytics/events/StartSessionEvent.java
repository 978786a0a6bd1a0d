package analytics.events;

import ingestion.SimpleEvent;

/**
 * Event tagged "startSession". All of its fields come from SimpleEvent.
 */
public class StartSessionEvent extends SimpleEvent {

   @Override
   public String getType() {
      return "startSession";
   }
}
