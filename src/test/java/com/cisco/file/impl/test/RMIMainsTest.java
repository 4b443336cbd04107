package com.cisco.file.impl.test;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * FileManagerService's and RMITest's mains (they take no arguments) run to their end under the
 * security manager they set, each in its own JVM given a policy file.
 */
public class RMIMainsTest {

    private static String run(String mainClass, String lastLine) throws Exception {
        String policy = new File(RMIMainsTest.class.getResource("/user/all.policy").toURI()).getPath();
        // "==" makes the given policy the only one. "allow" lets the main install its security
        // manager at runtime, which current JDKs otherwise refuse. Errors are merged into the
        // output, so the one pipe read here never fills.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
            + File.separator + "java", "-Djava.security.manager=allow",
            "-Djava.security.policy==" + policy, "-Djava.rmi.server.hostname=127.0.0.1",
            "-cp", System.getProperty("java.class.path"), LoopbackLauncher.class.getName(),
            mainClass).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // The service's registry keeps its JVM up: read up to the last line, then stop it.
            for (String line; (line = in.readLine()) != null;) {
                out.append(line).append('\n');
                // If the last line never comes, reading stops at end of stream and the assertions
                // show the output.
                if (line.equals(lastLine)) {
                    break;
                }
            }
        } finally {
            // The wait is bounded at 30 seconds, so a JVM that ignores destroy cannot hang the
            // test.
            p.destroy();
            p.waitFor(30, TimeUnit.SECONDS);
        }
        return out.toString();
    }

    @Test
    public void fileManagerServiceMainRunsToItsEnd() throws Exception {
        String out = run(FileManagerService.class.getName(), "End Test");
        assertTrue(out, out.startsWith("Starting Test\n"));
        assertTrue(out, out.endsWith("End Test\n"));
    }

    @Test
    public void rmiTestMainRunsToItsEnd() throws Exception {
        String out = run(RMITest.class.getName(), "END FileManager RMI Test");
        assertTrue(out, out.startsWith("Start FileManager RMI Test\n"));
        assertTrue(out, out.contains("\nSet Security Manager\n"));
        assertTrue(out, out.endsWith("END FileManager RMI Test\n"));
    }
}
