package com.cisco.log.impl;

import static org.junit.Assert.assertEquals;

import com.cisco.alarmutil.GenericAlarms;
import com.cisco.log.Log;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Alarms sent by the default writer factory of the log manager as the start brings it up.
 */
public class AlarmTraceLogWriterFactoryTest {
   /**
    * The alarms the stand-in was sent under the mnemonic, a {params, catalog} pair each.
    */
   static List alarms(String mnemonic) {
      List found = new java.util.ArrayList();
      for (Iterator i = GenericAlarms.getSent().iterator(); i.hasNext();) {
         Object[] e = (Object[]) i.next();
         // A recorded call is an Object[] with the method name at 0, the mnemonic at 2, the
         // parameters at 3 and the catalog at 4. Only sendAlarm calls of the mnemonic are kept.
         if ("sendAlarm".equals(e[0]) && mnemonic.equals(e[2])) {
            found.add(new Object[] { e[3], e[4] });
         }
      }
      return found;
   }

   @Test
   public void sendsAlarmWithCatalogAndEncodedParameters() throws Exception {
      // Entries kept from earlier tests in the same JVM would otherwise count against the one
      // alarm expected.
      GenericAlarms.clearSent();
      LogManagerImplTest.start(null, "", new Runnable() {
         public void run() {
            Log log = Log.getLog("LOG_MGR");
            log.log("WRITER_FAILURE", new Object[] { "<a&b>", null });
            // debug traces raise no alarm
            log.debug("WRITER_FAILURE", new Object[] { "debug" });
         }
      });
      List sent = alarms("WRITER_FAILURE");
      assertEquals(1, sent.size());
      Object[] alarm = (Object[]) sent.get(0);
      Hashtable parms = (Hashtable) alarm[0];
      assertEquals("MIVR_LOG_MGR", alarm[1]);
      // The first parameter is sent XML-escaped. The null second parameter adds no key, hence size
      // 1.
      assertEquals("&lt;a&amp;b&gt;", parms.get("Catalog"));
      assertEquals(1, parms.size());
   }
}
