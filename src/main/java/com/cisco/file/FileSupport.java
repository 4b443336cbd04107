package com.cisco.file;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

/**
 * What a manager registers for a class of files: where its local image lives,
 * how its files are checked, named and turned into objects.
 */
public interface FileSupport {

    /**
     * Throws IllegalArgumentException when the file is not valid for the class.
     */
    void verify(File file);

    /**
     * Objects are built either from a managed file or from a local file under getLocalRoot.
     */
    Object createObject(File file);

    Object createObject(java.io.File file);

    java.io.File getLocalRoot();

    boolean cleanLocalRoot();

    String getArchiveRootName();

    byte[] convert(String name, byte[] content) throws IOException;

    /**
     * Attempts start at 1 and go up until a name is free; FileSystemView.createNewFolder calls it
     * this way.
     */
    String getNewDirectoryName(int attempt);

    String getNewDomainName(int attempt);

    String getSystemDisplayName(File file);

    String getSystemTypeDescription(File file);

    Icon getSystemIcon(File file);

    FileFilter[] getFilters();

    void setSynchronized(boolean done);
}
