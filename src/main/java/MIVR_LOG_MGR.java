/**
 * Subclasses the log package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_LOG_MGR extends com.cisco.log.impl.LogCatalog {
   public MIVR_LOG_MGR() {
      super("MIVR");
   }
}
