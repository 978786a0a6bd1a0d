/*
 * Names the eighteen limit keys and turns each one into localized text through LimitStatus's
 * tables. Every key here is present in both tables.
 */
package app.menu;

import android.content.Context;

public enum LimitType {
   LOAD_ANGLE("isLoadAngle"),
   MAX_FREQUENCY("isMaximumFrequency"),
   MAX_INSTA_CURRENT("isMaximumInstantaneousCurrent"),
   MAX_SPEED_REFERENCE("isMaximumSpeedReference"),
   MAX_SPEED_RUSH_CONTROL("isMaximumSpeedRushControl"),
   MAX_TORQUE_REFERENCE("isMaximumTorqueReference"),
   MAX_USER_CURRENT("isMaximumUserCurrent"),
   MAX_USER_TORQUE("isMaximumUserTorque"),
   MIN_FREQUENCY("isMinimumFrequency"),
   MIN_SPEED_REFERENCE("isMinimumSpeedReference"),
   MIN_SPEED_RUSH_CONTROL("isMinimumSpeedRushControl"),
   MIN_TORQUE_REFERENCE("isMinimumTorqueReference"),
   MIN_USER_TORQUE("isMinimumUserTorque"),
   MOTOR_PULLOUT("isMotorPullout"),
   OVER_VOLTAGE("isOverVoltage"),
   THERMAL_LIMIT("isThermalLimit"),
   THERMAL_PROTECTION("isThermalProtection"),
   UNDER_VOLTAGE("isUnderVoltage");

   private final String key;

   private LimitType(String key) {
      this.key = key;
   }

   public String getKey() {
      return this.key;
   }

   /**
    * Looks up the code resource id and formats it with one extra argument, "". There is no check
    * on context, so a null context throws NullPointerException.
    */
   public String getLocalizedAltText(Context context) {
      return context.getString((Integer)LimitStatus.limitCodeMap.get(this.key), "");
   }

   /**
    * Works like getLocalizedAltText but takes the label resource from limitLabelMap.
    */
   public String getLocalizedText(Context context) {
      return context.getString((Integer)LimitStatus.limitLabelMap.get(this.key), "");
   }
}
