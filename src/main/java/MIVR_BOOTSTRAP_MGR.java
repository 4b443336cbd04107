/**
 * Log catalog for the bootstrap manager, registered under the "MIVR" prefix passed to
 * the superclass.
 */
public class MIVR_BOOTSTRAP_MGR extends com.cisco.bootstrap.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_BOOTSTRAP_MGR() {
      super("MIVR");
   }
}
