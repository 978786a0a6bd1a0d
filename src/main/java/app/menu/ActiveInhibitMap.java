/*
 * Holds a map of active inhibits. It starts as an empty map and the setter rejects null, so
 * getActiveInhibits never returns null.
 */
package app.menu;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class ActiveInhibitMap extends BaseModel {
   private Map activeInhibits;

   public ActiveInhibitMap() {
      this.activeInhibits = new HashMap(0);
   }

   public Map getActiveInhibits() {
      return this.activeInhibits;
   }

   public void setActiveInhibits(Map activeInhibits) {
      if (activeInhibits == null) {
         throw new IllegalArgumentException("activeInhibits can't be null.");
      } else {
         // The caller's map is kept as given, not copied.
         this.activeInhibits = activeInhibits;
      }
   }
}
