/**
 * Log catalog for the contact manager, registered under the "MIVR" prefix passed to the superclass.
 */
public class MIVR_CONTACT_MGR extends com.cisco.contact.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_CONTACT_MGR() {
      super("MIVR");
   }
}
