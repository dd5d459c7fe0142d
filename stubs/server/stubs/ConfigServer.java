// Stand-in for the config server the app fetches its ad config from. It answers
// GET <base path>api/queryConfigByKey?key=... on loopback from a JSON data file that maps each key
// to its answer; an unknown key gets code 404.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenratro.meter.two.entity.ApiConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ConfigServer implements AutoCloseable {
    public static final String DATA = "stubs/server/config.json";
    private static final String BASE_PATH = URI.create(ApiConfig.baseUrl).getPath();

    private final JsonObject configs;
    private final HttpServer server;

    public ConfigServer(int port, Path data) throws IOException {
        configs = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH + "api/queryConfigByKey", this::answer);
        server.start();
    }

    /**
     * The value for the app's api.baseUrl setting.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String key = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].equals("key")) {
                key = URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        JsonElement config = key == null ? null : configs.get(key);
        byte[] body = (config != null ? config.toString() : "{\"code\":404,\"msg\":\"no config for this key\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ConfigServer server = new ConfigServer(port, Paths.get(args.length > 1 ? args[1] : DATA));
        System.out.println("config server at " + server.baseUrl());
    }
}
