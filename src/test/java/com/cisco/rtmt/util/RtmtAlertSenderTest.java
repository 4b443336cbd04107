/*
 * Starts the log manager and raises RTMT alerts from inside its started run. It then reads back
 * what GenericAlarms recorded. sent() filters that record and collects the Catalog values, which
 * carry the alert text passed to each raise call.
 */
package com.cisco.rtmt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.alarmutil.GenericAlarms;
import com.cisco.log.Log;
import com.cisco.log.impl.LogManagerImplTest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * RTMT alerts raised through a log of the started log manager.
 */
public class RtmtAlertSenderTest {
   /** The Catalog parameters of the alarms sent under the mnemonic. */
   static List sent(String mnemonic) {
      List found = new ArrayList();
      for (Iterator i = GenericAlarms.getSent().iterator(); i.hasNext();) {
         Object[] e = (Object[]) i.next();
         // Each record is an array with the event name at index 0, the mnemonic at 2 and a
         // parameter Hashtable at 3.
         if ("sendAlarm".equals(e[0]) && mnemonic.equals(e[2])) {
            found.add(((Hashtable) e[3]).get("Catalog"));
         }
      }
      return found;
   }

   @Test
   public void raisesAlertOnceThresholdIsReached() throws Exception {
      // Clears earlier records so only alarms from this test are counted.
      GenericAlarms.clearSent();
      LogManagerImplTest.start(null, "", new Runnable() {
         public void run() {
            Log log = Log.getLog("LOG_MGR");
            RtmtAlertSender sender = RtmtAlertSender.getInstance();
            // With threshold 2, the first call sends nothing and the second sends. The third sends
            // nothing again, so the final assertion expects only second.
            sender.setThreshold("WRITER_FAILURE", 2);
            sender.raiseRtmtAlertOnThreshold(log, "WRITER_FAILURE", "first");
            sender.raiseRtmtAlertOnThreshold(log, "WRITER_FAILURE", "second");
            sender.raiseRtmtAlertOnThreshold(log, "WRITER_FAILURE", "third");
            sender.raiseRtmtAlert(log, "CATALOG_LOADED", "last");
            // Polls every 20 ms, for at most ten seconds, until the alert raised last has been
            // recorded. An interrupt ends the wait early.
            long end = System.currentTimeMillis() + 10000;
            while (!sent("CATALOG_LOADED").contains("last") && System.currentTimeMillis() < end) {
               try {
                  Thread.sleep(20);
               } catch (InterruptedException e) {
                  return;
               }
            }
         }
      });
      assertTrue(sent("CATALOG_LOADED").contains("last"));
      assertEquals(java.util.Arrays.asList(new Object[] { "second" }), sent("WRITER_FAILURE"));
   }
}
