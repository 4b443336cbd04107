package com.cisco.file;

/**
 * Thrown when the file store has no space left.
 */
public class NoAvailableSpaceException extends FileException {

    /**
     * Kept fixed so serialized instances of this exception stay compatible.
     */
    static final long serialVersionUID = 1L;

    public NoAvailableSpaceException() {
        super();
    }

    public NoAvailableSpaceException(String s) {
        super(s);
    }

    public NoAvailableSpaceException(String s, Throwable e) {
        super(s, e);
    }
}
