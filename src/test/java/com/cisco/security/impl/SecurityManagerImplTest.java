/*
 * Checks three things. First, that a start naming the security manager registers it. Second, how
 * JavaSecurityManager answers checks against a context holding no permissions. Third, how the
 * stamping tool behaves when run in a child JVM. stamp() launches StampingLauncher with this
 * process's class path and the test folder as working folder, and collects the child's merged
 * output. It returns that output prefixed by the exit code, so each stamping case can assert on
 * both.
 */
package com.cisco.security.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.impl.AppEngine;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilePermission;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.security.AccessControlContext;
import java.security.Permissions;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The security manager as the engine's start brings it up, the rules of the Java security
 * manager that scripts run under, and the script stamping tool (cisco.script Application's main).
 */
public class SecurityManagerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Starts the engine in the folder given first, then runs the stamping tool with the rest;
     * exits when either fails, as the engine's threads would keep this process up.
     */
    public static class StampingLauncher {
        public static void main(String[] args) throws Throwable {
            try {
                // The first argument is the root folder. The engine starts there with the same
                // options as securityManagerComesUpWithTheEngine before the tool runs.
                ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties", "-nokeepalive",
                    "-noredirect", "-rootdir", args[0] });
                // The tool receives every argument after the folder.
                com.cisco.app.impl.cisco.script.Application.main(Arrays.copyOfRange(args, 1, args.length));
            } catch (Throwable t) {
                t.printStackTrace();
                // Exit code 2 marks a failed launch, apart from the tool's own 0 and 255 seen in
                // the stamping test.
                System.exit(2);
            }
        }
    }

    /** Ends the flow. */
    static class End extends WFStep {
        protected int executeImpl(WFWorkflowTask task) {
            return -1;
        }
    }

    @Test
    public void securityManagerComesUpWithTheEngine() throws Exception {
        File root = tmp.newFolder("security");
        // Prepares root with a manager list naming the log manager and the security manager.
        AppEngine.settings(root, "com.cisco.log.impl.LogManagerImpl,com.cisco.security.impl.SecurityManagerImpl");
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties", "-nokeepalive",
            "-noredirect", "-rootdir", root.getPath() });
        try {
            // Shutdown runs in finally, so managers are stopped even when the lookup assertion
            // fails.
            assertNotNull(ManagerManagerImpl.instance().getManager(SecurityManagerImpl.class));
        } finally {
            ManagerManagerImpl.instance().shutdown(false);
        }
    }

    @Test
    public void deniedPermissionIsRefusedExceptReadsOfNonFileLocations() {
        JavaSecurityManager jsm = new JavaSecurityManager();
        // The only protection domain has an empty Permissions set, so the access check grants
        // nothing.
        AccessControlContext none =
            new AccessControlContext(new ProtectionDomain[] { new ProtectionDomain(null, new Permissions()) });
        try {
            // A read of a file path is refused.
            jsm.checkPermission(new FilePermission("/etc/hosts", "read"), none);
            fail("a denied read was let through");
        } catch (SecurityException e) {
            // expected
        }
        try {
            // A path in URL form is refused for write.
            jsm.checkPermission(new FilePermission("http://host/a.wav", "write"), none);
            fail("a denied write was let through");
        } catch (SecurityException e) {
            // expected
        }
        // The same URL path is let through for read: no exception means the check passed.
        jsm.checkPermission(new FilePermission("http://host/a.wav", "read"), none);
    }

    private static String stamp(File dir, String... args) throws Exception {
        // Runs the java of the current runtime with the current class path. dir is both the
        // launcher's first argument and the child's working folder.
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator
            + "bin" + File.separator + "java", "-cp", System.getProperty("java.class.path"),
            StampingLauncher.class.getName(), dir.getPath()));
        cmd.addAll(Arrays.asList(args));
        // Errors are merged into standard output, so stack traces from the launcher appear in the
        // returned text.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        // The output is drained fully before waitFor, so the child cannot stall on a full pipe.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = in.readLine()) != null;) {
                out.append(line).append('\n');
            }
        }
        // A child still running after 120 seconds fails the test.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        // The result takes the form exit code, colon, output. For example, a refused restamp
        // begins with 255:.
        return p.exitValue() + ":" + out;
    }

    @Test
    public void stampingToolRunsWithTheArgumentsItReads() throws Exception {
        File dir = tmp.newFolder("stamp");
        // the config manager that the tool's application class reads its settings from
        AppEngine.settings(dir, AppEngine.BASE);
        // the settings the tool's application class reads when it loads
        new File(dir, "properties").mkdirs();
        // The settings file is created empty; its existence is all the stamping test sets up.
        Files.write(new File(dir, "properties" + File.separator + "application.MIVR.properties").toPath(),
            new byte[0]);
        WFWorkflow wf = new WFWorkflow("stamped");
        wf.addStep(new End());
        WFWorkflow.save(wf, new File(dir, "a.aef").getPath());

        // With -p the tool prints each named file followed by a number: 0 here for a.aef, never
        // stamped, and 1 below for _a.aef.
        String out = stamp(dir, "-p", "a.aef");
        assertTrue(out, out.startsWith("0:") && out.contains("a.aef... 0\n"));
        // Without options, stamping a.aef writes the result as _a.aef in the same folder.
        out = stamp(dir, "a.aef");
        assertTrue(out, out.startsWith("0:"));
        assertTrue(new File(dir, "_a.aef").isFile());
        out = stamp(dir, "-p", "_a.aef");
        assertTrue(out, out.startsWith("0:") && out.contains("_a.aef... 1\n"));
        // an existing stamp is only replaced after -o
        out = stamp(dir, "_a.aef");
        // Restamping _a.aef without -o exits 255. The first four characters of the result are
        // compared.
        assertEquals(out, "255:", out.substring(0, 4));
        out = stamp(dir, "-o", "_a.aef");
        assertTrue(out, out.startsWith("0:"));
    }
}
