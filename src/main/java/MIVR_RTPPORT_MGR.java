/**
 * Subclasses the dialog package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_RTPPORT_MGR extends com.cisco.dialog.impl.LogCatalog {
   public MIVR_RTPPORT_MGR() {
      super("MIVR");
   }
}
