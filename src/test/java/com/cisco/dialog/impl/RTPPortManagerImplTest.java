package com.cisco.dialog.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.impl.ConfigManagerImpl;
import com.cisco.config.impl.RepositoryAccessor;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.sysparams.SystemParamsConfig;
import com.cisco.database.impl.DatabaseManagerImplTest;
import com.cisco.dialog.RTPPort;
import com.cisco.dialog.RTPProperties;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The RTP port manager, started by the engine after the config manager it reads (RTP start port
 * in SystemParamsConfig, codecs in ClusterSpecificConfig), hands out ports from its start port and
 * takes them back.
 */
public class RTPPortManagerImplTest {

   private static final String MANAGERS = "com.cisco.log.impl.LogManagerImpl,"
      + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.database.impl.DatabaseManagerImpl,"
      + "com.cisco.bootstrap.impl.BootstrapManagerImpl,com.cisco.config.impl.ConfigManagerImpl";

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private void start(String managers) throws Exception {
      File root = tmp.getRoot();
      new File(root, "properties").mkdirs();
      File data = new File(root, "ClusterData");
      data.mkdirs();
      try (FileWriter w = new FileWriter(new File(data, "profile.ini"))) {
         w.write("clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
      }
      try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
         w.write("com.cisco.manager.managers=" + managers + "\n"
            + "com.cisco.manager.rmi.port=0\ncom.cisco.log.facility=MIVR\n"
            + "com.cisco.database.url=" + DatabaseManagerImplTest.URL + "\n"
            + "com.cisco.database.user=uccx\ncom.cisco.database.password=uccx\n"
            + "com.cisco.database.passwordCheckInterval=0\ncom.cisco.config.dba.initWaitPeriod=3000\n"
            + "com.cisco.config.RepositoryAccessors=com.cisco.crs.cluster.config.ClusterConfig:"
            + "com.cisco.config.impl.bsaccessor.BootstrapAccessor"
            + " java.lang.String:com.cisco.config.impl.dbaccessor.DBAccessor\n");
      }
      ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
         "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
   }

   /** Fills a configuration as the repository gives it back, from its serialized fields. */
   private static Config create(Config c, Object... fields) throws Exception {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(b)) {
         for (Object f : fields) {
            out.writeObject(f);
         }
      }
      c.importObject(new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())));
      try {
         Config.delete(c.getClass());
      } catch (ConfigNotFoundException none) {
      }
      c.create();
      return c;
   }

   @Test(timeout = 60000)
   public void allocatesPortsFromItsConfiguredStartAndTakesThemBack() throws Exception {
      start(MANAGERS);
      try {
         RepositoryAccessor db = ConfigManagerImpl.instance().getAccessor(SystemParamsConfig.class);
         for (int i = 0; i < 100 && db.getState() != 2; i++) {
            Thread.sleep(100);
         }
         create(new SystemParamsConfig(), null, null, Integer.valueOf(24000));
         create(new ClusterSpecificConfig(), "", "", "", "", null, "", "", "G729, G711_ULAW;bad",
            "", "", null, "", "", "");

         // the RTP port manager comes up on the running engine, as a web application's managers
         // do, and is asked for a port at once, while it may still be reading its start port
         ManagerManagerImpl.instance().initWebApp(
            Arrays.asList("com.cisco.dialog.impl.RTPPortManagerImpl"), null, null);
         RTPPort first = RTPPort.getPort(true);
         assertEquals(24000, first.getRTPPort());
         assertEquals(24002, RTPPort.getPort(false).getRTPPort());
         RTPPort.release(first);
         assertEquals(first, RTPPort.getPort(true));
         assertEquals(24004, RTPPort.getPort(true).getRTPPort());

         int[] payloads = RTPPort.getRTPPayload().clone();
         Arrays.sort(payloads);
         assertArrayEquals(new int[] { RTPProperties.Payload.G711_ULAW, RTPProperties.Payload.G729 },
            payloads);
      } finally {
         Config.delete(SystemParamsConfig.class);
         ManagerManagerImpl.instance().shutdown(false);
      }
   }
}
