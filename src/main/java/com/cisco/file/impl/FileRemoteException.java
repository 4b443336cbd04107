package com.cisco.file.impl;

import com.cisco.file.FileException;

/**
* This exception is thrown when there is an error in processing
* file, however it should not be used in cases where one of Java's
* standard Exceptions can be used, for example when the file is
* not found use IOException.
*/
class FileRemoteException extends FileException
{
	/**
	 * A fixed serial version keeps serialized instances compatible across builds that change the
	 * class.
	 */
	static final long serialVersionUID = 2348237234923472342L;

    /**
    * Creates a FileRemoteException object with no detail message.
    */
    public FileRemoteException()
    {
    }

    /**
    * constructs the exception object with the message string
    * @param s message
    */
    public FileRemoteException(String s)
    {
            // The message is passed to FileException unchanged.
            super(s);
    }

    /**
     * This keeps the underlying cause so a remote failure can be traced to its origin.
     */
    public FileRemoteException(String s, Throwable e)
    {
            super(s, e);
    }


}
