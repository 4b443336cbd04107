/**
 * Log catalog for the executor manager, registered under the "MIVR" prefix passed to the superclass.
 */
public class MIVR_EXECUTOR_MGR extends com.cisco.executor.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_EXECUTOR_MGR() {
      super("MIVR");
   }
}
