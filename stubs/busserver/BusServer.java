// Stand-in for the bus service the app calls at http://203.0.113.10:20020/busQInterfaceHEB/v1.0/ .
// Needs only the JDK. Answers are computed from citydata.txt, the clock and the request; users,
// saved places and evaluations are kept in memory while it runs. Also serves the files the app
// loads from the same host (/images/..., /files/...).
// Start: java -cp target/classes busserver.BusServer 20020
package busserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BusServer {

    static final String BASE = "/busQInterfaceHEB/v1.0/";

    private static HttpServer server;
    private static ExecutorService executor;
    private static boolean log;

    /** starts the server on port (0 = a free port) and returns the port */
    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", BusServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        Service.reset();
    }

    public static void main(String[] args) {
        log = true;
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 20020);
        Runtime.getRuntime().addShutdownHook(new Thread(BusServer::stop));
        System.out.println("bus server on http://127.0.0.1:" + port + BASE);
    }

    /** one request: its parameters (query and body) and uploaded files */
    static class Req {
        String path, host;
        Map<String, String> p = new LinkedHashMap<>();
        List<Upload> files = new ArrayList<>();

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static class Upload {
        String name, type;
        byte[] data;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            form(r.p, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                multipart(r, body, ct);
            } else if (body.length > 0 && (ct == null || !ct.toLowerCase().contains("json"))) {
                form(r.p, new String(body, StandardCharsets.ISO_8859_1));
            }
            if (log) System.out.println(ex.getRequestMethod() + " " + r.path + " " + r.p.keySet());
            if (r.path.startsWith(BASE)) {
                Object answer;
                synchronized (BusServer.class) {
                    answer = Service.answer(r.path.substring(BASE.length()), r);
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json;charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                Object[] file;
                synchronized (BusServer.class) {
                    file = Service.file(r.path);
                }
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, (String) file[0], (byte[]) file[1]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** a=b&c=d, percent-encoded UTF-8 (raw UTF-8 bytes, read as ISO-8859-1 chars, pass through) */
    static void form(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    static String decode(String s) {
        byte[] b = s.getBytes(s.chars().allMatch(c -> c < 256) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') {
                out.write(' ');
            } else if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** multipart/form-data: fields go to the parameters, file parts to the uploads */
    private static void multipart(Req r, byte[] body, String ct) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = ct.substring(bi + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                Upload u = new Upload();
                u.name = filename.isEmpty() ? (name == null ? "file" : name) : filename;
                u.type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) u.type = line.substring(13).trim();
                }
                u.data = data;
                r.files.add(u);
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String part : head.split(";|\r\n")) {
            part = part.trim();
            if (part.startsWith(key + "=")) {
                String v = part.substring(key.length() + 1).trim();
                return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
