package com.cisco.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Properties read from a file; store writes them back to it. A missing file gives empty
 * properties, created on the first store.
 */
public class FileProperties extends ObservableProperties {
   private static final long serialVersionUID = 1L;

   private final File file;

   public FileProperties(String file) throws IOException {
      this(new File(file));
   }

   public FileProperties(File file) throws IOException {
      super();
      this.file = file;
      // Loaded in the constructor, so a file that exists but cannot be read fails construction
      // with IOException.
      load();
   }

   public File getFile() {
      return file;
   }

   protected String getPropertiesName() {
      return file.getPath();
   }

   /**
    * Reads the file again in place of the current values.
    */
   public synchronized void load() throws IOException {
      // Read into a new table first: if reading fails, the current values stay.
      java.util.Properties p = new java.util.Properties();
      if (file.exists()) {
         InputStream in = new FileInputStream(file);
         try {
            p.load(in);
         } finally {
            in.close();
         }
      }
      super.clear();
      super.putAll(p);
   }

   public void reload() throws IOException {
      load();
      // Observers are told only by reload, never by load.
      notifyObservers();
   }

   public synchronized void store() throws IOException {
      File dir = file.getAbsoluteFile().getParentFile();
      if (dir != null && !dir.exists()) {
         // Missing parent directories are created before the file is opened.
         dir.mkdirs();
      }
      // FileOutputStream truncates the file before the new values are written.
      OutputStream out = new FileOutputStream(file);
      try {
         store(out, null);
      } finally {
         out.close();
      }
   }
}
