package com.cisco.file;

import java.io.Serializable;

/**
 * Serializable description of a {@link File}, passed between file managers
 * over RMI. Only a {@link FileBridge} converts it back to a file.
 */
public final class FileInfo implements Serializable {

    static final long serialVersionUID = 1L;

    final Class fileClass;
    final String domain;
    final String directory;
    final String file;

    FileInfo(File f) {
        this.fileClass = f.getFileClass();
        this.domain = f.getDomain();
        this.directory = f.getDirectory();
        this.file = f.getFile();
    }

    File toFile() {
        // An empty domain stands for the root folder, rebuilt from the separator alone; directory
        // and file are not used then.
        if (domain.length() == 0) {
            return new File(fileClass, java.io.File.separator);
        }
        return new File(fileClass, domain, directory, file);
    }

    public String toString() {
        return fileClass.getName() + ':' + toFile().getPath();
    }
}
