package com.cisco.file;

/**
 * General failure of a file manager operation.
 */
public class FileException extends Exception {

    /**
     * Kept fixed so serialized instances of this exception stay compatible.
     */
    static final long serialVersionUID = 1L;

    public FileException() {
        super();
    }

    public FileException(String s) {
        super(s);
    }

    public FileException(String s, Throwable e) {
        super(s, e);
    }
}
