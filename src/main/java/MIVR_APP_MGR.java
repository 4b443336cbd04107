/**
 * Log catalog for the application manager, registered under the "MIVR" prefix passed to
 * the superclass.
 */
public class MIVR_APP_MGR extends com.cisco.app.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_APP_MGR() {
      super("MIVR");
   }
}
