/**
 * Subclasses the user package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_USER_MGR extends com.cisco.user.impl.LogCatalog {
   public MIVR_USER_MGR() {
      super("MIVR");
   }
}
