/*
 * Starts Xvfb on the first free display number from 90 up, waits for its socket, runs
 * DialogLauncher in a child JVM with DISPLAY pointing there, and checks the printed title,
 * closing, text and value lines; Xvfb is destroyed in finally.
 */
package com.cisco.expression.impl;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The expression dialog, under a virtual display (Xvfb), edits the expression of a panel.
 */
public class ExpressionDialogTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void dialogTakesChecksAndGivesBackAnExpression() throws Exception {
      int n = 90;
      while (new File("/tmp/.X11-unix/X" + n).exists() || new File("/tmp/.X" + n + "-lock").exists()) n++;
      Process xvfb = new ProcessBuilder("Xvfb", ":" + n, "-nolisten", "tcp").redirectErrorStream(true)
         .redirectOutput(new File(tmp.getRoot(), "xvfb.log")).start();
      try {
         // Waits up to 100 × 100 ms, about 10 seconds, and carries on even if the socket never
         // appears.
         for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + n).exists(); i++) Thread.sleep(100);
         String out = Engine.run(new String[] { "DISPLAY", ":" + n }, DialogLauncher.class, tmp.newFolder().getAbsolutePath());
         assertTrue(out, out.contains("TITLE=Count"));
         assertTrue(out, out.contains("CLOSED=true"));
         assertTrue(out, out.contains("TEXT=6 * 7"));
         // The launcher types 6 * 7, so the panel should evaluate to 42.
         assertTrue(out, out.contains("VALUE=42"));
      } finally {
         xvfb.destroy();
      }
   }
}
