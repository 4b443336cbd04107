/**
 * Log catalog for the DB purge manager, registered under the "MIVR" prefix passed to
 * the superclass.
 */
public class MIVR_DBPURGE_MGR extends com.cisco.dbpurge.impl.LogCatalog {
   /**
    * Same superclass as MCVD_DBPURGE_MGR; only the prefix passed up differs.
    */
   public MIVR_DBPURGE_MGR() {
      super("MIVR");
   }
}
