/*
 * Starts the manager repository in a fresh temporary root before each test and shuts every manager
 * down after it. The root gets a properties folder and a ClusterData folder holding a finished
 * cluster profile, and these are created before startRepository so they exist when the managers
 * come up. The tests write configurations and read them back, both locally and through the config
 * manager's remote stub. They also check that a profile whose backup is equally unfinished is
 * refused, and that a schema registered again under a newer version is kept across restarts. A
 * last test checks that two RegistryProperties on one key see each other's changes.
 */
package com.cisco.config.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.config.Config;
import com.cisco.config.ConfigAlreadyExistException;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.config.impl.dbaccessor.DBAccessor;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.crs.user.UserGrammarConfig;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.services.Services;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;

import java.io.File;
import java.io.FileWriter;
import java.net.UnknownHostException;
import java.rmi.server.RemoteObject;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The config manager, started by the engine with the database and bootstrap managers before it,
 * writes the cluster's configurations through the bootstrap accessor (XML files under
 * ClusterData/<profile>) and the others through the database accessor (PostgreSQL), and reads
 * them back; other processes reach it over RMI on 127.0.0.1.
 */
public class ConfigManagerImplTest {

   /**
    * A new root for each test, so the profile and configuration files written by one test never
    * reach the next.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Before
   public void start() throws Exception {
      // Runs ahead of startRepository; answersOtherProcessesOverRMI later looks up the config
      // manager's stub through the services registry.
      OneNodeClusterManager.exportOnLoopback();
      File root = tmp.getRoot();
      new File(root, "properties").mkdirs();
      File data = new File(root, "ClusterData");
      data.mkdirs();
      // Completed=true marks the profile as finished;
      // refusesAClusterProfileWhoseBackupIsAlsoUnfinished writes profiles without that line to get
      // the opposite case.
      try (FileWriter w = new FileWriter(new File(data, "profile.ini"))) {
         w.write("clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
      }
      // The schema test calls stop() and start() in pairs, so this must be able to run again after
      // a shutdown in the same root.
      CvdProcess.startRepository(root, CvdProcess.MANAGERS, "com.cisco.log.facility=MCVD");
   }

   @After
   public void stop() {
      // Also called in the middle of the schema test, before start() runs again on the same
      // temporary root.
      ManagerManagerImpl.instance().shutdown(false);
   }

   /**
    * The 30-second limit ends the test if the early read below blocks while waiting for the
    * accessor instead of readying it.
    */
   @Test(timeout = 30000)
   public void writesAConfigurationThroughTheDatabaseAccessorAndReadsItBack() throws Exception {
      try {
         // The database outlives the temporary root, so any grammar config left from an earlier
         // run is deleted first; ConfigNotFoundException only means there was none.
         Config.delete(UserGrammarConfig.class);
      } catch (ConfigNotFoundException none) {
      }
      // A fixed instant, so the value read back can be compared with equals.
      Date start = new Date(1765000000000L);
      UserGrammarConfig c = new UserGrammarConfig();
      c.setEndTime(start);
      c.create();
      assertEquals(start, UserGrammarConfig.getUserGrammarConfig().getEndTime());

      // a read that finds the accessor not yet ready, as a manager's init does before the config
      // manager's post start, readies it and goes on without waiting
      DBAccessor early = new DBAccessor();
      assertEquals(1, early.getState());
      // One query for the grammar config's schema; exactly one record comes back because exactly
      // one was created above.
      assertEquals(1, early.get(new ConfigQuery[] {
         new ConfigQuery(Config.getSchema(UserGrammarConfig.class)) }).length);
      assertEquals(2, early.getState());
   }

