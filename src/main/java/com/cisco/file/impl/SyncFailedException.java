/*
 * A FileException subtype whose three constructors pass an optional message and cause straight to
 * FileException.
 */
package com.cisco.file.impl;

import com.cisco.file.FileException;

public class SyncFailedException extends FileException {
	public SyncFailedException() {
        super();
    }

    public SyncFailedException(String s) {
        super(s);
    }

    public SyncFailedException(String s, Throwable e) {
        super(s, e);
    }
}
