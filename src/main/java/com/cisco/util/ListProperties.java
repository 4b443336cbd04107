package com.cisco.util;

/**
 * Properties whose values are listed by getContents; each value is kept as its string form.
 */
public abstract class ListProperties extends Properties {
   private static final long serialVersionUID = 1L;

   protected ListProperties() {
      super();
      // Called from this constructor, before subclass fields are set, so getContents must not read
      // them.
      Object[][] contents = getContents();
      for (int i = 0; i < contents.length; i++) {
         // Null values are skipped; others are stored as strings, e.g. 5 becomes "5".
         if (contents[i][1] != null) {
            super.put(contents[i][0], String.valueOf(contents[i][1]));
         }
      }
   }

   protected abstract Object[][] getContents();
}
