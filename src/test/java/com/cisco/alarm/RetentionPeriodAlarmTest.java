/*
 * Checks that running the retention-period alarm's main with no arguments records a
 * replication-stopped alarm for the database facility, giving full replication queues as its
 * reason.
 */
package com.cisco.alarm;

import static org.junit.Assert.assertTrue;

import com.cisco.alarmutil.GenericAlarms;

import java.util.Hashtable;
import java.util.Iterator;

import org.junit.Test;

public class RetentionPeriodAlarmTest {
   @Test
   public void mainSendsReplicationStoppedAlarm() {
      GenericAlarms.clearSent();
      RetentionPeriodAlarm.main(new String[0]);
      boolean found = false;
      for (Iterator i = GenericAlarms.getSent().iterator(); i.hasNext();) {
         Object[] e = (Object[]) i.next();
         // Each recorded entry is an array naming the call first, with the mnemonic at index 2,
         // the parameter table at 3 and the facility at 4.
         if ("sendAlarm".equals(e[0]) && "DB_REPLICATION_STOPPED".equals(e[2])) {
            // found is reassigned for every matching entry, so the last match decides.
            found = "MCVD_LIB_DATABASE".equals(e[4])
               && "Replication queues are full as other node is down/unreachable.".equals(((Hashtable) e[3]).get("Reason"));
         }
      }
      assertTrue(GenericAlarms.getSent().toString(), found);
   }
}
