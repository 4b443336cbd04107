/**
 * Log catalog for the manager manager, registered under the "MIVR" prefix passed to the superclass.
 */
public class MIVR_MGR_MGR extends com.cisco.manager.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_MGR_MGR() {
      super("MIVR");
   }
}
