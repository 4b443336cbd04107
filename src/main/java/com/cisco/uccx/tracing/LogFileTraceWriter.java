/*
 * Writes trace lines into a ring of size-limited files in one directory, created if missing.
 * Before each line, println checks the size limit and may rotate: close the file, gzip it if
 * asked, advance the index modulo the file count and open the next file, overwriting it. The
 * public methods synchronize on the shared writer, index and count, and after close() nothing more
 * is written.
 */
package com.cisco.uccx.tracing;

import com.cisco.services.tracing.TraceWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Writes trace lines to a ring of numbered files under root/dir: name + two-digit index + '.' +
 * extension. When a file reaches the size limit the next index is started (after the last one,
 * the first again, overwritten); with compress set, a full file is gzipped to name.gz.
 */
public class LogFileTraceWriter implements TraceWriter {
   private final File dir;
   private final String name;
   private final String ext;
   private final int numFiles;
   private final long fileSize;
   private final boolean autoFlush;
   private final boolean compress;
   private int index = 0;
   private long written = 0;
   private PrintWriter out = null;

   public LogFileTraceWriter(String root, String dir, String name, String ext, int numFiles, int fileSize,
                             boolean autoFlush, boolean compress) throws IOException {
      this.dir = new File(root, dir);
      this.name = name;
      // A missing dot is added, so "log" becomes ".log"; ".log" stays as it is, and null or empty
      // gives no extension.
      this.ext = ext == null || ext.length() == 0 || ext.startsWith(".") ? (ext == null ? "" : ext) : "." + ext;
      // At least one file, so the modulo in rotate() never divides by zero.
      this.numFiles = Math.max(1, numFiles);
      this.fileSize = fileSize;
      this.autoFlush = autoFlush;
      this.compress = compress;
      if (!this.dir.isDirectory() && !this.dir.mkdirs()) {
         throw new IOException("unable to create trace directory: " + this.dir);
      }
      open();
   }

   /**
    * The file of the given index.
    */
   public File getFile(int index) {
      String n = String.valueOf(index + 1);
      // The number is index plus one, padded to two digits: name "trace", extension ".log" and
      // index 0 give trace01.log.
      return new File(dir, name + (n.length() < 2 ? "0" + n : n) + ext);
   }

   private void open() throws IOException {
      out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(getFile(index)), StandardCharsets.UTF_8),
         false);
      written = 0;
   }

   private void rotate() throws IOException {
      out.close();
      File full = getFile(index);
      try {
         if (compress) {
            gzip(full);
         }
      } finally {
         // In finally so the index still advances and a new file opens when gzip fails; the
         // exception then reaches println.
         index = (index + 1) % numFiles;
         open();
      }
   }

   private static void gzip(File f) throws IOException {
      InputStream in = new FileInputStream(f);
      OutputStream os = new GZIPOutputStream(new FileOutputStream(f.getPath() + ".gz"));
      try {
         in.transferTo(os);
      } finally {
         in.close();
         os.close();
      }
      f.delete();
   }

   public synchronized void println(String line) {
      if (out == null) {
         return;
      }
      try {
         // Rotates before writing: with limit 100, written 90 and a 20-character line, 110 > 100,
         // so the line opens the next file; written > 0 keeps one long line from rotating an empty
         // file.
         if (fileSize > 0 && written > 0 && written + line.length() > fileSize) {
            rotate();
         }
      } catch (IOException e) {
         e.printStackTrace(System.out);
      }
      out.println(line);
      written += line.length() + 1;
      if (autoFlush) {
         out.flush();
      }
   }

   public synchronized void flush() {
      if (out != null) {
         out.flush();
      }
   }

   public synchronized void close() {
      if (out != null) {
         out.close();
         // With out null, later println and flush calls do nothing.
         out = null;
      }
   }
}
