/*
 * Checks that each upload audit call records one audit alarm, in call order, carrying the
 * component, the event name, a message prefixed with the client address, the user, the file and
 * the outcome.
 */
package com.cisco.audit;

import static org.junit.Assert.assertArrayEquals;

import com.cisco.alarmutil.GenericAlarms;

import java.util.List;

import org.junit.Test;

public class AuditLogProviderTest {
   @Test
   public void uploadsAreAuditedWithOutcome() {
      GenericAlarms.clearSent();
      AuditLogProvider audit = new AuditLogProvider("Engine");
      audit.auditUploadSuccess("admin", "127.0.0.1", "prompt.wav");
      audit.auditUploadFailure("admin", "127.0.0.1", "prompt.wav");
      List sent = GenericAlarms.getSent();
      // The last element tells the outcomes apart: 0 after auditUploadSuccess, 1 after
      // auditUploadFailure; the message text must match exactly.
      assertArrayEquals(new Object[] { "sendAuditAlarm", "Engine", "File Upload",
         "rmi:127.0.0.1:tcp: File Upload is scuccessul", "127.0.0.1", "admin", 7, 10, "prompt.wav", 0 },
         (Object[]) sent.get(0));
      assertArrayEquals(new Object[] { "sendAuditAlarm", "Engine", "File Upload",
         "rmi:127.0.0.1:tcp: File Upload is failed", "127.0.0.1", "admin", 7, 10, "prompt.wav", 1 },
         (Object[]) sent.get(1));
   }
}
