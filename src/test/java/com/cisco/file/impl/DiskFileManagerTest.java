/*
 * Starts the engine from a properties file that lists the managers to run and registers a
 * folder-backed file support for user documents. It then takes one file through upload, listing,
 * download, a refused second upload and deletion, acting as a user. The nested Support maps the
 * document class to a temporary folder and leaves conversion, verification and display as
 * pass-throughs or nulls. The manager instance is process-wide, so the test shuts it down when it
 * ends.
 */
package com.cisco.file.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.doc.UserDocument;
import com.cisco.doc.util.CachedDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.file.File;
import com.cisco.file.FileExistException;
import com.cisco.file.FileSupport;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.user.User;
import com.cisco.user.impl.UserFiles;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The disk file manager, started by the engine, keeps a class's files in the folder its file
 * support names.
 */
public class DiskFileManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopEngine() {
        // Stops the process-wide manager instance so that it does not carry over into later tests.
        ManagerManagerImpl.instance().shutdown(false);
    }

    @Test
    public void writesListsReadsAndDeletesInAFolder() throws Exception {
        java.io.File root = tmp.getRoot();
        final java.io.File docs = tmp.newFolder("docs");
        // Gives the file user manager an admin user, which is looked up below.
        UserFiles.write("admin.firstname=Ann\n", "");
        try (FileWriter w = new FileWriter(new java.io.File(root, "application.MADM.properties"))) {
            // The listed managers are the ones the engine starts, with the disk file manager
            // listed last.
            w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
                + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.user.impl.FileUserManagerImpl,"
                + "com.cisco.file.impl.DiskFileManagerImpl\ncom.cisco.manager.rmi.port=0\n");
        }
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
        File.register(UserDocument.class, new Support(docs));
        User user = User.getUserById("admin");

        // Paths use backslashes and are relative to the class's root, so this file lands at
        // docs/default/a.txt, as the next check shows.
        File file = new File(UserDocument.class, "\\default\\a.txt");
        // With false, an existing file is not written over, and the second upload below relies on
        // that.
        file.getController(user).upload(new CachedDocument("one".getBytes(), 3), false);

        assertTrue(new java.io.File(docs, "default/a.txt").isFile());
        // A path ending in a backslash names the folder.
        File[] list = new File(UserDocument.class, "\\default\\").listFiles();
        assertEquals(1, list.length);
        assertEquals(file, list[0]);
        try (InputStream in = file.download().getInputStream()) {
            assertArrayEquals("one".getBytes(), IOUtils.toByteArray(in));
        }
        try {
            file.getController(user).upload(new CachedDocument("two".getBytes(), 3), false);
            fail("a file that exists was written over");
        } catch (FileExistException e) {
            // expected
        }
        // Deletion goes through the user's controller, like upload, while download and listing
        // need no user.
        file.getController(user).delete();
        assertFalse(file.exists());
    }

    /** Keeps UserDocument files under the given folder. */
    static class Support implements FileSupport {

        /**
         * The folder returned as the local root, under which the manager keeps the files.
         */
        private final java.io.File root;

        Support(java.io.File root) {
            this.root = root;
        }

        public void verify(File file) {
        }

        public Object createObject(File file) {
            return file;
        }

        /**
         * Wraps a file found on disk as a document.
         */
        public Object createObject(java.io.File file) {
            return new FileDocumentImpl(file);
        }

        public java.io.File getLocalRoot() {
            return root;
        }

        public boolean cleanLocalRoot() {
            return false;
        }

        public String getArchiveRootName() {
            return "Documents/";
        }

        /**
         * Content is stored as given.
         */
        public byte[] convert(String name, byte[] content) throws IOException {
            return content;
        }

        /**
         * attempt numbers the default name, for example New Folder 2 for attempt 2.
         */
        public String getNewDirectoryName(int attempt) {
            return "New Folder " + attempt;
        }

        public String getNewDomainName(int attempt) {
            return "New Language " + attempt;
        }

        public String getSystemDisplayName(File file) {
            return file.getName();
        }

        public String getSystemTypeDescription(File file) {
            return null;
        }

        public Icon getSystemIcon(File file) {
            return null;
        }

        public FileFilter[] getFilters() {
            return null;
        }

        public void setSynchronized(boolean done) {
        }
    }
}
