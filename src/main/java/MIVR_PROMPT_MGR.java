/**
 * Subclasses the prompt package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_PROMPT_MGR extends com.cisco.prompt.impl.LogCatalog {
   public MIVR_PROMPT_MGR() {
      super("MIVR");
   }
}
