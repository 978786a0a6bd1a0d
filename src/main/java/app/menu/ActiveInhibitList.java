/*
 * Holds the list of active inhibits. It starts empty and the setter rejects null, so
 * getActiveInhibits never returns null.
 */
package app.menu;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ActiveInhibitList extends BaseModel {
   private List activeInhibits;

   public ActiveInhibitList() {
      this.activeInhibits = new ArrayList(0);
   }

   public List getActiveInhibits() {
      return this.activeInhibits;
   }

   public void setActiveInhibits(List activeInhibits) {
      if (activeInhibits == null) {
         throw new IllegalArgumentException("activeInhibits can't be null.");
      } else {
         // The caller's list is stored by reference, so the caller's later changes show here.
         this.activeInhibits = activeInhibits;
      }
   }
}
