// Stand-in for the promotion server that the app list, icons and banners come from: serves the
// files of one folder (e.g. stubs/promotion-server) over HTTP on 127.0.0.1, at the paths the app
// asks for. The app reaches it only when AppGlobals.serverUrl is set to baseUrl().
package promotionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromotionServer {

    private final HttpServer server;

    /** Serves folder on a free port (or the given one) until stop(). */
    public PromotionServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** For a try: java promotionserver.PromotionServer <folder> [port]; prints the base address. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        System.out.println(new PromotionServer(new File(args[0]), port).baseUrl());
    }
}
