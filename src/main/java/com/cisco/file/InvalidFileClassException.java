package com.cisco.file;

/**
 * Thrown when a file class has no registered file support.
 */
public class InvalidFileClassException extends FileException {

    /**
     * Kept fixed so serialized instances of this exception stay compatible.
     */
    static final long serialVersionUID = 1L;

    public InvalidFileClassException() {
        super();
    }

    public InvalidFileClassException(String s) {
        super(s);
    }

    public InvalidFileClassException(String s, Throwable e) {
        super(s, e);
    }
}
