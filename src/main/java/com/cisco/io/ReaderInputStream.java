package com.cisco.io;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The characters of a reader as a stream of UTF-8 bytes.
 */
public class ReaderInputStream extends InputStream {
   private final Reader reader;
   private byte[] buf = new byte[0];
   private int pos = 0;

   public ReaderInputStream(Reader reader) {
      this.reader = reader;
   }

   private boolean fill() throws java.io.IOException {
      while (pos >= buf.length) {
         char[] cs = new char[1024];
         int n = reader.read(cs);
         if (n < 0) {
            return false;
         }
         buf = new String(cs, 0, n).getBytes(StandardCharsets.UTF_8);
         pos = 0;
      }
      return true;
   }

   public int read() throws java.io.IOException {
      return fill() ? buf[pos++] & 0xff : -1;
   }

   public int read(byte[] b, int off, int len) throws java.io.IOException {
      if (len == 0) {
         return 0;
      }
      if (!fill()) {
         return -1;
      }
      int n = Math.min(len, buf.length - pos);
      System.arraycopy(buf, pos, b, off, n);
      pos += n;
      return n;
   }

   public void close() throws java.io.IOException {
      reader.close();
   }
}
