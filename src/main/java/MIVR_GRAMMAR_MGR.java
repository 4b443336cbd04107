/**
 * Log catalog for the grammar manager, registered under the "MIVR" prefix passed to the superclass.
 */
public class MIVR_GRAMMAR_MGR extends com.cisco.grammar.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_GRAMMAR_MGR() {
      super("MIVR");
   }
}
