package com.cisco.file;

import com.cisco.doc.Document;
import com.cisco.user.User;

import java.io.IOException;

/**
 * The file manager's side of a {@link File}: every operation on a file is
 * carried out by the stub the current file manager defines for it.
 */
public interface FileStub {

    /**
     * Reads take no user and throw no FileException. Calls that change a file take the acting user
     * and may fail with FileException.
     */
    java.io.File getLocalFile();

    boolean exists();

    long lastModified();

    String lastModifiedUser();

    long length();

    File[] listFiles() throws FileException;

    void delete(User user) throws FileException;

    void renameTo(FileStub dest, User user) throws FileException;

    void mkdir(User user) throws FileException;

    void setLastModified(long time, User user) throws FileException;

    void refresh() throws FileException;

    void upload(Document content, boolean overwrite, User user, boolean synchronous)
        throws IOException, FileException;

    Document download(java.io.File toFile) throws FileException;

    Document download() throws FileException;
}
