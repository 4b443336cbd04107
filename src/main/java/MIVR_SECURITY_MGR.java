/**
 * Subclasses the security package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_SECURITY_MGR extends com.cisco.security.impl.LogCatalog {
   public MIVR_SECURITY_MGR() {
      super("MIVR");
   }
}
