package com.cisco.file;

/**
 * Thrown when a file or folder cannot be found.
 */
public class FileNotFoundException extends FileException {

    /**
     * Kept fixed so serialized instances of this exception stay compatible.
     */
    static final long serialVersionUID = 1L;

    public FileNotFoundException() {
        super();
    }

    public FileNotFoundException(String s) {
        super(s);
    }

    public FileNotFoundException(String s, Throwable e) {
        super(s, e);
    }
}
