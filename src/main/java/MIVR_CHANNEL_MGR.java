/**
 * Log catalog for the channel manager, registered under the "MIVR" prefix passed to the superclass.
 */
public class MIVR_CHANNEL_MGR extends com.cisco.channel.impl.LogCatalog {
   /**
    * The prefix passed up matches the start of this class's name.
    */
   public MIVR_CHANNEL_MGR() {
      super("MIVR");
   }
}
