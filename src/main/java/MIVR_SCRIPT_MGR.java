/**
 * Subclasses the script package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_SCRIPT_MGR extends com.cisco.script.impl.LogCatalog {
   public MIVR_SCRIPT_MGR() {
      super("MIVR");
   }
}
