package com.cisco.text;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats a throwable for display.
 */
public final class ThrowableFormat {
   private ThrowableFormat() {
   }

   public static String getString(Throwable t) {
      StringWriter w = new StringWriter();
      // The writer flushes on each line, so the whole trace is in the buffer before toString reads
      // it.
      t.printStackTrace(new PrintWriter(w, true));
      return w.toString();
   }

   /**
    * An HTML page showing the throwable and its stack trace, with the markup characters escaped.
    */
   public static String getHtmlString(Throwable t) {
      return "<html><head><title>" + escape(String.valueOf(t)) + "</title></head><body><pre>"
         + escape(getString(t)) + "</pre></body></html>";
   }

   private static String escape(String s) {
      // "&" goes first, so the entities added by the later replacements are not escaped a second
      // time.
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
}
