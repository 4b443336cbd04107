/*
 * Turns a character reader into a byte stream. It reads chunks of up to 1024 characters, encodes
 * each chunk as UTF-8 into a buffer, and the read methods drain that buffer. A high surrogate at
 * the end of a chunk is held back and put first in the next chunk, so a surrogate pair is encoded
 * together and not split.
 */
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
   /**
    * A high surrogate held over from the previous chunk, or 0 when there is none.
    */
   private char pending = 0;

   public ReaderInputStream(Reader reader) {
      this.reader = reader;
   }

   private boolean fill() throws java.io.IOException {
      // Loops because a chunk can encode to no bytes, as when the reader returns 0 characters; it
      // returns false only at end of input with nothing held over.
      while (pos >= buf.length) {
         char[] cs = new char[1024];
         int start = 0;
         if (pending != 0) {
            cs[0] = pending;
            pending = 0;
            start = 1;
         }
         int n = reader.read(cs, start, cs.length - start);
         if (n < 0) {
            if (start == 0) {
               return false;
            }
            // At end of input a held-over surrogate is encoded on its own.
            n = 0;
         } else if (n > 0 && Character.isHighSurrogate(cs[start + n - 1])) {
            pending = cs[start + n - 1];
            n--;
         }
         buf = new String(cs, 0, start + n).getBytes(StandardCharsets.UTF_8);
         pos = 0;
      }
      return true;
   }

   public int read() throws java.io.IOException {
      // Masked to 0..255 so that a byte such as 0xC3 does not come back negative and look like end
      // of stream.
      return fill() ? buf[pos++] & 0xff : -1;
   }

   public int read(byte[] b, int off, int len) throws java.io.IOException {
      if (len == 0) {
         return 0;
      }
      if (!fill()) {
         return -1;
      }
      // Returns at most what is left in the current buffer, so one call can give fewer bytes than
      // asked even before end of input.
      int n = Math.min(len, buf.length - pos);
      System.arraycopy(buf, pos, b, off, n);
      pos += n;
      return n;
   }

   public void close() throws java.io.IOException {
      reader.close();
   }
}
