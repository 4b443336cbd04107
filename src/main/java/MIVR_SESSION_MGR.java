/**
 * Subclasses the session package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_SESSION_MGR extends com.cisco.session.impl.LogCatalog {
   public MIVR_SESSION_MGR() {
      super("MIVR");
   }
}
