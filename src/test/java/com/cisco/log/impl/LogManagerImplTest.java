/*
 * Starts the engine with only the log manager in facility MIVR, sends a fixed set of log calls,
 * shuts the engine down, then checks which lines reached the trace. start writes the engine's
 * property file and the facility's system properties under a fresh temporary root and runs the
 * engine's main over it. read joins every file of the trace folder, and line looks for a header
 * followed by a text on one line. The file writer's headers begin "%MIVR-", while the stdout
 * writer, chosen by class name, writes "% MIVR-".
 */
package com.cisco.log.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Trace logging through the log manager as the engine's start brings it up.
 */
public class LogManagerImplTest implements LogLevels {
   /**
    * Starts the engine with the log manager alone, in facility MIVR, with the given writer
    * factory and system properties, runs the body, then shuts the engine down.
    */
   public static File start(String writer, String sys, Runnable body) throws Exception {
      // Each call gets a new temporary root, so traces from earlier runs never mix into the folder
      // that callers read back as log/MIVR.
      File root = Files.createTempDirectory("log").toFile();
      File props = new File(root, "properties");
      props.mkdirs();
      // A null writer leaves the writer key out, so the log manager uses its own writer factory;
      // the first test relies on it writing trace files.
      Files.write(new File(root, "application.MADM.properties").toPath(),
         ("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl\n"
            + "com.cisco.log.facility=MIVR\n"
            + (writer == null ? "" : "com.cisco.log.writer=" + writer + "\n")).getBytes(StandardCharsets.UTF_8));
      // Holds per-facility settings such as TRACELEVEL.MIVR.LOG_MGR.DEBUG, which decide whether
      // debug lines are written.
      Files.write(new File(props, "system.MIVR.properties").toPath(), sys.getBytes(StandardCharsets.UTF_8));
      ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties", "-nokeepalive",
         "-noredirect", "-rootdir", root.getPath() });
      try {
         body.run();
      } finally {
         // The shutdown is in a finally block, so a body that throws still stops the engine before
         // the next test starts it again.
         ManagerManagerImpl.instance().shutdown(false);
      }
      return root;
   }

   /**
    * listFiles returns null for a missing folder, and the loop then yields an empty string. Files
    * are joined in listFiles order, which is unspecified, so callers check for lines and never for
    * their order.
    */
   public static String read(File dir) throws Exception {
      StringBuilder buf = new StringBuilder();
      File[] files = dir.listFiles();
      for (int i = 0; files != null && i < files.length; i++) {
         buf.append(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
      }
      return buf.toString();
   }

   /**
    * Whether a line of the trace holds both texts.
    */
   public static boolean line(String trace, String head, String text) {
      // \R matches any line break, so traces written with either LF or CRLF split the same way.
      String[] lines = trace.split("\\R");
      for (int i = 0; i < lines.length; i++) {
         int h = lines[i].indexOf(head);
         // The search for text starts where the header was found, so the text must come after the
         // header on that same line.
         if (h >= 0 && lines[i].indexOf(text, h) >= 0) {
            return true;
         }
      }
      return false;
   }

   /**
    * Sends one catalog message with a parameter, one plain debug, one XDEBUG debug and one
    * mnemonic that the catalog lacks.
    */
   static void logSamples() {
      Log log = Log.getLog("LOG_MGR");
      log.log("CATALOG_LOADED", new Object[] { "TEST_CATALOG" });
      log.debug("debug message shown");
      // Only the DEBUG level is switched on by the tests, so this XDEBUG line is expected to be
      // left out.
      log.debug(XDEBUG, "xdebug message hidden");
      log.log("NO_SUCH_MNEMONIC");
   }

   @Test
   public void writesTraceFileAtConfiguredLevels() throws Exception {
      File root = start(null, "UseTraceFile=true\nTRACELEVEL.MIVR.LOG_MGR.DEBUG=true\n", new Runnable() {
         public void run() {
            logSamples();
         }
      });
      String trace = read(new File(root, "log/MIVR"));
      assertTrue(trace, line(trace, "%MIVR-LOG_MGR-6-CATALOG_LOADED:", "Log catalog loaded: Catalog=TEST_CATALOG"));
      // A debug call without a mnemonic is written as UNK at level 7, while the catalog message
      // above is written at level 6.
      assertTrue(trace, line(trace, "%MIVR-LOG_MGR-7-UNK:", "debug message shown"));
      assertFalse(trace, trace.contains("xdebug message hidden"));
      // a mnemonic the catalog lacks is written at level 3 in the log and in its facility's
      // generic log
      assertTrue(trace, line(trace, "%MIVR-LOG_MGR-3-NO_SUCH_MNEMONIC:", "NO_SUCH_MNEMONIC"));
      assertTrue(trace, line(trace, "%MIVR-GENERIC-3-NO_SUCH_MNEMONIC:", "NO_SUCH_MNEMONIC"));
   }

   @Test
   public void writesStdoutWithoutDebugWhenLevelIsOff() throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream old = System.out;
      // System.out is replaced with a capturing stream and restored in finally before any
      // assertion runs, so failure messages still reach the real console.
      System.setOut(new PrintStream(out, true, "UTF-8"));
      try {
         start(SystemOutTraceWriterFactory.class.getName(), "TRACELEVEL.MIVR.LOG_MGR.DEBUG=false\n", new Runnable() {
            public void run() {
               logSamples();
            }
         });
      } finally {
         System.setOut(old);
      }
      String trace = out.toString("UTF-8");
      // The space after '%' is what tells the stdout writer's header apart from the file writer's.
      assertTrue(trace, line(trace, "% MIVR-LOG_MGR-6-CATALOG_LOADED:", "Log catalog loaded: Catalog=TEST_CATALOG"));
      // With DEBUG=false the debug line is dropped, but the level 3 line for the unknown mnemonic
      // below is still written.
      assertFalse(trace, trace.contains("debug message shown"));
      assertTrue(trace, line(trace, "% MIVR-LOG_MGR-3-NO_SUCH_MNEMONIC:", "NO_SUCH_MNEMONIC"));
   }
}
