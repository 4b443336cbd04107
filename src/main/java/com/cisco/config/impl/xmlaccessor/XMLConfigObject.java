package com.cisco.config.impl.xmlaccessor;

import com.cisco.config.ConfigException;

import java.io.Serializable;

/**
 * Interface to serialized object, needed to minimize cast and overhead
 * of frequently used acessor methods
 */

public interface XMLConfigObject extends Serializable
{
    /**
     * called to complete the write of the object and close it
     */
    void writeAndClose() throws ConfigException;

    /**
     * Carries out the write step alone; writeAndClose calls it and then close.
     */
    void write() throws ConfigException;
	/**
	 * The argument says whether to commit the changes or discard them.
	 */
	void close(boolean rootObjectModified);

	/**
     * gets the state of the object
     */
    String getState();
}
