/**
 * Subclasses the license package's LogCatalog, constructing it with the fixed name "MIVR".
 */
public class MIVR_LIB_LICENSE extends com.cisco.license.impl.LogCatalog {
   public MIVR_LIB_LICENSE() {
      super("MIVR");
   }
}
