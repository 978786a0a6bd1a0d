/*
 * A fault record made of name, code, category, description and reference strings, shown with the
 * active-fault icon and passed between Android components as a Parcelable. CREATOR rebuilds an
 * entry through the private Parcel constructor, which reads the fields in the order writeToParcel
 * writes them. equals and hashCode both use all five fields.
 */
package app.menu;

import android.os.Parcel;
import android.os.Parcelable;

import app.bluetooth.DrawableRes;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class FaultEntry extends IconItem {
   /**
    * Android reads this static field to unparcel entries. newArray only allocates, leaving every
    * slot null.
    */
   public static final Parcelable.Creator<FaultEntry> CREATOR = new Parcelable.Creator() {
      public FaultEntry createFromParcel(Parcel parcel) {
         return new FaultEntry(parcel);
      }

      public FaultEntry[] newArray(int size) {
         return new FaultEntry[size];
      }
   };
   private String category;
   private String code;
   private String description;
   private String name;
   private String reference;

   public FaultEntry() {
      super(DrawableRes.ico_fault_active);
   }

   /**
    * Calls the public constructor first so the icon is set, then reads name, code, category,
    * description and reference. This order must match writeToParcel, or each value lands in the
    * wrong field. Strings come back exactly as written, so the upper-casing done by setCode and
    * setName is not applied again.
    */
   private FaultEntry(Parcel parcel) {
      this();
      if (parcel != null) {
         this.name = parcel.readString();
         this.code = parcel.readString();
         this.category = parcel.readString();
         this.description = parcel.readString();
         this.reference = parcel.readString();
      } else {
         throw new IllegalArgumentException("Parcel can't be null.");
      }
   }

   public boolean equals(Object other) {
      boolean result = false;
      if (this == other) {
         return true;
      }

      // getClass is used rather than instanceof, so a subclass instance never equals a plain
      // FaultEntry.
      if (other != null && this.getClass() == other.getClass()) {
         FaultEntry that = (FaultEntry)other;
         if (Objects.equals(this.name, that.name) && Objects.equals(this.code, that.code) && Objects.equals(this.category, that.category) && Objects.equals(this.description, that.description) && Objects.equals(this.reference, that.reference)) {
            result = true;
         }
      }

      return result;
   }

   public int hashCode() {
      // Hashes the same five fields that equals compares, so equal entries always hash alike.
      return Objects.hash(new Object[]{this.name, this.code, this.category, this.description, this.reference});
   }

   public String getCode() {
      return this.code;
   }

   public String getCategory() {
      return this.category;
   }

   public String getDescription() {
      return this.description;
   }

   public String getName() {
      return this.name;
   }

   public String getReference() {
      return this.reference;
   }

   public void setCategory(String category) {
      this.category = category;
   }

   public void setCode(String code) {
      // When StringUtils.isEmpty(code) is true, the old code is kept. Otherwise the new code is stored
      // upper-cased in the default locale.
      if (!StringUtils.isEmpty(code)) {
         this.code = code.toUpperCase();
      }

   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setName(String name) {
      // When StringUtils.isEmpty(name) is true, the old name is kept. Otherwise the new name is stored
      // upper-cased.
      if (!StringUtils.isEmpty(name)) {
         this.name = name.toUpperCase();
      }

   }

   public void setReference(String reference) {
      this.reference = reference;
   }

   /**
    * Parcel.writeString accepts null fields, and readString gives them back as null.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      if (parcel != null) {
         parcel.writeString(this.name);
         parcel.writeString(this.code);
         parcel.writeString(this.category);
         parcel.writeString(this.description);
         parcel.writeString(this.reference);
      } else {
         throw new IllegalArgumentException("Parcel can't be null!");
      }
   }
}
