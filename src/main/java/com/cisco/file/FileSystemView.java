package com.cisco.file;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JFileChooser;

/**
 * A file system view of the local image of a file class, for the file
 * choosers of the editor.
 */
public class FileSystemView extends javax.swing.filechooser.FileSystemView {

    private final Class clazz;

    public FileSystemView(Class clazz) throws InvalidFileClassException {
        // Fails at construction with InvalidFileClassException for a class without file support,
        // rather than at first use.
        File.supports(clazz);
        this.clazz = clazz;
    }

    private FileSupport getSupport() {
        return File.getSupportFor(clazz);
    }

    /**
     * @return the local image of the given file of the class
     */
    public java.io.File createFile(File file) {
        // Drops the path's first character, the leading separator, so the path is relative to the
        // local root; e.g. "/a/b" becomes root/a/b.
        return new java.io.File(getSupport().getLocalRoot(), file.getPath().substring(1));
    }

    /**
     * @return the object the class's file support builds for the local file
     */
    public Object createObject(java.io.File file) {
        return getSupport().createObject(file);
    }

    /**
     * @param path the folder, relative to the class's local root, shown first
     */
    public JFileChooser createFileChooser(String path) {
        // path is resolved against the class's local root, not the working directory.
        return new JFileChooser(new java.io.File(getDefaultDirectory(), path), this);
    }

    public java.io.File[] getRoots() {
        return new java.io.File[] {getDefaultDirectory()};
    }

    public java.io.File getDefaultDirectory() {
        return getSupport().getLocalRoot();
    }

    public java.io.File getHomeDirectory() {
        return getDefaultDirectory();
    }

    public boolean isRoot(java.io.File f) {
        return getDefaultDirectory().equals(f);
    }

    public Icon getSystemIcon(java.io.File f) {
        return null;
    }

    public java.io.File createNewFolder(java.io.File containingDir) throws IOException {
        // Tries attempt 1, 2, ... with no upper bound until a name does not exist. If mkdir then
        // fails, it throws at once and does not retry.
        for (int attempt = 1; ; attempt++) {
            java.io.File dir = new java.io.File(containingDir, getSupport().getNewDirectoryName(attempt));
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    throw new IOException("unable to create folder: " + dir);
                }
                return dir;
            }
        }
    }
}
