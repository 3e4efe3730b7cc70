package openplatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

/** Stand-in for Kuaishou's open platform: grants codes, trades them for random tokens, serves user info. */
public class OpenPlatformServer {
    private final String appId;
    private final String appSecret;
    private final Map<String, Map<String, Object>> codes = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public OpenPlatformServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Binds 127.0.0.1 on a free port; returns the base URL. */
    public String start() throws IOException {
        // This serves plain HTTP on loopback, where the real platform serves HTTPS.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/oauth2/access_token", this::accessToken);
        route("/openapi/user_info", this::userInfo);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A one-time code for this user, as the app gets it when the user agrees. */
    public synchronized String grant(Map<String, Object> userInfo) {
        String code = randomText();
        codes.put(code, userInfo);
        return code;
    }

    private synchronized Map<String, Object> accessToken(Map<String, String> query) {
        if (!appId.equals(query.get("app_id")) || !appSecret.equals(query.get("app_secret"))) {
            return reply(100200101, "invalid_client", "wrong app_id or app_secret");
        }
        Map<String, Object> user = codes.remove(query.get("code"));
        if (user == null) {
            return reply(100200102, "invalid_grant", "unknown or used code");
        }
        String token = randomText();
        tokens.put(token, user);
        Map<String, Object> answer = reply(1, null, null);
        answer.put("access_token", token);
        // Each exchange mints a fresh random open_id, so the same user gets a different open_id on
        // every login, unlike the real platform, where a user's open_id stays the same within one
        // app.
        answer.put("open_id", randomText());
        // Tokens are kept until the server stops and never expire here, though expires_in is
        // reported, and the refresh_token is neither stored nor accepted by any route.
        answer.put("expires_in", 172800);
        answer.put("token_type", "bearer");
        answer.put("refresh_token", randomText());
        return answer;
    }

    private synchronized Map<String, Object> userInfo(Map<String, String> query) {
        Map<String, Object> user = tokens.get(query.get("access_token"));
        if (!appId.equals(query.get("app_id")) || user == null) {
            return reply(100200103, "invalid_token", "unknown access_token for this app");
        }
        Map<String, Object> answer = reply(1, null, null);
        answer.put("user_info", user);
        return answer;
    }

    private static Map<String, Object> reply(int result, String error, String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("result", result);
        if (error != null) {
            answer.put("error", error);
            answer.put("error_msg", message);
        }
        return answer;
    }

    private void route(String path, Function<Map<String, String>, Map<String, Object>> handler) {
        server.createContext(path, exchange -> {
            byte[] body = new JSONObject(handler.apply(query(exchange))).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private String randomText() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
