package com.cisco.dbpurge.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.config.impl.OneNodeClusterManager;
import com.cisco.database.Database;
import com.cisco.dbpurge.DBPurgeManager;
import com.cisco.dbpurge.impl.client.RMIDBPurgeClient;
import com.cisco.dbpurge.impl.client.RMIInvocationFailedException;
import com.cisco.dbpurge.remote.rmi.RMIDBPurgeManager;
import com.cisco.manager.Manager;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database purge manager, started by the engine after the database manager and the cluster
 * (here a one-node cluster whose repository database service runs), reads its purge schedule from
 * the PurgeConfig row of PostgreSQL and answers over RMI on 127.0.0.1, at the registry port that
 * its client falls back to (6999) when it finds no properties file of the engine.
 */
public class DBPurgeManagerImplTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @After
   public void stop() {
      // Runs even when an assertion fails part way, so the engine started by the test does not
      // outlive it.
      ManagerManagerImpl.instance().shutdown(false);
   }

   @Test
   public void readsItsScheduleAndAnswersItsClientOverRMI() throws Exception {
      // Called before the engine starts, since the managers list loads OneNodeClusterManager as
      // the engine comes up.
      OneNodeClusterManager.exportOnLoopback();
      File root = tmp.getRoot();
      new File(root, "properties").mkdirs();
      try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
         // The order matters: the purge manager comes after the database manager and the cluster
         // it rests on. Port 6999 is the one the registry lookup below and the client's fallback
         // both use.
         w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
            + "com.cisco.executor.impl.ExecutorManagerImpl,"
            + "com.cisco.database.impl.DatabaseManagerImpl,"
            + "com.cisco.config.impl.OneNodeClusterManager,"
            + "com.cisco.dbpurge.impl.DBPurgeManagerImpl\n"
            + "com.cisco.manager.rmi.port=6999\ncom.cisco.log.facility=MCVD\n"
            + "com.cisco.database.url=jdbc:postgresql://127.0.0.1:5432/uccx\n"
            + "com.cisco.database.user=uccx\ncom.cisco.database.password=uccx\n"
            + "com.cisco.database.passwordCheckInterval=0\n");
      }
      ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
         "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
      DBPurgeManagerImpl mgr = (DBPurgeManagerImpl) DBPurgeManager.getManager();
      assertEquals(Manager.State.IN_SERVICE, mgr.getState());

      try (Connection con = Database.getConnection("CRS Config Datastore")) {
         // With the table empty, getPurgeDate has no row to read and must throw.
         con.createStatement().executeUpdate("DELETE FROM PurgeConfig");
         try {
            mgr.getPurgeDate();
            fail("no schedule");
         } catch (Exception expected) {
         }
         PreparedStatement ps = con.prepareStatement(
            "INSERT INTO PurgeConfig (scheduledTime) VALUES (?)");
         // The one row's time is read back unchanged.
         ps.setString(1, "02:30");
         ps.executeUpdate();
      }
      assertEquals("02:30", mgr.getPurgeDate());

      // The lookup name is the full name of the remote interface.
      RMIDBPurgeManager remote = (RMIDBPurgeManager) LocateRegistry.getRegistry("127.0.0.1", 6999)
         .lookup("com.cisco.dbpurge.remote.rmi.RMIDBPurgeManager");
      // The manager runs in this JVM, so its time zone is this JVM's default.
      assertEquals(TimeZone.getDefault(), remote.getTimezone());
      // the client calls doPurge, and throws if the call fails
      RMIDBPurgeClient.main(new String[0]);

      // Once the engine is down, the client finds no manager and throws
      // RMIInvocationFailedException.
      ManagerManagerImpl.instance().shutdown(false);
      try {
         RMIDBPurgeClient.main(new String[0]);
         fail("no purge manager answers");
      } catch (RMIInvocationFailedException expected) {
      }
   }
}
