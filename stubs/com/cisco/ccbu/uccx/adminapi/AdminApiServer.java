/*
 * Stand-in for the admin API server (another product's server) that EditorRestClient calls:
 * an HTTP server on 127.0.0.1 that answers GET /adminapi/<resource path> with the file it was
 * given for that path, to a caller with the given user and password.
 */
package com.cisco.ccbu.uccx.adminapi;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdminApiServer {

    private final HttpServer server;
    private final Map<String, File> files = new HashMap<String, File>();
    private final String authorization;

    public AdminApiServer(int port, String user, String password) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString(
            (user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/adminapi/", this::answer);
    }

    /** Serves the file as the resource at the path under /adminapi, such as "profile/cluster". */
    public void serve(String path, File file) {
        files.put("/adminapi/" + path, file);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        File file = files.get(exchange.getRequestURI().getPath());
        int code;
        byte[] body;
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
            body = new byte[0];
        } else if (file == null || !file.canRead()) {
            code = 404;
            body = new byte[0];
        } else {
            code = 200;
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
