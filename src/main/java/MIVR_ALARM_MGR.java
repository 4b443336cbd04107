/**
 * Log catalog for the alarm service, registered under the "MIVR" prefix passed to the superclass.
 */
public class MIVR_ALARM_MGR extends com.cisco.alarm.LogCatalog {
   /**
    * Same superclass as MCVD_ALARM_MGR; only the prefix passed up differs.
    */
   public MIVR_ALARM_MGR() {
      super("MIVR");
   }
}
