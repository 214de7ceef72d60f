/*
 * Status is true, and the token is recorded, only when app_id and device_token are both non-empty
 * form fields; any other post gets status false. The app list is reread from disk on every
 * request.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.u.securekeys.SecureEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend server, on the host and port that the settings' URLs name.
 * Register records a device token; the app list is read from stubs/backend/apps.json.
 */
public class BackendServer {
    public static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static HttpServer start() throws IOException {
        URI register = URI.create(SecureEnvironment.getString("api_gcm"));
        HttpServer server = HttpServer.create(new InetSocketAddress(register.getHost(), register.getPort()), 0);
        server.createContext(register.getPath(), exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            boolean status = !form.getOrDefault("app_id", "").isEmpty() && !form.getOrDefault("device_token", "").isEmpty();
            if (status) {
                tokens.add(form.get("device_token"));
            }
            reply(exchange, "{\"status\":" + status + "}");
        });
        server.createContext(URI.create(SecureEnvironment.getString("api_apps")).getPath(),
                exchange -> reply(exchange, new String(Files.readAllBytes(Paths.get("stubs/backend/apps.json")), StandardCharsets.UTF_8)));
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
