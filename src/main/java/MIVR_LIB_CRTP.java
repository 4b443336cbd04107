/**
 * Log catalog for the crtp: URL library, registered under the "MIVR" prefix passed to
 * the superclass.
 */
public class MIVR_LIB_CRTP extends com.cisco.net.www.protocol.crtp.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_LIB_CRTP() {
      super("MIVR");
   }
}
