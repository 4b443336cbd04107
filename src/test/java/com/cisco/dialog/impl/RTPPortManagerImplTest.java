package com.cisco.dialog.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.dialog.RTPPort;
import com.cisco.dialog.RTPProperties;
import com.cisco.log.impl.LogManagerImplTest;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The RTP port manager, started by the engine after the config manager it reads (RTP start port
 * in the repository's shipped SystemParamsConfig, codecs in the shipped root's
 * ClusterSpecificConfig), hands out ports from its start port and takes them back.
 */
public class RTPPortManagerImplTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private void start(String managers) throws Exception {
      File root = tmp.getRoot();
      CvdProcess.copy(new File("engine").toPath(), root.toPath());
      CvdProcess.startRepository(root, managers, "com.cisco.log.facility=MIVR",
         "com.cisco.config.dba.initWaitPeriod=3000");
   }

   /** The engine's trace so far (log/MIVR). */
   private String trace() throws Exception {
      return LogManagerImplTest.read(new File(tmp.getRoot(), "log/MIVR"));
   }

   /** Stores the repository's system parameters as SystemParamsConfig writes them, with that start port. */
   private static void setStartPort(int port) throws Exception {
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(data);
      out.writeObject(null);
      out.writeObject(null);
      out.writeObject(Integer.valueOf(port));
      out.close();
      try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/uccx", "uccx", "uccx");
         PreparedStatement ps = c.prepareStatement("UPDATE SystemConfig SET privateData = ? WHERE className = ?")) {
         ps.setBytes(1, data.toByteArray());
         ps.setString(2, "com.cisco.crs.sysparams.SystemParamsConfig");
         ps.executeUpdate();
      }
   }

   @Test(timeout = 60000)
   public void allocatesPortsFromItsConfiguredStartAndTakesThemBack() throws Exception {
      start(CvdProcess.MANAGERS);
      try {
         // the RTP port manager comes up on the running engine, as a web application's managers
         // do, and is asked for a port at once, while it may still be reading its start port
         ManagerManagerImpl.instance().initWebApp(
            Arrays.asList("com.cisco.dialog.impl.RTPPortManagerImpl"), null, null);
         RTPPort first = RTPPort.getPort(true);
         assertEquals(16384, first.getRTPPort());
         assertEquals(16386, RTPPort.getPort(false).getRTPPort());
         RTPPort.release(first);
         assertEquals(first, RTPPort.getPort(true));
         assertEquals(16388, RTPPort.getPort(true).getRTPPort());
         assertArrayEquals(new int[] { RTPProperties.Payload.G711_ULAW }, RTPPort.getRTPPayload());
      } finally {
         ManagerManagerImpl.instance().shutdown(false);
      }
   }

   @Test(timeout = 60000)
   public void staysShuttingDownWhileAPortIsHeld() throws Exception {
      start(CvdProcess.MANAGERS);
      try {
         List rtp = Arrays.asList("com.cisco.dialog.impl.RTPPortManagerImpl");
         ManagerManagerImpl.instance().initWebApp(rtp, null, null);
         RTPPort.getPort(true);
         ManagerManagerImpl.instance().stopWebApp(rtp, null);
         // the manager reports shutting down, and not shut down while the port is out
         String trace = trace();
         assertTrue(trace.contains("RTPPORT_MGR-5-MGR_SHUTTING_DOWN"));
         assertFalse(Pattern.compile("RTPPORT_MGR-\\d-MGR_SHUTDOWN").matcher(trace).find());
      } finally {
         ManagerManagerImpl.instance().shutdown(false);
      }
   }

   @Test(timeout = 60000)
   public void waitsForAValidStartPort() throws Exception {
      setStartPort(0);
      try {
         start(CvdProcess.MANAGERS);
         ManagerManagerImpl.instance().initWebApp(
            Arrays.asList("com.cisco.dialog.impl.RTPPortManagerImpl"), null, null);
         while (!trace().contains("INVALID_RTPPORT")) {
            Thread.sleep(100);
         }
         setStartPort(16384);
         assertEquals(16384, RTPPort.getPort(true).getRTPPort());
      } finally {
         setStartPort(16384);
         ManagerManagerImpl.instance().shutdown(false);
      }
   }
}
