package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * API server stand-in (the remote API can't be had): a tiny HTTP/1.1 server on 127.0.0.1, on the
 * JDK alone, that answers each request path from a JSON file placed for it in a folder the
 * caller names, and 404 where there is none.
 *
 * <pre>
 *   ApiServer server = ApiServer.start(folder);   // any free port; sets System property api.host
 *   // GET or POST /x/v2/foo?a=1  is answered with  folder/x/v2/foo?a=1.json  if placed, else  folder/x/v2/foo.json
 *   // (a path naming an existing file, e.g. /img/a.png, is answered with that file)
 *   server.requests();   // "METHOD /path?query" of each request so far, e.g. "POST /x/v2/foo?a=1"
 *   server.bodies();     // the request bodies (UTF-8), same order
 *   server.close();
 * </pre>
 * The network client stand-in (app.live.ui.ServiceLocator) sends every request to {@code api.host}.
 */
public final class ApiServer implements AutoCloseable {
    private final File folder;
    private final ServerSocket socket;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    private ApiServer(File folder) throws IOException {
        this.folder = folder;
        this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static ApiServer start(File folder) {
        try {
            final ApiServer server = new ApiServer(folder);
            acceptOn(server.socket, "ApiServer", server::serve);
            System.setProperty("api.host", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public List<String> requests() {
        return requests;
    }

    public List<String> bodies() {
        return bodies;
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Accepts the socket's connections on a daemon thread until it closes, each served on a daemon thread of its own. */
    static void acceptOn(final ServerSocket socket, final String name, final Consumer<Socket> serve) {
        daemon(name, () -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    daemon(name + "-conn", () -> serve.accept(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(String name, Runnable run) {
        Thread t = new Thread(run, name);
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            int length = 0;
            for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            synchronized (requests) {
                requests.add(parts[0] + " " + target);
                bodies.add(new String(body, StandardCharsets.UTF_8));
            }
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            File file = new File(folder, target + ".json");
            if (!file.isFile()) {
                file = new File(folder, path);
            }
            if (!file.isFile()) {
                file = new File(folder, path + ".json");
            }
            OutputStream out = c.getOutputStream();
            if (file.isFile()) {
                byte[] data = Files.readAllBytes(file.toPath());
                String type = file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(data);
            } else {
                byte[] data = "{\"code\":404,\"message\":\"no such file\"}".getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Type: application/json\r\nContent-Length: " + data.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(data);
            }
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            if (b == '\n') {
                return new String(line.toByteArray(), StandardCharsets.US_ASCII).trim();
            }
            line.write(b);
        }
        return line.size() > 0 ? new String(line.toByteArray(), StandardCharsets.US_ASCII).trim() : null;
    }
}
