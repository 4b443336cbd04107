/*
 * The whole class shares one engine: PromptEngine.start, given the manager list, the engine
 * properties and files to place in the root, brings it up before any test, and stop tears it down
 * after the last one. One test opens a system document by locale and a user document with no
 * language, reading each through its URL and checking the system document's file; the other
 * expects a missing document to raise FileNotFoundException.
 */
package com.cisco.doc.impl;

import static com.cisco.prompt.impl.PromptEngine.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.doc.FileDocument;
import com.cisco.doc.SystemDocument;
import com.cisco.doc.URLDocument;
import com.cisco.doc.UserDocument;
import com.cisco.prompt.impl.PromptEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * System and user file documents through the document manager, started by the engine after the
 * database, bootstrap and config managers it rests on (PostgreSQL on 127.0.0.1).
 */
public class DocumentManagerImplTest {
   /**
    * The root returned by start, used to check the file behind the system document.
    */
   private static File root;

   @BeforeClass
   public static void start() throws Exception {
      // The last argument alternates path and content: a cluster profile, a system document under
      // en_US and a user document under default.
      root = PromptEngine.start("com.cisco.database.impl.DatabaseManagerImpl,"
         + "com.cisco.bootstrap.impl.BootstrapManagerImpl,com.cisco.config.impl.ConfigManagerImpl,"
         + "com.cisco.doc.impl.DocumentManagerImpl,com.cisco.prompt.impl.PromptManagerImpl",
         "com.cisco.manager.rmi.port=0\ncom.cisco.tomcat.enable=true\ncom.cisco.manager.web.port=0\n"
         + "com.cisco.database.url=jdbc:postgresql://127.0.0.1:5432/uccx\n"
         + "com.cisco.database.user=uccx\ncom.cisco.database.password=uccx\n"
         + "com.cisco.database.passwordCheckInterval=0\ncom.cisco.config.dba.initWaitPeriod=3000\n"
         + "com.cisco.config.RepositoryAccessors=com.cisco.crs.cluster.config.ClusterConfig:"
         + "com.cisco.config.impl.bsaccessor.BootstrapAccessor java.lang.String:com.cisco.config.impl.dbaccessor.DBAccessor\n",
         new String[] {
            "ClusterData/profile.ini", "clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n",
            "Documents/System/en_US/a.vxml", "<vxml/>",
            "Documents/User/default/b.txt", "user doc" });
   }

   @AfterClass
   public static void stop() {
      PromptEngine.stop();
   }

   @Test
   public void opensSystemAndUserFileDocumentsByUrl() throws Exception {
      SystemDocument sys = SystemDocument.create("a.vxml", Locale.US);
      String url = ((URLDocument) sys).getURL();
      // The URL names the locale as en-US, while the folder on disk is en_US.
      assertTrue(url, url.startsWith("crtp:/SDocuments/lang,en-US"));
      assertEquals("<vxml/>", read(new URL(url).openStream()));
      // The same document is also a FileDocument whose file is the one written at start.
      assertEquals(new File(root, "Documents/System/en_US/a.vxml"), ((FileDocument) sys).getFile());

      // a user document of no language is found under default
      UserDocument user = UserDocument.create("b.txt");
      // Resolving with null still finds the document under default.
      assertEquals("user doc", read(user.resolve(null).getInputStream()));
      assertEquals("user doc", read(new URL(((URLDocument) user).getURL()).openStream()));
   }

   @Test(expected = FileNotFoundException.class)
   public void missingDocumentIsNotFound() throws Exception {
      // The expected exception may come from create or from resolve; either one passes the test.
      SystemDocument.create("none.vxml", Locale.US).resolve(null);
   }
}
