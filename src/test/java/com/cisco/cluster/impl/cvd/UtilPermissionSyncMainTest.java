package com.cisco.cluster.impl.cvd;

import static org.junit.Assert.assertEquals;

import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilPermissionSyncMainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopEngine() {
        System.setSecurityManager(null);
        ManagerManagerImpl.instance().shutdown(false);
    }

    /** Thrown instead of leaving the JVM, carrying the exit status. */
    static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    private static int exitStatus(String arg) {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            UtilPermissionSync.main(new String[] { arg });
        }
        catch (Exit e) {
            return e.status;
        }
        finally {
            System.setSecurityManager(null);
        }
        throw new AssertionError("main did not exit");
    }

    /**
     * Only "all" syncs the permissions; it fails (status 1) when the repository can't give the
     * teams, any other argument does nothing (status 0).
     */
    @Test
    public void mainSyncsOnlyForAllAndReportsAFailedSync() throws Exception {
        File root = tmp.getRoot();
        try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
            w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl\n"
                + "com.cisco.manager.rmi.port=0\n");
        }
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
        assertEquals(0, exitStatus("none"));
        assertEquals(1, exitStatus("all"));
    }
}
