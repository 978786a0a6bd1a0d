/*
 * Named event of type "event" that also carries a UUID and a list of typed properties. write
 * appends "id" and a "typedProperties" array after the name. read parses the parent's fields first
 * and then these two, in the same order. equals and hashCode add both new fields on top of
 * NamedEvent's.
 */
package analytics.events;

import com.microsoft.appcenter.ingestion.models.json.JSONUtils;
import com.microsoft.appcenter.ingestion.models.properties.TypedPropertyUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.util.List;
import java.util.UUID;

public class PropertiedEvent extends NamedEvent {

   private UUID id;
   private List typedProperties;

   public UUID getId() {
      return this.id;
   }

   public List getTypedProperties() {
      return this.typedProperties;
   }

   public void setId(UUID id) {
      this.id = id;
   }

   public void setTypedProperties(List typedProperties) {
      this.typedProperties = typedProperties;
   }

   @Override
   public void write(JSONStringer stringer) throws JSONException {
      super.write(stringer);
      // read rebuilds the id with UUID.fromString, so the value written here must be the UUID's
      // standard string form.
      stringer.key("id").value(this.getId());
      JSONUtils.writeArray(stringer, "typedProperties", this.getTypedProperties());
   }

   @Override
   public String getType() {
      return "event";
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj != null && this.getClass() == obj.getClass()) {
         if (!super.equals(obj)) {
            return false;
         } else {
            PropertiedEvent other = (PropertiedEvent)obj;
            // Fails when exactly one side has an id; past this check, a non-null id on this side
            // means both are non-null.
            if (this.id != null != (other.id != null)) {
               return false;
            } else if (this.id != null && !this.id.equals(other.id)) {
               return false;
            } else {
               if (this.typedProperties != null) {
                  if (!this.typedProperties.equals(other.typedProperties)) {
                     return false;
                  }
               } else if (other.typedProperties != null) {
                  return false;
               }

               return true;
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public void read(JSONObject object) throws JSONException {
      super.read(object);
      // getString throws JSONException when "id" is absent, and UUID.fromString throws
      // IllegalArgumentException on a malformed value.
      this.setId(UUID.fromString(object.getString("id")));
      this.setTypedProperties(TypedPropertyUtils.read(object));
   }

   @Override
   public int hashCode() {
      // Each field is mixed in with factor 31 and 0 for null, so events equal under equals get
      // equal hashes.
      int result = super.hashCode();
      result = 31 * result + (this.id != null ? this.id.hashCode() : 0);
      result = 31 * result + (this.typedProperties != null ? this.typedProperties.hashCode() : 0);
      return result;
   }
}
