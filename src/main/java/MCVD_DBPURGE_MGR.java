/**
 * Log catalog for the DB purge manager's executor, registered under the "MCVD" prefix passed to
 * the superclass.
 */
public class MCVD_DBPURGE_MGR extends com.cisco.dbpurge.impl.LogCatalog {
   /**
    * Same superclass as MIVR_DBPURGE_MGR; only the prefix passed up differs.
    */
   public MCVD_DBPURGE_MGR() {
      super("MCVD");
   }
}