   @Test
   public void writesAClusterConfigurationThroughTheBootstrapAccessorAndReadsItBack() throws Exception {
      Properties p = new Properties();
      p.setProperty("zone", "GMT");
      // With a fresh root no other PropertiesConfig exists, so getAll below finds exactly this
      // one.
      new PropertiesConfig("timezone.properties", p).create();

      PropertiesConfig read = PropertiesConfig.getPropertiesConfig("timezone.properties");
      assertEquals("GMT", read.getProperties().getProperty("zone"));
      assertEquals(1, Config.getAll(PropertiesConfig.class).length);

      try {
         // A second create under the same name must throw ConfigAlreadyExistException rather than
         // overwrite; fail() covers the case where it returns normally.
         new PropertiesConfig("timezone.properties", p).create();
         fail("created twice");
      } catch (ConfigAlreadyExistException expected) {
      }
   }

   @Test(expected = ConfigException.class)
   public void refusesAClusterProfileWhoseBackupIsAlsoUnfinished() throws Exception {
      File data = new File(tmp.getRoot(), "ClusterData");
      // Overwrites both the profile and its .bak with a profile lacking Completed=true, so neither
      // file is a finished profile.
      for (String name : new String[] {"profile.ini", "profile.ini.bak"}) {
         try (FileWriter w = new FileWriter(new File(data, name))) {
            w.write("clusterProfile=test\n");
         }
      }
      // Constructing the profile info reads those files and is expected to throw ConfigException.
      new ClusterProfileInfo() { };
   }

   @Test
   public void answersOtherProcessesOverRMI() throws Exception {
      // One PropertiesConfig, so that getAll over its schema has exactly one record to return.
      new PropertiesConfig("locale.properties", new Properties()).create();
      // the stub that other processes get from the registry
      RMIIntraConfigManager remote = (RMIIntraConfigManager) RemoteObject.toStub(Services.getServices()
         .getRegistry().lookup(RMIIntraConfigManager.SERVICE_NAME));
      // The name comes from the clusterProfile=test line written in start().
      assertEquals("test", remote.getProfileName());
      ConfigImportRecord[] records = remote.getAll(new ConfigQuery(PropertiesConfig.SCHEMA));
      assertEquals(1, records.length);
      // The record's first object is the configuration's name as passed to its constructor.
      assertEquals("locale.properties", records[0].readObject(0));
   }

   @Test(expected = UnknownHostException.class)
   public void aNodeWithNoIpv6AddressHasNoneToName() throws Exception {
      // the call manager's database, which lists the IPv6 addresses, answers no query here
      ClusterProfileInfo.getClusterProfileInfo().getIpv6Address();
   }

   /** A configuration whose class registers a second version of its schema. */
   public static class Versioned extends Config {
      /**
       * Empty, since the schema test only registers schemas and never stores a Versioned instance.
       */
      public void importObject(ConfigImportRecord record) {
      }

      public void exportObject(ConfigExportRecord record) {
      }
   }

   @Test
   public void aConfigManagerStartedAgainLearnsTheLatestSchemaOfAClass() throws Exception {
      // Registers version 1 and restarts the managers, then registers version 2 and restarts
      // again; after the second restart getSchema must report 2, so the newer registration wins.
      Config.register(new ConfigSchema(Versioned.class, 1, new ConfigSchema.Column[] {}, new int[] {}));
      stop();
      start();
      Config.register(new ConfigSchema(Versioned.class, 2, new ConfigSchema.Column[] {}, new int[] {}));
      stop();
      start();
      assertEquals(2, Config.getSchema(Versioned.class).getVersion());
   }

   @Test
   public void registryPropertiesOfOneKeyShareTheirValues() {
      RegistryProperties a = new RegistryProperties("HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems, Inc.\\Test");
      RegistryProperties b = new RegistryProperties(a.getKey());
      // A value set through b is seen through a, and a removal through a is seen through b, so
      // instances built on one key share their values.
      b.setProperty("EnableFlag", "true");
      assertEquals("true", a.getProperty("EnableFlag"));
      a.remove("EnableFlag");
      assertNull(b.getProperty("EnableFlag"));
   }
}
