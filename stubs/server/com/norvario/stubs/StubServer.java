// Stand-in for the app's outside servers: a small HTTP server for tests and the start.
package com.norvario.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's outside servers (the vendor's feed and content servers, the Amber Alert
 * RSS feed, Facebook's page feed and Graph API, the Twitter feed). It serves a folder of documents
 * on 127.0.0.1 by their path: "/feed/page/APP_ID/aboutus" is the file feed/page/APP_ID/aboutus, or
 * the first file named aboutus.EXT beside it; the query is not read. In text documents "${base}"
 * stands for this server's own address, so that the images they name are served here too.
 */
public class StubServer {

    private final HttpServer server;
    private final File root;

    public StubServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The address this server answers on, e.g. http://127.0.0.1:41234. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The same address's path, on this server. */
    public String local(String address) throws IOException {
        return base() + new URL(address).getPath();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every request method gets the same answer and the query is ignored, whereas the real Graph
     * API reads query parameters such as fields and access_token.
     */
    private void serve(HttpExchange exchange) throws IOException {
        File file = find(exchange.getRequestURI().getPath());
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".xml") ? "application/rss+xml; charset=utf-8"
                : "application/json; charset=utf-8";
        byte[] body = Files.readAllBytes(file.toPath());
        if (!type.startsWith("image/")) {
            body = new String(body, StandardCharsets.UTF_8).replace("${base}", base()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private File find(String path) {
        File file = new File(root, path);
        if (file.isFile()) {
            return file;
        }
        File[] siblings = file.getParentFile().listFiles((dir, name) -> name.startsWith(file.getName() + "."));
        return siblings == null || siblings.length == 0 ? null : siblings[0];
    }
}
