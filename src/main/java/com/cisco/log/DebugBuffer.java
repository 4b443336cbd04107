/*
 * Accumulates one debug message through chained append calls. On flush, it passes the text to the
 * log's free-form debug method, with the source and level fixed at construction and no throwable.
 */
package com.cisco.log;

/**
 * Collects a debug message piece by piece; flush traces it through the log and empties the
 * buffer.
 */
public class DebugBuffer {
   private final Log log;
   private final Object src;
   private final DebugLevel level;
   private final StringBuffer buf = new StringBuffer();

   public DebugBuffer(Log log, Object src, DebugLevel level) {
      this.log = log;
      this.src = src;
      this.level = level;
   }

   public DebugBuffer append(Object o) {
      buf.append(o);
      return this;
   }

   public DebugBuffer append(String s) {
      buf.append(s);
      return this;
   }

   public DebugBuffer append(char c) {
      buf.append(c);
      return this;
   }

   public DebugBuffer append(int i) {
      buf.append(i);
      return this;
   }

   public DebugBuffer append(long l) {
      buf.append(l);
      return this;
   }

   public DebugBuffer append(boolean b) {
      buf.append(b);
      return this;
   }

   public void flush() {
      String msg = buf.toString();
      // The buffer is emptied before the log call, so it is ready for the next message and is
      // already clear even if logging throws.
      buf.setLength(0);
      log.debug(src, level, msg, (Throwable) null);
   }

   /**
    * Shows the pending text without clearing it, so calling it does not affect what flush will
    * send.
    */
   public String toString() {
      return buf.toString();
   }
}
