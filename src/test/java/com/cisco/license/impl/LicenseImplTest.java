/*
 * Starts the repository's engine in a temporary root through the shared start helper and stores a
 * license file in the repository. It then checks a LicenseImpl built from that license, and also
 * the LicenseUtil command line. The first test shuts the engine down before querying the built
 * license, so checkout, get and info answer from what the constructor gathered. The second
 * replaces standard input and output around LicenseUtil's mains and restores them afterwards.
 */
package com.cisco.license.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.LicenseConfig;
import com.cisco.crs.cluster.config.LicenseFeatureConfig;
import com.cisco.log.impl.LogManagerImplTest;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The license, as the engine builds it once its repository (log, executor, database, bootstrap
 * and config managers) is up: it reads the license files uploaded to the repository and asks the
 * FlexLM license server, whose stand-in refuses them all.
 */
public class LicenseImplTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Starts the engine in the given root with the repository's managers, then the given ones
    * (comma first), and the given settings.
    */
   public static void start(File root, String managers, String settings) throws Exception {
      File props = new File(root, "properties");
      props.mkdirs();
      try (FileWriter w = new FileWriter(new File(props, "system.MIVR.properties"))) {
         w.write("UseTraceFile=true\n");
      }
      File data = new File(root, "ClusterData");
      data.mkdirs();
      try (FileWriter w = new FileWriter(new File(data, "profile.ini"))) {
         w.write("clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
      }
      // The managers in CvdProcess.MANAGERS come first and managers is appended as it is, so it
      // must begin with a comma or be empty.
      CvdProcess.startRepository(root, CvdProcess.MANAGERS + managers, "com.cisco.log.facility=MIVR",
         settings);
   }

   /**
    * Passes no extra managers or settings, so only the repository's managers run.
    */
   private File start() throws Exception {
      start(tmp.getRoot(), "", "");
      return tmp.getRoot();
   }

   @Test
   public void refusesTheFeaturesOfTheUploadedLicensesAndReportsIt() throws Exception {
      File root = start();
      LicenseImpl license;
      try {
         LicenseConfig upload = new LicenseConfig("ccx.lic");
         upload.setLicense("INCREMENT CRS_ICD_PREMIUM cisco 12.5 permanent 100 SIGN=0\n".getBytes());
         // The license is stored before LicenseImpl is built, so the constructor can find it.
         upload.create();

         // Built while the engine is up; the engine is shut down afterwards in every case, even if
         // the build fails.
         license = new LicenseImpl(true);
      } finally {
         ManagerManagerImpl.instance().shutdown(false);
      }
      // the license server refused the license: no package, every feature of it refused
      assertFalse(license.checkout("ICD"));
      assertFalse(license.checkout("IVR"));
      // Checkout also takes a class name, and it is refused like the plain features.
      assertFalse(license.checkout("com.cisco.wf.steps.iaq.SelectResourceStepBeanInfo"));
      // -1 is what get returns for a count belonging to a refused feature.
      assertEquals(-1, license.get("IVR_PORTS"));
      assertEquals(-1, license.get("ICD_MAX_AGENTS"));
      Iterator info = license.info();
      // The first info line is skipped; the second names the package.
      info.next();
      assertEquals("Package: None", info.next());

      // The stopped engine's trace also shows the refusal and the package line.
      String trace = LogManagerImplTest.read(new File(root, "log/MIVR"));
      assertTrue(trace, LogManagerImplTest.line(trace, "%MIVR-LIB_LICENSE-3-LICENSE_READ_ERROR:",
         "The license server refused"));
      assertTrue(trace, LogManagerImplTest.line(trace, "%MIVR-LIB_LICENSE-6-LICENSE_INFO:", "Package: None"));
   }

   @Test
   public void licenseUtilRemovesAllUploadedLicensesOnceConfirmed() throws Exception {
      start();
      // The standard streams are saved so that the finally block can put them back.
      InputStream in = System.in;
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      try {
         LicenseConfig upload = new LicenseConfig("ccx.lic");
         upload.setLicense("INCREMENT CRS_IVR cisco 12.5 permanent 10 SIGN=0\n".getBytes());
         upload.create();
         // A feature filter record set to 3, which removeAll resets to 0, as the last assertions
         // check.
         new LicenseFeatureConfig("3", false).create();

         System.setOut(new PrintStream(printed, true));
         // Yes on standard input confirms the removal that removeAll asks for.
         System.setIn(new ByteArrayInputStream("Yes\n".getBytes()));
         LicenseUtil.main(new String[] { "removeAll" });
         LicenseUtil.main(new String[] { "listAll" });

         try {
            // After the removal the repository holds no license, and getAllLicenseConfig reports
            // that by throwing.
            LicenseConfig.getAllLicenseConfig();
            fail("licenses left");
         } catch (ConfigNotFoundException removed) {
         }
         assertEquals("0", LicenseFeatureConfig.getLicenseFeatureConfig().getFilterType());
      } finally {
         System.setIn(in);
         System.setOut(out);
         ManagerManagerImpl.instance().shutdown(false);
      }
      // Read after the streams have been restored and the engine stopped.
      String text = printed.toString();
      assertTrue(text, text.contains("WARNING: You are about to remove ALL uploaded licenses."));
      assertTrue(text, text.contains("All uploaded licenses are removed!"));
      assertTrue(text, text.contains("Filter type successfuly be reset in repository"));
      assertTrue(text, text.contains("Invalid parameter, Usage: java LicenseUtil"));
   }
}
