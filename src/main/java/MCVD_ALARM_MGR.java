/**
 * Log catalog for the alarm service, registered under the "MCVD" prefix passed to the superclass.
 */
public class MCVD_ALARM_MGR extends com.cisco.alarm.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MCVD_ALARM_MGR() {
      super("MCVD");
   }
}
