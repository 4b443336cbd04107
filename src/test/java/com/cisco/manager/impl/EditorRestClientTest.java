/*
 * Before each test, an admin API server is started on a fixed port with an XML profile served at
 * profile/cluster, and it is stopped after the test. The first test has EditorRestClient fetch
 * that profile and checks both the id it returns and the properties file it writes. It then
 * fetches the profile again for an IPv6 caller. The second test checks the status codes for right
 * and wrong credentials, and checks that the constructor refuses an empty password.
 */
package com.cisco.manager.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cisco.ccbu.uccx.adminapi.AdminApiServer;

/**
 * EditorRestClient fetches the cluster profile from the admin API (the stand-in, on 127.0.0.1)
 * and writes what the nodes compare.
 */
public class EditorRestClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AdminApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new AdminApiServer(8080, "admin", "secret");
        File profile = tmp.newFile("profile.xml");
        // The XML holds every field the client reads; the assertions below check how those fields
        // come out in the written properties file.
        Files.write(profile.toPath(), ("<profile><actualId>42</actualId>"
            + "<clusterProfile>cp1</clusterProfile><port>1099</port><completed>true</completed>"
            + "<latestUpdateTimeStamp>1700000000</latestUpdateTimeStamp>"
            + "<ipAddress>127.0.0.1</ipAddress><ipv6Address>fe80::1%1;fe80::2</ipv6Address>"
            + "</profile>").getBytes("UTF-8"));
        server.serve("profile/cluster", profile);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchesTheProfileAndWritesWhatIsCompared() throws Exception {
        EditorRestClient client = new EditorRestClient(false, "127.0.0.1", "admin", "secret");
        File out = tmp.newFile("profile.properties");

        // createProfileInfo returns the text of the actualId element and writes the compared
        // fields to the given file.
        assertEquals("42", client.createProfileInfo(out, "127.0.0.1"));

        Properties written = new Properties();
        try (FileInputStream in = new FileInputStream(out)) {
            written.load(in);
        }
        assertEquals("cp1", written.getProperty("clusterProfile"));
        // The written key is "Completed" with a capital C, while the XML element is lowercase.
        assertEquals("true", written.getProperty("Completed"));
        assertEquals("127.0.0.1", written.getProperty("ipAddress"));

        // an IPv6 caller gets both addresses in brackets, the scope id dropped
        client.createProfileInfo(out, "::1");
        // The second call writes to the same file, so the properties are cleared first; otherwise
        // a key from the first load could hide one the second call left out.
        written.clear();
        try (FileInputStream in = new FileInputStream(out)) {
            written.load(in);
        }
        // Each address between the ';' separators is put in brackets, and the part from '%' onward
        // is dropped.
        assertEquals("[fe80::1];[fe80::2]", written.getProperty("ipAddress"));
    }

    @Test
    public void reportsTheStatusOfAResourceAndRefusesMissingInput() throws Exception {
        // Right credentials give 404 and a wrong password gives 401, so the status comes from the
        // server's own answer.
        assertEquals(404, new EditorRestClient(false, "127.0.0.1", "admin", "secret").getResponseStatus());
        assertEquals(401, new EditorRestClient(false, "127.0.0.1", "admin", "wrong").getResponseStatus());
        try {
            // An empty password throws from the constructor itself with the message "Missing
            // input"; any Exception type passes the check.
            new EditorRestClient(false, "127.0.0.1", "admin", "");
            org.junit.Assert.fail("an empty password is refused");
        } catch (Exception e) {
            assertEquals("Missing input", e.getMessage());
        }
    }
}
