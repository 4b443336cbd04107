package com.cisco.prompt.impl;

import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the engine as its start does, with the log manager and the given managers, in a new
 * root folder holding the given files, and shuts it down.
 */
public final class PromptEngine {
   private PromptEngine() {
   }

   /**
    * @param settings lines added to the engine's properties (managers first)
    * @param files    pairs of a path under the root folder and its content
    * @return the root folder
    */
   public static File start(String managers, String settings, String[] files) throws Exception {
      File root = Files.createTempDirectory("prompt").toFile();
      // files alternates path and content. An odd length throws ArrayIndexOutOfBoundsException at
      // files[i + 1].
      for (int i = 0; i < files.length; i += 2) {
         File f = new File(root, files[i]);
         f.getParentFile().mkdirs();
         Files.write(f.toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
      }
      // LogManagerImpl is always first, and the given managers follow a comma. Settings come last,
      // after a newline.
      Files.write(new File(root, "application.MADM.properties").toPath(),
         ("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl," + managers + "\n" + settings)
            .getBytes(StandardCharsets.UTF_8));
      ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties", "-nokeepalive",
         "-noredirect", "-rootdir", root.getPath() });
      return root;
   }

   public static void stop() {
      ManagerManagerImpl.instance().shutdown(false);
   }

   /** Reads a stream as UTF-8 text, and closes it. */
   public static String read(InputStream in) throws Exception {
      try {
         // The stream is closed in the finally even when reading fails.
         return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      } finally {
         in.close();
      }
   }
}
