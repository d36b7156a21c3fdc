package com.bradafen.hcweb.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the servers the app calls, which can't be had here: the travel portal's
 * destination search (GET /AutoUniversal.ashx, answered from destinations.json beside this class)
 * and ipapi's country look-up (GET /api/check, answered from the table of caller addresses and
 * countries the server is started with). One HTTP server on 127.0.0.1; useAsProxy() sends the
 * app's http requests, to any host, here.
 */
public class StandInServer {

    private final HttpServer server;
    private final JsonArray destinations;
    private final Map<String, String> countries;

    public StandInServer(Map<String, String> countries) throws IOException {
        this.countries = countries;
        try (InputStream in = StandInServer.class.getResourceAsStream("destinations.json")) {
            destinations = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/AutoUniversal.ashx", this::searchDestinations);
        server.createContext("/api/check", this::checkCountry);
        server.start();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /** Destinations whose name starts with the search text, case-insensitively, at most limit. */
    private void searchDestinations(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        JsonArray found = new JsonArray();
        for (JsonElement destination : destinations) {
            if (found.size() < limit && destination.getAsJsonObject().get("n").getAsString().toLowerCase(Locale.ROOT).startsWith(search)) {
                found.add(destination);
            }
        }
        answer(exchange, 200, found.toString());
    }

    /** The country of the caller's address; an address the table lacks is not found. */
    private void checkCountry(HttpExchange exchange) throws IOException {
        String country = countries.get(exchange.getRemoteAddress().getAddress().getHostAddress());
        if (country == null) {
            answer(exchange, 404, "{\"success\": false}");
        } else {
            answer(exchange, 200, "{\"country_code\": \"" + country + "\"}");
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
