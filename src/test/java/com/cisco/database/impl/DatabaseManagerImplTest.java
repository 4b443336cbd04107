/*
 * Each test starts the engine in a temporary root through start, which writes a properties file
 * naming the log and database managers and a database URL, then runs the engine's main; stop shuts
 * the engine down after every test. The first test checks that the manager is in service and that
 * its pool gives a valid connection, then creates, reads and deletes a SystemConfig row through
 * the DAO. The second points the engine at port 1, where the test expects no server, and checks
 * that the manager reports itself down. The third compares two password tables through
 * PasswordCheckerJob.
 */
package com.cisco.database.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.database.Database;
import com.cisco.log.Log;
import com.cisco.manager.Manager;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.persistence.Provider;
import com.cisco.persistence.dao.SystemConfigDAO;
import com.cisco.persistence.entities.SystemConfigColumnEntity;
import com.cisco.persistence.entities.SystemConfigColumnEntityPK;
import com.cisco.persistence.entities.SystemConfigEntity;
import com.cisco.util.Properties;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database manager, started by the engine, opens its pool on the repository database
 * (PostgreSQL on 127.0.0.1:5432, database and user uccx, schema database/repository-schema.sql),
 * and the DAO factory reads and writes through it.
 */
public class DatabaseManagerImplTest {

   /**
    * The local repository used by the tests that need a running server; the down test passes its
    * own URL instead.
    */
   public static final String URL = "jdbc:postgresql://127.0.0.1:5432/uccx";

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /** Starts the engine, with the log and database managers, on the database at url. */
   public static void start(File root, String url) throws Exception {
      new File(root, "properties").mkdirs();
      try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
         // Only the URL line differs between tests; the user, password and other settings are the
         // same for every start.
         w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
            + "com.cisco.database.impl.DatabaseManagerImpl\n"
            + "com.cisco.manager.rmi.port=0\ncom.cisco.log.facility=MIVR\n"
            + "com.cisco.database.url=" + url + "\n"
            + "com.cisco.database.user=uccx\ncom.cisco.database.password=uccx\n"
            + "com.cisco.database.passwordCheckInterval=0\n");
      }
      // The -property name must match the file just written, which sits in the folder passed as
      // -rootdir.
      ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
         "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
   }

   @After
   public void stop() {
      // Runs after every test, so each test's start begins without an engine left over from the
      // one before.
      ManagerManagerImpl.instance().shutdown(false);
   }

   @Test
   public void opensItsPoolAndTheDAOsReadAndWriteThroughIt() throws Exception {
      start(tmp.getRoot(), URL);
      assertEquals(Manager.State.IN_SERVICE, Database.getManager().getState());
      assertFalse(DatabaseManagerImpl.instance().isDBPublisherDown());
      // The pool is looked up by datastore name; try-with-resources hands the connection back, and
      // isValid waits at most 5 seconds.
      try (Connection con = Database.getConnection("CRS Config Datastore")) {
         assertTrue(con.isValid(5));
      }

      // The nanoTime suffix gives each run its own class name, so rows left by earlier runs cannot
      // make the later size check differ from 1.
      String cls = "test.Config" + System.nanoTime();
      SystemConfigEntity e = new SystemConfigEntity();
      e.setClassName(cls);
      e.setImplClassName(cls);
      e.setVersion(1);
      e.setPrivateData(new byte[] { 1, 2, 3 });
      SystemConfigColumnEntityPK pk = new SystemConfigColumnEntityPK();
      pk.setColumnIndex(1);
      SystemConfigColumnEntity col = new SystemConfigColumnEntity(pk);
      col.setColumnContent("alpha");
      List<SystemConfigColumnEntity> cols = new ArrayList<SystemConfigColumnEntity>();
      cols.add(col);
      e.setSystemConfigColumnEntityCollection(cols);
      SystemConfigDAO dao = (SystemConfigDAO) Provider.getDAO("SystemConfigDAO");
      // The record ID compared after the read is taken from e after this call.
      dao.txCreate(e);

      // Reads by version 1 and the unique class name, so exactly the row just created should come
      // back.
      List<SystemConfigEntity> read = dao.txReadSystemConfig(Integer.valueOf(1), cls, null);
      assertEquals(1, read.size());
      assertEquals(e.getRecordID(), read.get(0).getRecordID());
      // Arrays.equals compares the bytes; assertEquals on two arrays would compare only their
      // identity.
      assertTrue(Arrays.equals(new byte[] { 1, 2, 3 }, read.get(0).getPrivateData()));
      assertEquals("alpha",
         read.get(0).getSystemConfigColumnEntityCollection().iterator().next().getColumnContent());

      // Deleting the row also leaves the shared database as it was before the test.
      dao.txDelete(read.get(0));
      assertTrue(dao.txReadSystemConfig(Integer.valueOf(1), cls, null).isEmpty());
   }

   @Test
   public void reportsADatabaseServerThatIsDownAsDown() throws Exception {
      start(tmp.getRoot(), "jdbc:postgresql://127.0.0.1:1/uccx");
      assertTrue(DatabaseManagerImpl.instance().isDBPublisherDown());
      assertTrue(DatabaseManagerImpl.instance().isDBSubscriberDown());
      // Both the publisher and the subscriber are reported down, and the manager goes out of
      // service instead of failing to start.
      assertEquals(Manager.State.OUT_OF_SERVICE, Database.getManager().getState());
   }

   @Test
   public void passwordCheckerReportsTheUsersWhosePasswordsDiffer() throws Exception {
      start(tmp.getRoot(), URL);
      // The job uses the running manager's log, and the values below are hex strings for
      // HexDecryptor.
      PasswordCheckerJob job = new PasswordCheckerJob(DatabaseManagerImpl.instance().getLog(),
         new DatabaseManagerImpl.HexDecryptor());
      Properties here = new Properties();
      here.setProperty("alice", "0a0b");
      here.setProperty("bob", "0c0d");
      here.setProperty("uccxsct", "0e0f");
      here.setProperty("default", "0102");
      // Unlike here, there has no uccxsct entry, and bob and default hold different values.
      Properties there = new Properties();
      there.setProperty("alice", "0a0b");
      there.setProperty("bob", "0c0e");
      there.setProperty("default", "0103");

      // With true the result is bob and uccxsct: alice matches, and default differs but is not
      // reported. Sorting makes the check independent of the order in which users come back.
      List<String> icd = job.usersWithPasswordMismatch(here, there, true);
      java.util.Collections.sort(icd);
      assertEquals(Arrays.asList("bob", "uccxsct"), icd);
      // With false only uccxsct, the user missing from there, is reported; one element needs no
      // sorting.
      assertEquals(Arrays.asList("uccxsct"), job.usersWithPasswordMismatch(here, there, false));
   }
}
