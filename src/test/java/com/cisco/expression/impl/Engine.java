package com.cisco.expression.impl;

import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the engine the way the program does, in a root folder holding the list of managers.
 * Also runs a class of the tests in a child JVM (for the parsers' mains, which end the JVM, and
 * for the dialog, which needs a display).
 */
final class Engine {

   static final String LOG = "com.cisco.log.impl.LogManagerImpl";
   static final String EXPR = "com.cisco.expression.impl.ExpressionManagerImpl";

   private Engine() {
   }

   static void start(File root, String managers) throws Exception {
      try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
         // The root folder must already exist. The properties file is written into it.
         w.write("com.cisco.manager.managers=" + managers + "\ncom.cisco.manager.rmi.port=0\n");
      }
      ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
         "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
   }

   static void stop() {
      ManagerManagerImpl.instance().shutdown(false);
   }

   /** Runs main of the class in a child JVM (with the environment given) and gives its output. */
   static String run(String[] env, Class main, String... args) throws Exception {
      List cmd = new ArrayList();
      // The same java binary and class path as this JVM, so the child finds the test classes.
      cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
      cmd.add("-cp");
      cmd.add(System.getProperty("java.class.path"));
      cmd.add(main.getName());
      cmd.addAll(Arrays.asList(args));
      // Merges stderr into stdout so that one stream carries all output. It is read to its end
      // before waitFor, so the child never blocks on a full pipe.
      ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
      // env holds name and value pairs. An odd last entry is ignored.
      for (int i = 0; i + 1 < env.length; i += 2) pb.environment().put(env[i], env[i + 1]);
      Process p = pb.start();
      StringBuffer out = new StringBuffer();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
         for (String line; (line = r.readLine()) != null;) out.append(line).append('\n');
      }
      // The exit code is not checked. Callers judge by the output.
      p.waitFor();
      return out.toString();
   }
}
