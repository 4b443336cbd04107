/**
 * Log catalog for the document manager, registered under the "MIVR" prefix passed to
 * the superclass.
 */
public class MIVR_DOC_MGR extends com.cisco.doc.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_DOC_MGR() {
      super("MIVR");
   }
}
