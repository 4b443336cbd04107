/*
 * Starts an engine that runs only the log manager and records a real temporary folder as pending
 * deletion in a file manager. It then checks that the cleanup task built on that manager removes
 * the folder from disk.
 */
package com.cisco.file.impl;

import static org.junit.Assert.assertFalse;

import com.cisco.doc.UserDocument;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.FileWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The daily cleanup task deletes what the file manager could not delete earlier.
 */
public class FolderFileCleanupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopEngine() {
        ManagerManagerImpl.instance().shutdown(false);
    }

    @Test
    public void deletesAFolderLeftToDelete() throws Exception {
        try (FileWriter w = new FileWriter(tmp.newFile("application.MADM.properties"))) {
            w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl\n"
                + "com.cisco.manager.rmi.port=0\n");
        }
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", tmp.getRoot().getAbsolutePath() });
        FileManagerImpl fm = new FileManagerImpl();
        java.io.File folder = tmp.newFolder("left");
        // The map is keyed by the folder's path, and the SyncFolder value describes the folder as
        // one of the user document class.
        fm.addToDeleteFilePathMap(folder.getPath(), new SyncFolder(UserDocument.class, folder.getPath(), null, ""));

        // Called directly on the manager built above.
        new FolderFileCleanup(fm).cleanupToDeleteFiles();
        assertFalse(folder.exists());
    }
}
