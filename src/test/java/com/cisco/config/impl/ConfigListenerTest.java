/*
 * Starts a repository in a temporary root, with the one-node cluster fixture ahead of the config
 * manager and the notify flag copied from the shipped MCVD settings, then checks that creating and
 * then deleting a PropertiesConfig each reach a registered listener. The listener puts every event
 * it gets on a blocking queue, and the test thread waits up to twenty seconds for each event in
 * turn.
 */
package com.cisco.config.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.config.Config;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.util.Properties;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With its notify flag on, as the shipped settings of a process with a cluster have it, the config
 * manager tells of a change the config managers that the cluster's running services share, its own
 * among them, and each tells its listeners.
 */
public class ConfigListenerTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Runs after each test, whether it passed or failed, so the managers started by the test are
    * shut down.
    */
   @After
   public void stop() {
      ManagerManagerImpl.instance().shutdown(false);
   }

   @Test
   public void aListenerIsToldOfTheChange() throws Exception {
      java.util.Properties shipped = new java.util.Properties();
      // The flag's value is read from the shipped resource rather than written here, so the test
      // runs with whatever value the shipped settings give.
      try (java.io.InputStream in = getClass().getResourceAsStream("/application.MCVD.properties")) {
         shipped.load(in);
      }
      // Installed before the managers start, so the RMI objects they export afterwards listen on
      // the loopback address only.
      OneNodeClusterManager.exportOnLoopback();
      File root = tmp.getRoot();
      new File(root, "properties").mkdirs();
      new File(root, "ClusterData").mkdirs();
      // The root needs a properties directory and a ClusterData profile that names the test
      // profile and the loopback address and marks the setup completed.
      try (FileWriter w = new FileWriter(new File(root, "ClusterData/profile.ini"))) {
         w.write("clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
      }
      // OneNodeClusterManager is listed among the managers, so the config manager reaches the
      // fixture's cluster with its "Config Manager" service.
      CvdProcess.startRepository(root, "com.cisco.log.impl.LogManagerImpl,"
         + "com.cisco.executor.impl.ExecutorManagerImpl,"
         + "com.cisco.database.impl.DatabaseManagerImpl,"
         + "com.cisco.bootstrap.impl.BootstrapManagerImpl,"
         + "com.cisco.config.impl.OneNodeClusterManager,"
         + "com.cisco.config.impl.ConfigManagerImpl", "com.cisco.log.facility=MCVD",
         "com.cisco.config.notify.flag=" + shipped.getProperty("com.cisco.config.notify.flag"));

      // Listener callbacks may come on other threads, and poll with a timeout turns a missing
      // notification into null rather than a hang.
      final BlockingQueue<ConfigEvent> events = new LinkedBlockingQueue<ConfigEvent>();
      Config.addConfigListener(PropertiesConfig.class, new ConfigListener() {
         public void configCreated(ConfigEvent event) { events.add(event); }
         public void configModified(ConfigEvent event) { events.add(event); }
         public void configDeleted(ConfigEvent event) { events.add(event); }
         public void configRefresh(ConfigEvent event) { events.add(event); }
         public void configRefreshAll(ConfigEvent event) { events.add(event); }
      });
      PropertiesConfig config = new PropertiesConfig("notify.properties", new Properties());
      config.create();

      // The first event taken must be the creation of "notify.properties"; null after twenty
      // seconds means no listener was told.
      ConfigEvent created = events.poll(20, TimeUnit.SECONDS);
      assertNotNull("no listener was told", created);
      assertEquals(ConfigEvent.CONFIG_CREATED, created.getID());
      assertEquals("notify.properties", ((PropertiesConfig) created.getConfig()).getName());
      // The deletion event is read from the same queue, after the creation event has already been
      // taken off it.
      config.delete();
      ConfigEvent deleted = events.poll(20, TimeUnit.SECONDS);
      assertNotNull("no listener was told of the deletion", deleted);
      assertEquals(ConfigEvent.CONFIG_DELETED, deleted.getID());
   }
}
