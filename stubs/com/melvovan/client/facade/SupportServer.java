package com.melvovan.client.facade;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the update, feedback and statistics server that SupportUrls names (it can't be
 * had). It serves the same paths on loopback; the setting "support.base.url" points the app at
 * {@link #getBaseUrl()}.
 * <ul>
 * <li>GET /v2/client/updates/{productId}?version=: the newest release of the releases folder
 * ({@code <version>.apk}, its change log, a JSON array of {lang: html}, in {@code <version>.json})
 * when it is newer than the caller's version, else status 17108.</li>
 * <li>GET /files/{name}: a release's APK.</li>
 * <li>POST /v2/feedbacks (multipart, or a plain form when there are no files): the fields to
 * {@code feedbacks/<n>/fields.properties}, the files beside them, in the store folder.</li>
 * <li>POST /v2/client/collections: each body appended as one line to {@code statistics.jsonl}.</li>
 * </ul>
 * Run alone: {@code SupportServer <releases dir> <store dir> [port]}.
 */
public class SupportServer {
    private static final String BASE_PATH = "/base/support";
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private final File releases;
    private final File store;
    private final HttpServer server;

    public SupportServer(File releases, File store, int port) throws IOException {
        this.releases = releases;
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH + "/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SupportServer server = new SupportServer(new File(args[0]), new File(args[1]),
                args.length > 2 ? Integer.parseInt(args[2]) : 0);
        server.start();
        System.out.println("support.base.url=" + server.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        try {
            if (path.startsWith("/v2/client/updates/")) {
                checkUpdate(exchange);
            } else if (path.startsWith("/files/")) {
                File apk = new File(releases, new File(path.substring("/files/".length())).getName());
                if (!apk.isFile()) {
                    reply(exchange, 404, "{\"status\":\"404\",\"message\":\"no such file\"}");
                    return;
                }
                exchange.sendResponseHeaders(200, apk.length());
                try (OutputStream os = exchange.getResponseBody()) {
                    Files.copy(apk.toPath(), os);
                }
            } else if (path.equals("/v2/feedbacks")) {
                saveFeedback(exchange);
            } else if (path.equals("/v2/client/collections")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                if (!body.startsWith("{")) {
                    reply(exchange, 200, "{\"status\":\"400\",\"message\":\"no statistics\"}");
                    return;
                }
                store.mkdirs();
                try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(store, "statistics.jsonl"), true), StandardCharsets.UTF_8)) {
                    w.write(body.replace("\n", " ") + "\n");
                }
                reply(exchange, 200, "{\"status\":\"200\",\"message\":\"ok\"}");
            } else {
                reply(exchange, 404, "{\"status\":\"404\",\"message\":\"not found\"}");
            }
        } finally {
            exchange.close();
        }
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        String current = queryParam(exchange.getRequestURI().getRawQuery(), "version");
        String newest = null;
        File[] files = releases.listFiles((dir, name) -> name.endsWith(".apk"));
        if (files != null) {
            for (File f : files) {
                String version = f.getName().substring(0, f.getName().length() - 4);
                if (newest == null || compareVersions(version, newest) > 0) {
                    newest = version;
                }
            }
        }
        if (newest == null || compareVersions(newest, current) <= 0) {
            reply(exchange, 200, "{\"status\":\"17108\",\"message\":\"already the newest version\"}");
            return;
        }
        File log = new File(releases, newest + ".json");
        String changeLog = log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).trim() : "[]";
        String url = getBaseUrl() + "/files/" + newest + ".apk";
        reply(exchange, 200, "{\"status\":\"200\",\"message\":\"ok\",\"data\":{\"version\":\"" + newest
                + "\",\"url\":\"" + url + "\",\"change_log\":" + changeLog + "}}");
    }

    private void saveFeedback(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        byte[] body = exchange.getRequestBody().readAllBytes();
        File dir;
        int n = 0;
        do {
            dir = new File(store, "feedbacks/" + (++n));
        } while (dir.exists());
        dir.mkdirs();
        Properties fields = new Properties();
        if (at < 0) {
            // a plain form: feedback without files
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.setProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        } else {
            String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int pos = text.indexOf(boundary);
            while (pos >= 0 && !text.startsWith("--", pos + boundary.length())) {
                int headEnd = text.indexOf("\r\n\r\n", pos);
                int next = text.indexOf("\r\n" + boundary, headEnd);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = text.substring(pos + boundary.length(), headEnd);
                Matcher name = NAME.matcher(head);
                Matcher fileName = FILE_NAME.matcher(head);
                int start = headEnd + 4;
                if (fileName.find()) {
                    try (FileOutputStream fos = new FileOutputStream(new File(dir, new File(fileName.group(1)).getName()))) {
                        fos.write(body, start, next - start);
                    }
                } else if (name.find()) {
                    fields.setProperty(name.group(1), new String(body, start, next - start, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "fields.properties")), StandardCharsets.UTF_8)) {
            fields.store(w, null);
        }
        reply(exchange, 200, "{\"status\":\"200\",\"message\":\"ok\"}");
    }

    /** "1.10" is newer than "1.9"; a missing part counts as 0, so does an empty version. */
    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String queryParam(String query, String key) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
