package com.cisco.uccx.webapp.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Sends start and stop commands for a web application to the Tomcat manager's text interface
 * on this machine (127.0.0.1). The port and the manager's user and password are the system
 * properties com.cisco.tomcat.manager.port, .user and .password.
 */
public final class TomcatMgrCommunicator {

    public static final int START = 1;
    public static final int STOP = 2;

    /**
     * One shared instance; it holds no state between calls.
     */
    private static final TomcatMgrCommunicator communicator = new TomcatMgrCommunicator();

    private TomcatMgrCommunicator() {
    }

    public static TomcatMgrCommunicator getInstance() {
        return communicator;
    }

    /**
     * Asks the Tomcat manager to start or stop the web application.
     *
     * @param operation START or STOP
     * @param contextPath the web application's context path, with or without its leading slash
     * @param checkResponse whether a reply other than OK is an error
     */
    public void sendHttpReq2TomcatMgr(int operation, String contextPath, boolean checkResponse)
        throws IOException {
        // Any operation other than START sends "stop".
        String command = (operation == START) ? "start" : "stop";
        // A missing leading slash is added: "app" gives "/app".
        String path = contextPath.startsWith("/") ? contextPath : "/" + contextPath;
        URL url = new URL("http", "127.0.0.1",
            Integer.getInteger("com.cisco.tomcat.manager.port", 8080).intValue(),
            "/manager/text/" + command + "?path=" + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // An unset user or password becomes empty, so the credentials can be as little as ":".
        String auth = System.getProperty("com.cisco.tomcat.manager.user", "") + ":"
            + System.getProperty("com.cisco.tomcat.manager.password", "");
        conn.setRequestProperty("Authorization", "Basic "
            + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        try {
            // This call sends the request. The body is read only on 200, so any other status
            // leaves the reply empty.
            int code = conn.getResponseCode();
            String reply = "";
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                in.close();
            }
            // With checkResponse false, refusals and HTTP errors are ignored, but I/O failures
            // still throw.
            if (checkResponse && !reply.startsWith("OK")) {
                throw new IOException("Tomcat manager refused to " + command + " " + path
                    + ": HTTP " + code + " " + reply.trim());
            }
        } finally {
            // In finally, so the connection is released even when the reply check throws.
            conn.disconnect();
        }
    }
}
