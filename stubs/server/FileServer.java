/*
 * Stand-in for the game's ad-settings file server, written for this project from its client,
 * GameRatesClient.FileDownloader: it serves the files of one folder over HTTP on 127.0.0.1 under
 * /ad_settings/<name>, with the JDK's HTTP server.
 *
 * Run alone: java -cp target/classes server.FileServer <folder> <port>
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer {
    public final HttpServer http;
    public final File folder;

    public FileServer(File folder, int port) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/ad_settings/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/ad_settings/".length());
            File file = new File(folder, name);
            if (name.isEmpty() || name.contains("/") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public FileServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FileServer server = new FileServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080).start();
        System.out.println("file server on http://127.0.0.1:" + server.port() + "/ad_settings/");
    }
}
