/**
 * Subclasses the node package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_NODE_MGR extends com.cisco.node.impl.LogCatalog {
   public MIVR_NODE_MGR() {
      super("MIVR");
   }
}
