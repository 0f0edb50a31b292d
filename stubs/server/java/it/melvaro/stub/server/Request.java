package it.melvaro.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request to the server stand-in: path, query, headers, body and multipart parts. */
public final class Request {

    /** One part of a multipart body. */
    public static final class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] bytes;

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public final String method;
    public final String path;
    private final FundServer server;
    private final HttpExchange exchange;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final byte[] body;

    Request(FundServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String p = exchange.getRequestURI().getPath();
        this.path = p.startsWith("/") ? p.substring(1) : p;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }
        this.body = readAll(exchange.getRequestBody());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The first value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    /** Every value of a repeated query parameter, in order. */
    public List<String> queries(String name) {
        List<String> values = query.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public <T> T json(Class<T> type) {
        return server.gson.fromJson(body(), type);
    }

    /** The user whose session token the request carries (header X-Auth-Token), or null. */
    public Map<String, Object> user() {
        return server.session(header("X-Auth-Token"));
    }

    /** The parts of a multipart/form-data body, by name. */
    public Map<String, Part> multipart() {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2; // boundary line ends with CRLF
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int end = next - 2; // CRLF before the boundary
            byte[] bytes = new byte[Math.max(0, end - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, bytes, 0, bytes.length);
            part.bytes = bytes;
            // Several parts may share a name (photos): later ones get a numbered key.
            String key = part.name;
            for (int i = 1; parts.containsKey(key); i++) {
                key = part.name + "#" + i;
            }
            parts.put(key, part);
            pos = next;
        }
        return parts;
    }

    private static String attribute(String line, String name) {
        String marker = " " + name + "=\"";
        int i = line.indexOf(marker);
        if (i < 0) {
            marker = ";" + name + "=\"";
            i = line.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return line.substring(from, line.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
