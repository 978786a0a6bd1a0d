/*
 * Holds the list of active limits and two static tables that LimitType reads to localize a limit.
 * Both tables map the same eighteen key strings, one to a code string resource and one to a label
 * string resource. Each table is made unmodifiable once filled, so lookups can't change it.
 */
package app.menu;

import app.bluetooth.StringIds;
import com.zenrevo.spider.drive.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitStatus extends BaseModel {
   /**
    * Package-private so that LimitType can reach it. A key that is absent here makes get return
    * null.
    */
   static final Map limitCodeMap;
   /**
    * Uses the same keys as limitCodeMap, each paired with a label resource instead of a code
    * resource.
    */
   static final Map limitLabelMap;
   private List activeLimits;

   static {
      // A capacity of 18 rounds up to a 32-slot table with a threshold of 24, so all eighteen
      // entries fit without a resize.
      HashMap map = new HashMap(18);
      map.put("isLoadAngle", StringIds.limitLoadAngleCode);
      map.put("isMaximumFrequency", StringIds.limitMaximumFrequencyCode);
      map.put("isMaximumInstantaneousCurrent", StringIds.limitMaximumInstantaneousCurrentCode);
      map.put("isMaximumSpeedReference", StringIds.limitMaximumSpeedReferenceCode);
      map.put("isMaximumSpeedRushControl", StringIds.limitMaximumSpeedRushControlCode);
      map.put("isMaximumTorqueReference", StringIds.limitMaximumTorqueReferenceCode);
      map.put("isMaximumUserCurrent", StringIds.limitMaximumUserCurrentCode);
      map.put("isMaximumUserTorque", StringIds.limitMaximumUserTorqueCode);
      map.put("isMinimumFrequency", StringIds.limitMinimumFrequencyCode);
      map.put("isMinimumSpeedReference", StringIds.limitMinimumSpeedReferenceCode);
      map.put("isMinimumSpeedRushControl", StringIds.limitMinimumSpeedRushControlCode);
      map.put("isMinimumTorqueReference", StringIds.limitMinimumTorqueReferenceCode);
      map.put("isMinimumUserTorque", StringIds.limitMinimumUserTorqueCode);
      map.put("isMotorPullout", StringIds.limitMotorPulloutCode);
      map.put("isOverVoltage", StringIds.limitOverVoltageCode);
      map.put("isThermalLimit", StringIds.limitThermalLimitCode);
      map.put("isThermalProtection", StringIds.limitThermalProtectionCode);
      map.put("isUnderVoltage", StringIds.limitUnderVoltageCode);
      limitCodeMap = Collections.unmodifiableMap(map);
      // A fresh map is needed because the first one now backs limitCodeMap; reusing it would also
      // change that unmodifiable view.
      map = new HashMap(18);
      map.put("isLoadAngle", StringIds.limitLoadAngleLabel);
      map.put("isMaximumFrequency", StringIds.limitMaximumFrequencyLabel);
      map.put("isMaximumInstantaneousCurrent", StringIds.limitMaximumInstantaneousCurrentLabel);
      map.put("isMaximumSpeedReference", StringIds.limitMaximumSpeedReferenceLabel);
      map.put("isMaximumSpeedRushControl", StringIds.limitMaximumSpeedRushControlLabel);
      map.put("isMaximumTorqueReference", StringIds.limitMaximumTorqueReferenceLabel);
      map.put("isMaximumUserCurrent", StringIds.limitMaximumUserCurrentLabel);
      map.put("isMaximumUserTorque", StringIds.limitMaximumUserTorqueLabel);
      map.put("isMinimumFrequency", StringIds.limitMinimumFrequencyLabel);
      map.put("isMinimumSpeedReference", StringIds.limitMinimumSpeedReferenceLabel);
      map.put("isMinimumSpeedRushControl", StringIds.limitMinimumSpeedRushControlLabel);
      map.put("isMinimumTorqueReference", StringIds.limitMinimumTorqueReferenceLabel);
      map.put("isMinimumUserTorque", StringIds.limitMinimumUserTorqueLabel);
      map.put("isMotorPullout", StringIds.limitMotorPulloutLabel);
      map.put("isOverVoltage", StringIds.limitOverVoltageLabel);
      map.put("isThermalLimit", StringIds.limitThermalLimitLabel);
      map.put("isThermalProtection", StringIds.limitThermalProtectionLabel);
      map.put("isUnderVoltage", StringIds.limitUnderVoltageLabel);
      limitLabelMap = Collections.unmodifiableMap(map);
   }

   /**
    * Starts empty, so getActiveLimits returns a list even before anything is set.
    */
   public LimitStatus() {
      this.activeLimits = new ArrayList();
   }

   public List getActiveLimits() {
      return this.activeLimits;
   }

   /**
    * Unlike the constructor's default, this setter stores null as given, and getActiveLimits then
    * returns null. The caller's list is kept by reference.
    */
   public void setActiveLimits(List activeLimits) {
      this.activeLimits = activeLimits;
   }
}
