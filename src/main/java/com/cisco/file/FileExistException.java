package com.cisco.file;

/**
 * Thrown when a file is written without overwrite and it already exists.
 */
public class FileExistException extends FileException {

    /**
     * Kept fixed so serialized instances of this exception stay compatible.
     */
    static final long serialVersionUID = 1L;

    public FileExistException() {
        super();
    }

    public FileExistException(String s) {
        super(s);
    }

    public FileExistException(String s, Throwable e) {
        super(s, e);
    }
}
