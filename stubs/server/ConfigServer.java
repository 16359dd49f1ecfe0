/*
 * Stand-in for the app's config server (ApiService.BASE_URL), which can't be had here. It runs on
 * its own on the JDK's HTTP server:  java stubs/server/ConfigServer.java PORT [DATA_FILE]
 *   GET  /api/get_data/{package}  {"flag", "message", "data": [{"key", "value"}, ...]} from the
 *        data file (stubs/server/config-data.txt) for a package it lists; flag false for others.
 *   POST /api/install  form fields app_name and p_name: records the install, flag true; flag false
 *        when a field is missing.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigServer {
    private final HttpServer http;
    /** package name to its lines of "key\tvalue", in the file's order */
    private final Map<String, List<String[]>> data = new LinkedHashMap<>();
    private final List<String> installs = Collections.synchronizedList(new ArrayList<>());

    /**
     * Listens on 127.0.0.1; port 0 takes a free one (getPort tells which).
     */
    public ConfigServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t", 3);
            if (line.startsWith("#") || parts.length < 3) {
                continue;
            }
            data.computeIfAbsent(parts[0], p -> new ArrayList<>()).add(new String[]{parts[1], parts[2]});
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/get_data/", this::getData);
        http.createContext("/api/install", this::install);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "app_name/p_name" of each install recorded, oldest first */
    public List<String> getInstalls() {
        return installs;
    }

    public void stop() {
        http.stop(0);
    }

    private void getData(HttpExchange exchange) throws IOException {
        String pkg = exchange.getRequestURI().getPath().substring("/api/get_data/".length());
        List<String[]> items = data.get(pkg);
        if (!exchange.getRequestMethod().equals("GET") || items == null) {
            reply(exchange, "{\"flag\":false,\"message\":\"unknown package\",\"data\":[]}");
            return;
        }
        StringBuilder json = new StringBuilder("{\"flag\":true,\"message\":\"ok\",\"data\":[");
        for (int i = 0; i < items.size(); i++) {
            json.append(i > 0 ? "," : "").append("{\"key\":").append(quote(items.get(i)[0]))
                    .append(",\"value\":").append(quote(items.get(i)[1])).append('}');
        }
        reply(exchange, json.append("]}").toString());
    }

    private void install(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String appName = form.get("app_name");
        String pName = form.get("p_name");
        if (!exchange.getRequestMethod().equals("POST") || appName == null || pName == null) {
            reply(exchange, "{\"flag\":false,\"message\":\"app_name and p_name are required\"}");
            return;
        }
        installs.add(appName + "/" + pName);
        System.out.println("install recorded: " + appName + " " + pName);
        reply(exchange, "{\"flag\":true,\"message\":\"install recorded\"}");
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/config-data.txt");
        ConfigServer server = new ConfigServer(port, dataFile);
        System.out.println("config server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
