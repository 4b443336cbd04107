package com.cisco.file;

import com.cisco.doc.Document;
import com.cisco.user.User;

import java.io.IOException;
import java.io.Serializable;

/**
 * A file or folder of a file class (scripts, prompts, documents...) kept by
 * the file manager. A path is made of a domain (the language, or "default"),
 * a directory and a file name: "\en_US\dir\name.ext". Both '\' and '/' are
 * taken as separators; paths are kept with the platform's separator.
 * The root of a class has no domain; a folder has no file name.
 */
public class File implements Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Paths are stored with this separator only; normalize maps both '\' and '/' to it, so paths
     * written with either compare equal.
     */
    private static final char SEP = java.io.File.separatorChar;

    private final Class clazz;
    private final String domain;
    private final String directory;
    private final String file;

    /**
     * @param clazz the file class
     * @param pathname the full path; a trailing separator makes it a folder
     */
    public File(Class clazz, String pathname) {
        if (clazz == null || pathname == null) {
            throw new IllegalArgumentException("invalid null class or path");
        }
        this.clazz = clazz;
        // Leading separators are dropped so that the first segment is always the domain:
        // "\en_US\dir\a.wav" gives domain "en_US", directory "\dir\" and file "a.wav".
        String p = trimLeading(normalize(pathname));
        int i = p.indexOf(SEP);
        // An empty or separator-only path is the root.
        if (p.length() == 0) {
            domain = "";
            directory = String.valueOf(SEP);
            file = "";
        } else if (i < 0 || i == p.length() - 1) {
            domain = (i < 0) ? p : p.substring(0, i);
            directory = String.valueOf(SEP);
            file = "";
        } else {
            domain = p.substring(0, i);
            String rest = p.substring(i);
            int j = rest.lastIndexOf(SEP);
            // The directory keeps both its separators; a trailing separator leaves file empty,
            // making a folder.
            directory = rest.substring(0, j + 1);
            file = rest.substring(j + 1);
        }
    }

    /**
     * @param clazz the file class
     * @param domain the domain, "" for the root
     * @param directory the directory within the domain, "" for its top
     * @param file the file name, "" for a folder
     */
    public File(Class clazz, String domain, String directory, String file) {
        if (clazz == null || domain == null || directory == null || file == null) {
            throw new IllegalArgumentException("invalid null class or path");
        }
        this.clazz = clazz;
        String d = trimLeading(normalize(domain));
        // One trailing separator is allowed on the domain.
        if (d.endsWith(String.valueOf(SEP))) {
            d = d.substring(0, d.length() - 1);
        }
        String f = normalize(file);
        // Domain and file must each be a single name, and a file can't sit in the root without a
        // domain.
        if (d.indexOf(SEP) >= 0 || f.indexOf(SEP) >= 0 || (d.length() == 0 && f.length() > 0)) {
            throw new IllegalArgumentException("invalid file: " + domain + directory + file);
        }
        // "dir" and "\dir\" both give "\dir\", and "" gives "\".
        String dir = normalize(directory);
        if (!dir.startsWith(String.valueOf(SEP))) {
            dir = SEP + dir;
        }
        if (!dir.endsWith(String.valueOf(SEP))) {
            dir = dir + SEP;
        }
        this.domain = d;
        // The root always has directory "\", whatever was passed.
        this.directory = (d.length() == 0) ? String.valueOf(SEP) : dir;
        this.file = f;
    }

    /**
     * @param parent a folder
     * @param child the path below it; a trailing separator makes it a folder
     */
    public File(File parent, String child) {
        // parent.clazz is read before childPath runs, so a null parent fails with
        // NullPointerException.
        this(parent.clazz, childPath(parent, child));
    }

    private static String childPath(File parent, String child) {
        if (parent.isFile()) {
            throw new IllegalArgumentException("not a folder: " + parent);
        }
        if (child == null) {
            throw new IllegalArgumentException("invalid null path");
        }
        // A folder path ends with a separator and the child's leading ones are cut, so exactly one
        // joins them: "\en_US\" plus "/a/b" gives "\en_US\a\b".
        return parent.getPath() + trimLeading(normalize(child));
    }

    private static String normalize(String s) {
        return s.replace('\\', SEP).replace('/', SEP);
    }

    private static String trimLeading(String s) {
        int i = 0;
        while (i < s.length() && s.charAt(i) == SEP) {
            i++;
        }
        return s.substring(i);
    }

    public Class getFileClass() {
        return clazz;
    }

    public String getDomain() {
        return domain;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFile() {
        return file;
    }

    /**
     * @return the last name of the path: the file, folder or domain name; "" for the root
     */
    public String getName() {
        if (file.length() > 0) {
            return file;
        }
        // A directory deeper than "\" yields its last folder: "\a\b\" gives "b".
        if (directory.length() > 1) {
            String d = directory.substring(0, directory.length() - 1);
            return d.substring(d.lastIndexOf(SEP) + 1);
        }
        return domain;
    }

    public String getPath() {
        if (isRoot()) {
            // The general form would give two separators for the root.
            return String.valueOf(SEP);
        }
        return SEP + domain + directory + file;
    }

    public String getParent() {
        File parent = getParentFile();
        return (parent == null) ? null : parent.getPath();
    }

    public File getParentFile() {
        if (isRoot()) {
            return null;
        }
        if (isDomain()) {
            return new File(clazz, String.valueOf(SEP));
        }
        String path = getPath();
        // The trailing separator of a folder is dropped first so that the cut below lands one
        // level up: "\en_US\a\b\" gives "\en_US\a\".
        if (file.length() == 0) {
            path = path.substring(0, path.length() - 1);
        }
        return new File(clazz, path.substring(0, path.lastIndexOf(SEP) + 1));
    }

    public boolean isRoot() {
        return domain.length() == 0;
    }

    public boolean isDomain() {
        // Directory "\" is the top of the domain.
        return !isRoot() && directory.length() == 1 && file.length() == 0;
    }

    public boolean isDirectory() {
        // True for the root and domains as well.
        return file.length() == 0;
    }

    public boolean isFile() {
        return file.length() > 0;
    }

    private FileStub stub() {
        // Each call goes to the manager; this object holds no stub.
        return FileManager.getManager().defineStub(this);
    }

    /**
     * @return the local image of this file; null if there is none
     */
    public java.io.File getLocalFile() {
        return stub().getLocalFile();
    }

    public boolean exists() {
        return stub().exists();
    }

    public long lastModified() {
        return stub().lastModified();
    }

    public String lastModifiedUser() {
        return stub().lastModifiedUser();
    }

    public long length() {
        return stub().length();
    }

    /**
     * @return the files and folders within this folder; null for a file
     */
    public File[] listFiles() throws FileException {
        return stub().listFiles();
    }

    public void refresh() throws FileException {
        stub().refresh();
    }

    public Document download() throws FileException {
        return stub().download();
    }

    public Document download(java.io.File toFile) throws FileException {
        return stub().download(toFile);
    }

    /**
     * @return the controller through which the given user changes this file
     */
    public Controller getController(User user) {
        // Every change made through the controller is attributed to this user, so one is required.
        if (user == null) {
            throw new IllegalArgumentException("invalid null user");
        }
        return new Controller(user);
    }

    public static void register(Class clazz, FileSupport support) throws FileException {
        FileManager.getManager().register(clazz, support);
    }

    public static void supports(Class clazz) throws InvalidFileClassException {
        FileManager.getManager().supports(clazz);
    }

    public static FileSupport getSupportFor(Class clazz) {
        return FileManager.getManager().getSupportFor(clazz);
    }

    /**
     * @return the filters of the class's file choosers
     */
    public static javax.swing.filechooser.FileFilter[] getFiltersFor(Class clazz)
        throws InvalidFileClassException {
        // Checked first, so an unregistered class fails with InvalidFileClassException.
        supports(clazz);
        return getSupportFor(clazz).getFilters();
    }

    /**
     * @return the paths of all files of the class, without domain nor leading separator
     */
    public static String[] listPathnames(Class clazz) throws FileException {
        return FileManager.getManager().listPathnames(clazz);
    }

    public boolean equals(Object o) {
        if (!(o instanceof File)) {
            return false;
        }
        File f = (File) o;
        // Compares class and normalized path; case matters.
        return clazz.equals(f.clazz) && getPath().equals(f.getPath());
    }

    public int hashCode() {
        return clazz.hashCode() ^ getPath().hashCode();
    }

    public String toString() {
        return getPath();
    }

    /**
     * Changes a file on behalf of a user.
     */
    public class Controller {

        private final User user;

        Controller(User user) {
            this.user = user;
        }

        public File getFile() {
            return File.this;
        }

        public void delete() throws FileException {
            stub().delete(user);
        }

        public void renameTo(File dest) throws FileException {
            stub().renameTo(dest.stub(), user);
        }

        public void mkdir() throws FileException {
            stub().mkdir(user);
        }

        /**
         * Creates this folder and the missing folders above it.
         */
        public void mkdirs() throws FileException {
            File parent = getParentFile();
            // Missing folders are made from the top down; the recursion stops at the root, so a
            // missing domain is created too.
            if (parent != null && !parent.isRoot() && !parent.exists()) {
                parent.getController(user).mkdirs();
            }
            // An existing folder is not made again.
            if (!exists()) {
                mkdir();
            }
        }

        public void setLastModified(long time) throws FileException {
            stub().setLastModified(time, user);
        }

        public void upload(Document content, boolean overwrite) throws IOException, FileException {
            // Uploads asynchronously.
            upload(content, overwrite, false);
        }

        public void upload(Document content, boolean overwrite, boolean synchronous)
            throws IOException, FileException {
            stub().upload(content, overwrite, user, synchronous);
        }
    }
}
