/**
 * Log catalog for the cluster view daemon, registered under the "MIVR" prefix passed to
 * the superclass.
 */
public class MIVR_CVD extends com.cisco.cluster.impl.cvd.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_CVD() {
      super("MIVR");
   }
}
