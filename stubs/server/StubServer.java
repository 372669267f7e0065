package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's backend, plain JDK: GET answers the file at that path under DIR (the data
 * of a type, pages, images); POST stores the body as a new file in the folder of that path under
 * DIR and answers the new file's URL (image upload).
 * Run: java stubs/server/StubServer.java DIR PORT
 */
public class StubServer {

    public static HttpServer start(final Path _dir, final int _port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", _port), 0);
        server.createContext("/", exchange -> {
            Path path = _dir.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = new byte[0];
            int status = 404;
            if (path.startsWith(_dir) && "POST".equals(exchange.getRequestMethod())) {
                Files.createDirectories(path);
                Path file = Files.createTempFile(path, "upload", ".jpg");
                Files.copy(exchange.getRequestBody(), file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                body = ("http://localhost:" + _port + "/" + _dir.relativize(file).toString().replace('\\', '/')).getBytes();
                status = 200;
            } else if (path.startsWith(_dir) && Files.isRegularFile(path)) {
                body = Files.readAllBytes(path);
                status = 200;
            }
            exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] _args) throws IOException {
        start(Paths.get(_args[0]).toAbsolutePath().normalize(), Integer.parseInt(_args[1]));
        System.out.println("stub server on http://localhost:" + _args[1] + "/ serving " + _args[0]);
    }
}
