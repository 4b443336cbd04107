package com.cisco.swing;

import java.io.File;

/**
 * A file chooser filter accepting directories and the files with the given extension.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter {
   private final String extension;
   private final String description;

   public FileFilter(String extension, String description) {
      this.extension = extension;
      this.description = description;
   }

   public boolean accept(File f) {
      // Both sides are lowercased, so with ".xml" both "a.XML" and "a.xml" pass. Directories pass
      // so the chooser can browse.
      return f.isDirectory() || f.getName().toLowerCase().endsWith(extension.toLowerCase());
   }

   public String getDescription() {
      return description;
   }
}
