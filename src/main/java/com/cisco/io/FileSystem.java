package com.cisco.io;

import java.nio.file.Files;

/**
 * File system queries.
 */
public final class FileSystem {
   private FileSystem() {
   }

   /**
    * The owner of the file, or null when it cannot be read.
    */
   public static String getLastModifiedUser(java.io.File file) {
      // This returns the file's owner. Any failure, including a file system without owner
      // attributes, gives null.
      try {
         return Files.getOwner(file.toPath()).getName();
      } catch (Exception e) {
         return null;
      }
   }
}
