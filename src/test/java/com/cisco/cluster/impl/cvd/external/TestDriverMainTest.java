package com.cisco.cluster.impl.cvd.external;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestDriverMainTest {

    /**
     * The driver's publisher refuses to open without a cluster view manager, so its client finds
     * no listener on the port and is stopped after its three seconds.
     */
    @Test
    public void mainReportsThePublisherProblemAndStopsTheClient() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured so the messages printed by the driver's threads can be checked.
        System.setOut(new PrintStream(buf, true));
        String out;
        try {
            TestDriver.main(new String[0]);
            // main returns before the client thread ends, so the output is polled every 100 ms for
            // up to 15 s, stopping early once the client's last line appears.
            long end = System.currentTimeMillis() + 15000L;
            do {
                Thread.sleep(100L);
                out = buf.toString();
            } while (!out.contains("exit client loop") && System.currentTimeMillis() < end);
        }
        finally {
            // System.out is restored even if main or the wait throws.
            System.setOut(old);
        }
        assertTrue(out, out.contains("CommunicatorThread reports problem: java.lang.NullPointerException: illegal null manager"));
        assertTrue(out, out.contains("IOE received by the client: java.net.ConnectException"));
        assertTrue(out, out.contains("TestDriver.stopClient() called."));
        assertTrue(out, out.contains("TestClient.run(). exit client loop."));
    }
}
