/*
 * Holds the list of active faults. It starts empty and the setter rejects null, so getActiveFaults
 * never returns null.
 */
package app.menu;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ActiveFaults extends BaseModel {
   private List activeFaults;

   public ActiveFaults() {
      this.activeFaults = new ArrayList(0);
   }

   public List getActiveFaults() {
      return this.activeFaults;
   }

   public void setActiveFaults(List activeFaults) {
      if (activeFaults == null) {
         throw new IllegalArgumentException("The activeFault can't be null.");
      } else {
         // The caller's list is kept as given, not copied.
         this.activeFaults = activeFaults;
      }
   }
}
