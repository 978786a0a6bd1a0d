/*
 * Holds the list of active warnings. It starts empty and the setter rejects null, so
 * getActiveWarnings never returns null.
 */
package app.menu;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ActiveWarnings extends BaseModel {
   private List activeWarnings;

   public ActiveWarnings() {
      this.activeWarnings = new ArrayList(0);
   }

   public List getActiveWarnings() {
      return this.activeWarnings;
   }

   public void setActiveWarnings(List activeWarnings) {
      if (activeWarnings == null) {
         throw new IllegalArgumentException("The activeWarnings List can't be null.");
      } else {
         // The caller's list is kept as given, not copied.
         this.activeWarnings = activeWarnings;
      }
   }
}
