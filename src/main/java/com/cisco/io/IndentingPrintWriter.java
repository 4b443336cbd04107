/*
 * Wraps a writer so that each line of output starts with the indent pattern repeated once per
 * level. At level 2 with the default three-space pattern, six spaces come before the line. The
 * indent methods change the level, which takes effect at the next line start. write(String, int,
 * int) does the indenting; the char-array and single-char writes go through it, and println resets
 * the line-start flag, so the indent is never skipped.
 */
package com.cisco.io;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A print writer that starts each line with the current indentation: the pattern repeated once
 * per level.
 */
public class IndentingPrintWriter extends PrintWriter {
   private final String pattern;
   private int level = 0;
   /**
    * True when the next character other than a newline starts a line and must be preceded by the
    * indent.
    */
   private boolean lineStart = true;

   public IndentingPrintWriter(Writer out, String pattern) {
      super(out, true);
      this.pattern = pattern;
   }

   public IndentingPrintWriter(Writer out) {
      this(out, "   ");
   }

   public synchronized void increaseIndent() {
      level++;
   }

   public synchronized void decreaseIndent() {
      // The level never goes below zero.
      if (level > 0) {
         level--;
      }
   }

   public synchronized int getIndent() {
      return level;
   }

   public void write(String s, int off, int len) {
      synchronized (lock) {
         int end = off + len;
         for (int i = off; i < end; i++) {
            char c = s.charAt(i);
            // Carriage returns and newlines never trigger the indent. Only '\n' marks the next
            // line start, so a lone '\r' does not.
            if (lineStart && c != '\n' && c != '\r') {
               for (int n = 0; n < level; n++) {
                  super.write(pattern, 0, pattern.length());
               }
               lineStart = false;
            }
            super.write(c);
            if (c == '\n') {
               lineStart = true;
            }
         }
      }
   }

   public void write(char[] buf, int off, int len) {
      write(new String(buf, off, len), 0, len);
   }

   public void write(int c) {
      write(String.valueOf((char) c), 0, 1);
   }

   public void println() {
      synchronized (lock) {
         super.println();
         // Set here directly because the separator written by super.println need not pass through
         // this class's write.
         lineStart = true;
      }
   }
}
