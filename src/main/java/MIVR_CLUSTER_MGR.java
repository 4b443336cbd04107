/**
 * Log catalog for the cluster manager, registered under the "MIVR" prefix passed to the superclass.
 */
public class MIVR_CLUSTER_MGR extends com.cisco.cluster.impl.manager.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_CLUSTER_MGR() {
      super("MIVR");
   }
}
