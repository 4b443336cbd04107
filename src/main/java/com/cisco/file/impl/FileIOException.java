/*
 * FileException subtype that DiskFileManagerImpl's download throws when zipping a directory fails
 * with an IOException, keeping that exception as the cause.
 */
package com.cisco.file.impl;

import com.cisco.file.FileException;

/**
 * IO exception for File Manager.
 */
class FileIOException extends FileException
{
  // -----------------------------
  // CONSTANTS
  // -----------------------------

  static final long serialVersionUID = 4647462727323039384L;

  // -----------------------------
  // Constructors
  // -----------------------------

  public FileIOException ()
    { super (); }

  public FileIOException (String s)
    { super (s); }

  public FileIOException (String s, Throwable e)
    { super (s, e); }
}
