package com.cisco.file;

/**
 * Handed to the file manager by {@link FileManager#setManager}: converts
 * files to and from their serializable form and gives the stub of a file.
 */
public final class FileBridge {

    private final FileManager manager;

    FileBridge(FileManager manager) {
        this.manager = manager;
    }

    /**
     * Uses the manager this bridge was made for, not the current one, so its stubs keep coming
     * from it after another manager registers.
     */
    public FileStub getStub(File file) {
        return manager.defineStub(file);
    }

    public FileInfo getInfo(File file) {
        return (file == null) ? null : new FileInfo(file);
    }

    public File getFile(FileInfo info) {
        return (info == null) ? null : info.toFile();
    }

    /**
     * Null in gives null out; null entries stay null, and the result keeps the input's length and
     * order.
     */
    public FileInfo[] getInfos(File[] files) {
        if (files == null) {
            return null;
        }
        FileInfo[] infos = new FileInfo[files.length];
        for (int i = 0; i < files.length; i++) {
            infos[i] = getInfo(files[i]);
        }
        return infos;
    }

    public File[] getFiles(FileInfo[] infos) {
        if (infos == null) {
            return null;
        }
        File[] files = new File[infos.length];
        for (int i = 0; i < infos.length; i++) {
            files[i] = getFile(infos[i]);
        }
        return files;
    }
}
