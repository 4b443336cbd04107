package com.cisco.io;

/**
 * Told when an observed file changes, or when it can no longer be observed.
 */
public interface FileObserver {
   public void update(ObservableFile file);

   /**
    * By the time this is called, the file has dropped all its observers; each must be added again.
    */
   public void failure(ObservableFile file);
}
