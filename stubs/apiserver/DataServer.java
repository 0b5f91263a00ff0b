/*
 * Replacement for the app's data API server (http://pokedex-api.example/), which can't be had
 * here. It serves each request path from the file of the same path under stubs/data/ (the app
 * asks only api/version and api/all.poke.v2), read anew on each request, so editing a data file
 * changes what the app gets. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort settings, so requests arrive in absolute form and are routed by their path.
 */
package apiserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DataServer {

    /**
     * Starts serving dataDir on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(final File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(dataDir, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(new File("stubs/data"), port);
        System.out.println("Data server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
