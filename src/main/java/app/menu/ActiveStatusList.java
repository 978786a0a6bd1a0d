/*
 * Holds a status list that starts null and may be set to null. Equality and hashing depend only on
 * that list.
 */
package app.menu;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.List;
import java.util.Objects;

public class ActiveStatusList extends BaseModel {
   private List statusList;

   /**
    * Two instances of exactly this class are equal when their lists match by Objects.equals, so
    * two null lists count as equal.
    */
   public boolean equals(Object other) {
      boolean notEqual = false;
      if (this == other) {
         return true;
      } else if (other != null && this.getClass() == other.getClass()) {
         ActiveStatusList that = (ActiveStatusList)other;
         boolean result = notEqual;
         if (Objects.equals(this.statusList, that.statusList)) {
            result = true;
         }

         return result;
      } else {
         return false;
      }
   }

   /**
    * A null list hashes to 0, which keeps hashCode consistent with equals.
    */
   public int hashCode() {
      List list = this.statusList;
      int hash;
      if (list != null) {
         hash = list.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   public List getStatusList() {
      return this.statusList;
   }

   public void setStatusList(List statusList) {
      this.statusList = statusList;
   }
}
