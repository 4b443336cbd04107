/*
 * Starts the engine with embedded Tomcat switched on and the web and RMI ports set to 0; the port
 * actually in use is read back from getPort. A probe valve that answers 299 is added under
 * "/Probe/", and two loopback requests check where the manager valve sends them. The @After
 * removes the probe before the engine shuts down.
 */
package com.cisco.manager.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletException;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cisco.services.Services;
import com.cisco.services.WebServices;

/**
 * The manager valve of the engine's embedded Tomcat routes a request to the valve registered for
 * its path prefix, and to the next valve when none matches.
 */
public class ManagerValveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ValveBase probe;

    @After
    public void stopEngine() {
        if (probe != null) {
            ManagerValve.instance().remove(probe);
        }
        ManagerManagerImpl.instance().shutdown(false);
    }

    @Test
    public void routesByPrefixThenToTheNextValve() throws Exception {
        File root = tmp.getRoot();
        try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
            w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl\ncom.cisco.tomcat.enable=true\n"
                + "com.cisco.manager.web.port=0\ncom.cisco.manager.rmi.port=0\n");
        }
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
        WebServices web = Services.getServices().getWebServices();
        probe = new ValveBase() {
            public void invoke(Request request, Response response) throws IOException, ServletException {
                // 299 is a status nothing else in the engine returns here, so receiving it shows
                // that the probe handled the request.
                response.setStatus(299);
            }
        };
        web.add("/Probe/", probe);

        // The prefix was registered as "/Probe/" but the request uses "/probe/", so a match means
        // prefixes are compared without regard to case.
        assertEquals(299, status(web.getPort(), "/probe/a.wav"));
        // No valve matches this path, so the request goes on to the next valve, which answers 404.
        assertEquals(404, status(web.getPort(), "/elsewhere/a.wav"));
    }

    private static int status(int port, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        try {
            // getResponseCode returns error codes such as 404 without throwing, and disconnect in
            // finally frees the connection either way.
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
