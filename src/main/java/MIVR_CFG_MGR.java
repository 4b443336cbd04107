/**
 * Log catalog for the config manager, registered under the "MIVR" prefix passed to the superclass.
 */
public class MIVR_CFG_MGR extends com.cisco.config.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_CFG_MGR() {
      super("MIVR");
   }
}
