/*
 * Sends every request through handle, which reads the whole body, clears the kept fields, records
 * the path and gives multipart bodies to store. store splits the body on the boundary, keeps parts
 * without a filename as UTF-8 fields and writes each file part under a random UUID prefix, and it
 * answers with the name of the last file written.
 */
package opsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's operations server (the server is not rebuilt): on a free port of
 * 127.0.0.1 it accepts multipart POSTs on any path, stores each file part in a folder and answers
 * {"code":0,"filename":"stored name"}; a file part over the size it was started with gets
 * {"code":37926}. The last request's path and form fields are kept.
 */
public class OperationsServerStub {
    public static final String TOO_LARGE = "37926";

    private final HttpServer server;
    private final File folder;
    private final long maxFileBytes;
    private final Map<String, String> lastFields = new ConcurrentHashMap<>();
    private volatile String lastPath;

    public OperationsServerStub(File folder, long maxFileBytes) throws IOException {
        this.folder = folder;
        this.maxFileBytes = maxFileBytes;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String lastPath() {
        return lastPath;
    }

    public Map<String, String> lastFields() {
        return lastFields;
    }

    public File stored(String name) {
        return new File(folder, name);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        lastFields.clear();
        lastPath = exchange.getRequestURI().getPath();
        String answer = "{\"code\":1}";
        if (contentType != null && contentType.contains("boundary=")) {
            answer = store(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String store(byte[] body, String boundary) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String stored = null;
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                lastFields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                continue;
            }
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (data.length > maxFileBytes) {
                return "{\"code\":" + TOO_LARGE + "}";
            }
            stored = UUID.randomUUID() + "_" + fileName;
            Files.write(new File(folder, stored).toPath(), data);
        }
        return stored == null ? "{\"code\":1}" : "{\"code\":0,\"filename\":\"" + stored + "\"}";
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int start = headers.indexOf(marker);
        if (start < 0) {
            marker = ";" + key + "=\"";
            start = headers.indexOf(marker);
        }
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
