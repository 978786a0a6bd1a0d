/*
 * An inhibit entry identified by a single key string and drawn with the inhibit icon. Two static,
 * unmodifiable maps turn the key into string resource ids for an on text and an off text, which
 * getOnText and getOffText resolve through a Context. The key is the only state that equality,
 * hashing and parcelling carry.
 */
package app.menu;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.bluetooth.DrawableRes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.bluetooth.StringIds;

public class InhibitEntry extends IconItem {
   public static final Parcelable.Creator<InhibitEntry> CREATOR;
   /**
    * Both maps hold the same ten keys, which are the ones InhibitType gives out. An initial
    * capacity of 10 gives a 16-slot table that resizes only after 12 entries, so the ten puts
    * never trigger a resize.
    */
   private static final Map offLabelIds;
   private static final Map onLabelIds;
   private String key;

   static {
      HashMap map = new HashMap(10);
      map.put("isEmergencyStopOff1", StringIds.inhibitEmergencyStopOff1OnText);
      map.put("isEmergencyStopOff2", StringIds.inhibitEmergencyStopOff2OnText);
      map.put("isEmergencyStopOff3", StringIds.inhibitEmergencyStopOff3OnText);
      map.put("isFaultReset", StringIds.inhibitFaultResetOnText);
      map.put("isInternalStartInhibit", StringIds.inhibitInternalStartInhibitOnText);
      map.put("isJoggingActive", StringIds.inhibitJoggingActiveOnText);
      map.put("isLostRunEnable", StringIds.inhibitLostRunEnableOnText);
      map.put("isLostStartEnable", StringIds.inhibitLostStartEnableOnText);
      map.put("isNotReadyRun", StringIds.inhibitNotReadyRunOnText);
      map.put("isSafeTorqueOff", StringIds.inhibitSafeTorqueOffOnText);
      onLabelIds = Collections.unmodifiableMap(map);
      map = new HashMap(10);
      map.put("isEmergencyStopOff1", StringIds.inhibitEmergencyStopOff1OffText);
      map.put("isEmergencyStopOff2", StringIds.inhibitEmergencyStopOff2OffText);
      map.put("isEmergencyStopOff3", StringIds.inhibitEmergencyStopOff3OffText);
      map.put("isFaultReset", StringIds.inhibitFaultResetOffText);
      map.put("isInternalStartInhibit", StringIds.inhibitInternalStartInhibitOffText);
      map.put("isJoggingActive", StringIds.inhibitJoggingActiveOffText);
      map.put("isLostRunEnable", StringIds.inhibitLostRunEnableOffText);
      map.put("isLostStartEnable", StringIds.inhibitLostStartEnableOffText);
      map.put("isNotReadyRun", StringIds.inhibitNotReadyRunOffText);
      map.put("isSafeTorqueOff", StringIds.inhibitSafeTorqueOffOffText);
      offLabelIds = Collections.unmodifiableMap(map);
      CREATOR = new Parcelable.Creator() {
         public InhibitEntry createFromParcel(Parcel parcel) {
            return new InhibitEntry(parcel);
         }

         public InhibitEntry[] newArray(int size) {
            return new InhibitEntry[size];
         }
      };
   }

   public InhibitEntry() {
      super(DrawableRes.inhibitIcon);
   }

   /**
    * Only the key travels through a Parcel; the icon comes from this().
    */
   private InhibitEntry(Parcel parcel) {
      this();
      if (parcel != null) {
         this.key = parcel.readString();
      } else {
         throw new IllegalArgumentException("Parcel can't be null.");
      }
   }

   /**
    * Two entries are equal only if they are of the same class and their keys match by
    * Objects.equals, so two entries with null keys are equal.
    */
   public boolean equals(Object other) {
      boolean result = true;
      if (this != other) {
         if (other != null && this.getClass() == other.getClass()) {
            if (!Objects.equals(this.key, ((InhibitEntry)other).key)) {
               result = false;
            }
         } else {
            result = false;
         }
      }

      return result;
   }

   public int hashCode() {
      return Objects.hash(new Object[]{this.key});
   }

   /**
    * A key missing from offLabelIds, null included, makes get return null, and unboxing that for
    * getString throws NullPointerException. setKey must therefore have been given one of the ten
    * mapped keys first.
    */
   public String getOffText(Context context) {
      if (context != null) {
         return context.getString((Integer)offLabelIds.get(this.key));
      } else {
         throw new IllegalArgumentException("Context can't be null.");
      }
   }

   /**
    * Same lookup as getOffText but in onLabelIds, with the same failure for an unmapped key.
    */
   public String getOnText(Context context) {
      if (context != null) {
         return context.getString((Integer)onLabelIds.get(this.key));
      } else {
         throw new IllegalArgumentException("Context can't be null.");
      }
   }

   public String getKey() {
      return this.key;
   }

   /**
    * There is no check here; an unmapped key only fails later, in getOnText or getOffText.
    */
   public void setKey(String key) {
      this.key = key;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      if (parcel != null) {
         parcel.writeString(this.key);
      } else {
         throw new IllegalArgumentException("Parcel can't be null!");
      }
   }
}
