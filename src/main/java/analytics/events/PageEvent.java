/*
 * Named event whose log type is "page"; every field comes from NamedEvent.
 */
package analytics.events;

public class PageEvent extends NamedEvent {

   @Override
   public String getType() {
      return "page";
   }
}
