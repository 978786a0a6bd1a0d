/*
 * Names the ten inhibit keys. Each key string matches an entry in InhibitEntry's on and off maps,
 * so getKey() is a valid value for InhibitEntry.setKey.
 */
package app.menu;

public enum InhibitType {
   EMERGENCY_STOP_1("isEmergencyStopOff1"),
   EMERGENCY_STOP_2("isEmergencyStopOff2"),
   EMERGENCY_STOP_3("isEmergencyStopOff3"),
   FAULT_RESET("isFaultReset"),
   INTERNAL_START("isInternalStartInhibit"),
   JOGGING_ACTIVE("isJoggingActive"),
   LOST_RUN_ENABLE("isLostRunEnable"),
   LOST_START_ENABLE("isLostStartEnable"),
   NOT_READY_RUN("isNotReadyRun"),
   SAFE_TORQUE_OFF("isSafeTorqueOff");

   private final String key;

   private InhibitType(String key) {
      this.key = key;
   }

   public String getKey() {
      return this.key;
   }
}
