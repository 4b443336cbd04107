package com.cisco.io;

/**
 * A file whose delete can also remove a directory with all it holds.
 */
public class File extends java.io.File {
   private static final long serialVersionUID = 1L;

   public File(String pathname) {
      super(pathname);
   }

   public File(String parent, String child) {
      super(parent, child);
   }

   public File(java.io.File parent, String child) {
      super(parent, child);
   }

   /**
    * Deletes the file; with recursive set a directory's contents go first.
    */
   public boolean delete(boolean recursive) {
      // Children are deleted first because a directory must be empty to delete. A failed child
      // shows only as this delete returning false.
      if (recursive && isDirectory()) {
         String[] names = list();
         if (names != null) {
            for (int i = 0; i < names.length; i++) {
               // Each child is made as this File so that subdirectories recurse too.
               new File(this, names[i]).delete(true);
            }
         }
      }
      return delete();
   }
}
