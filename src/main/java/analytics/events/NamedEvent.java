/*
 * Adds a name to a log model: write emits the parent's JSON fields and then a "name" key, read
 * restores it, and equals and hashCode extend the parent's. Two events match only when the
 * inherited fields and the names both match. Subclasses supply getType.
 */
package analytics.events;

import com.microsoft.appcenter.ingestion.models.LogWithProperties;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Base for events that carry a name. write and read add a "name" key to the parent's JSON.
 */
public abstract class NamedEvent extends LogWithProperties {

   private String name;

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * Must run inside an open JSON object; the name follows every field the parent writes, and a
    * null name is handed to the stringer as is.
    */
   @Override
   public void write(JSONStringer stringer) throws JSONException {
      super.write(stringer);
      stringer.key("name").value(this.getName());
   }

   @Override
   public boolean equals(Object obj) {
      // Classes must match exactly, so two different subclasses with the same name are never
      // equal, and the parent's fields are compared before the names.
      if (this == obj) {
         return true;
      } else if (obj != null && this.getClass() == obj.getClass()) {
         if (!super.equals(obj)) {
            return false;
         } else {
            NamedEvent other = (NamedEvent)obj;
            return this.name != null ? this.name.equals(other.name) : other.name == null;
         }
      } else {
         return false;
      }
   }

   @Override
   public void read(JSONObject object) throws JSONException {
      super.read(object);
      // getString throws JSONException when the key is missing, so stored JSON without a name
      // cannot be read back.
      this.setName(object.getString("name"));
   }

   @Override
   public int hashCode() {
      // Uses factor 31 and 0 for a null name, so events equal under equals get equal hashes.
      int result = super.hashCode();
      result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
      return result;
   }
}
