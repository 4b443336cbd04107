package com.cisco.file.impl;

import com.cisco.file.FileException;

/**
* This exception is thrown when there is an error in processing
* file, however it should not be used in cases where one of Java's
* standard Exceptions can be used, for example when the file is
* not found use IOException.
*/
public class FileMgrException extends FileException
{
    /**
    * Creates a FileMgrException object with no detail message.
    */
    public FileMgrException()
    {
    }

    /**
    * constructs the exception object with the message string
    * @param s message
    */
    public FileMgrException(String s)
    {
            // The message is passed to FileException unchanged.
            super(s);
    }

    /**
     * This keeps the underlying cause so the original stack trace is not lost.
     */
    public FileMgrException(String s, Throwable e)
    {
            super(s, e);
    }


}
