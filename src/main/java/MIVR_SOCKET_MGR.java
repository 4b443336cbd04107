/**
 * Subclasses the socket package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_SOCKET_MGR extends com.cisco.socket.impl.LogCatalog {
   public MIVR_SOCKET_MGR() {
      super("MIVR");
   }
}
