package com.pelnemex.mirror.tv.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the account server of RetrofitClient (it can't be had). It serves the QR login on
 * loopback; the setting "account.base.url" points the app at {@link #getBaseUrl()}.
 * <ul>
 * <li>GET base/passport/v1/api/qrcode?account=: issues a key and a hash key; url is the QR image.</li>
 * <li>GET base/passport/v1/api/qrcode/image?key=: the QR code (PNG) of the scan address.</li>
 * <li>GET base/passport/v1/api/qrcode/scan?key=&amp;user_id=&amp;nickname=&amp;email=: a signed-in
 * phone scanned the code; records that user for the key.</li>
 * <li>POST base/passport/v1/api/login?product_id&amp;type&amp;qrcode_key&amp;language, or with
 * hash_key&amp;device_hash: status 401 until the key is scanned, then the user and fresh tokens,
 * once; an unknown key gives 404.</li>
 * </ul>
 * Run alone: {@code AccountServer [port]}.
 */
public class AccountServer {
    private static final String API = "/base/passport/v1/api/";

    private final HttpServer server;
    /** key and hash key of each issued code, to the same login. */
    private final Map<String, Login> logins = new HashMap<>();

    private static class Login {
        String key;
        String hashKey;
        JsonObject user;
    }

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, this::handle);
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("account.base.url=" + server.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(API.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("qrcode")) {
                Login login = new Login();
                login.key = UUID.randomUUID().toString();
                login.hashKey = UUID.randomUUID().toString();
                logins.put(login.key, login);
                logins.put(login.hashKey, login);
                JsonObject data = new JsonObject();
                data.addProperty("hash_key", login.hashKey);
                data.addProperty("key", login.key);
                data.addProperty("url", getBaseUrl() + API.substring(1) + "qrcode/image?key=" + login.key);
                reply(exchange, 200, "ok", data);
            } else if (path.equals("qrcode/image") && logins.containsKey(query.get("key"))) {
                byte[] png = qrImage(getBaseUrl() + API.substring(1) + "qrcode/scan?key=" + query.get("key"));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(png);
                }
            } else if (path.equals("qrcode/scan") && logins.containsKey(query.get("key"))) {
                JsonObject user = new JsonObject();
                user.addProperty("user_id", Integer.parseInt(query.get("user_id")));
                user.addProperty("nickname", query.getOrDefault("nickname", ""));
                user.addProperty("email", query.getOrDefault("email", ""));
                logins.get(query.get("key")).user = user;
                reply(exchange, 200, "ok", null);
            } else if (path.equals("login")) {
                Login login = logins.get(query.containsKey("qrcode_key") ? query.get("qrcode_key") : query.get("hash_key"));
                if (login == null) {
                    reply(exchange, 404, "no such key", null);
                } else if (login.user == null) {
                    reply(exchange, 401, "not scanned yet", null);
                } else {
                    logins.remove(login.key);
                    logins.remove(login.hashKey);
                    reply(exchange, 200, "ok", userInfo(login.user, query.getOrDefault("language", "")));
                }
            } else {
                reply(exchange, 404, "not found", null);
            }
        } catch (Exception e) {
            reply(exchange, 400, String.valueOf(e), null);
        } finally {
            exchange.close();
        }
    }

    private static JsonObject userInfo(JsonObject scanned, String language) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject user = scanned.deepCopy();
        user.addProperty("avatar", "");
        user.addProperty("country_code", "");
        user.addProperty("created_at", now);
        user.addProperty("has_password", 0);
        user.addProperty("is_insider", 0);
        user.addProperty("language", language);
        user.addProperty("last_login_time", now);
        user.addProperty("region", "");
        user.addProperty("status", 1);
        user.add("tags", new JsonArray());
        user.addProperty("telephone", "");
        JsonObject info = new JsonObject();
        info.addProperty("api_token", UUID.randomUUID().toString());
        info.addProperty("identity_token", UUID.randomUUID().toString());
        info.add("user", user);
        return info;
    }

    private static byte[] qrImage(String text) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String message, JsonObject data) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", data);
        }
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
