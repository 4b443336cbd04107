/**
 * Log catalog for the expression manager, registered under the "MIVR" prefix passed to
 * the superclass.
 */
public class MIVR_EXPR_MGR extends com.cisco.expression.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_EXPR_MGR() {
      super("MIVR");
   }
}
