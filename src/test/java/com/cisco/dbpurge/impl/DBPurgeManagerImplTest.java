package com.cisco.dbpurge.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.database.Database;
import com.cisco.dbpurge.DBPurgeManager;
import com.cisco.dbpurge.impl.client.RMIDBPurgeClient;
import com.cisco.dbpurge.impl.client.RMIInvocationFailedException;
import com.cisco.manager.Manager;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.persistence.Provider;
import com.cisco.persistence.dao.PurgeConfigDAO;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database purge manager, started by the engine after the database manager, comes in
 * service and reads its purge schedule from the PurgeConfig row of PostgreSQL; the purge client
 * fails when no purge manager answers on the RMI port.
 */
public class DBPurgeManagerImplTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Before
   public void start() throws Exception {
      File root = tmp.getRoot();
      new File(root, "properties").mkdirs();
      try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
         w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
            + "com.cisco.executor.impl.ExecutorManagerImpl,"
            + "com.cisco.database.impl.DatabaseManagerImpl,"
            + "com.cisco.dbpurge.impl.DBPurgeManagerImpl\n"
            + "com.cisco.manager.rmi.port=0\ncom.cisco.log.facility=MCVD\n"
            + "com.cisco.database.url=jdbc:postgresql://127.0.0.1:5432/uccx\n"
            + "com.cisco.database.user=uccx\ncom.cisco.database.password=uccx\n"
            + "com.cisco.database.passwordCheckInterval=0\n");
      }
      ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
         "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
   }

   @After
   public void stop() {
      ManagerManagerImpl.instance().shutdown(false);
   }

   @Test
   public void comesInServiceAndReadsItsScheduleFromTheDatabase() throws Exception {
      assertEquals(Manager.State.IN_SERVICE, DBPurgeManager.getManager().getState());
      try (Connection con = Database.getConnection("CRS Config Datastore")) {
         con.createStatement().executeUpdate("DELETE FROM PurgeConfig");
         PreparedStatement ps = con.prepareStatement(
            "INSERT INTO PurgeConfig (scheduledTime) VALUES (?)");
         ps.setString(1, "02:30");
         ps.executeUpdate();
      }
      assertEquals("02:30",
         ((PurgeConfigDAO) Provider.getDAO("PurgeConfigDAO")).getPurgeConfig().getScheduledTime());
   }

   @Test
   public void theClientFailsWhenNoPurgeManagerAnswers() throws Exception {
      try {
         RMIDBPurgeClient.main(new String[0]);
         fail("no purge manager bound");
      } catch (RMIInvocationFailedException expected) {
      }
   }
}
