/*
 * Stand-in for the app's back end, which can't be had here: a small HTTP server on this machine
 * that serves the six calls of ApiClient.apiInterface, and the product photos, computing every
 * answer from data.json beside it. A request without an Authorization header gets 401.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Path DIR = Paths.get("stubs", "server", "backend");
    private static final Pattern PLACES = Pattern.compile(".*/places/([^/]+)$");

    private final HttpServer server;
    private final JsonObject data;

    public BackendServer(String host, int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                Files.newInputStream(DIR.resolve("data.json")), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.contains("/img/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("photo.png")));
            return;
        }
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            send(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement answer;
        Matcher places = PLACES.matcher(path);
        if (path.endsWith("/products/categories")) {
            answer = data.get("categories");
        } else if (path.endsWith("/geo/cities")) {
            answer = data.get("cities");
        } else if (path.endsWith("/products/predictivesearch")) {
            answer = names();
        } else if (path.endsWith("/products")) {
            answer = products(query.get("categories"), query.get("pattern"), exchange.getRequestHeaders().getFirst("Host"));
        } else if (places.matches()) {
            answer = places(places.group(1), exchange.getRequestHeaders().getFirst("X-Geolocation"));
        } else {
            send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray names() {
        JsonArray out = new JsonArray();
        for (JsonElement product : data.getAsJsonArray("products")) {
            out.add(product.getAsJsonObject().get("name"));
        }
        return out;
    }

    /** The products of a category, or those whose name holds the pattern, case aside. */
    private JsonArray products(String category, String pattern, String host) {
        JsonArray out = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            boolean match = category != null
                    ? product.getAsJsonArray("categories").contains(new JsonPrimitive(category))
                    : pattern != null && product.get("name").getAsString().toLowerCase(Locale.ROOT)
                    .contains(pattern.toLowerCase(Locale.ROOT));
            if (match) {
                JsonObject copy = new JsonParser().parse(product.toString()).getAsJsonObject();
                copy.addProperty("imgUrl", "http://" + host + product.get("imgUrl").getAsString());
                out.add(copy);
            }
        }
        return out;
    }

    /** The places that stock a product, with its availability there and, given one, the distance. */
    private JsonArray places(String code, String geolocation) {
        double[] origin = parse(geolocation);
        Map<String, String> productNames = new HashMap<>();
        for (JsonElement product : data.getAsJsonArray("products")) {
            productNames.put(product.getAsJsonObject().get("_id").getAsString(),
                    product.getAsJsonObject().get("name").getAsString());
        }
        JsonArray out = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            JsonObject stock = place.getAsJsonObject("stock");
            if (!stock.has(code)) {
                continue;
            }
            JsonObject copy = new JsonObject();
            for (String key : new String[]{"_id", "name", "address", "loc", "bundle"}) {
                if (place.has(key)) {
                    copy.add(key, place.get(key));
                }
            }
            copy.add("availCode", stock.get(code));
            JsonArray found = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : stock.entrySet()) {
                JsonObject foundProduct = new JsonObject();
                foundProduct.addProperty("name", productNames.get(entry.getKey()));
                foundProduct.add("availCode", entry.getValue());
                found.add(foundProduct);
            }
            copy.add("foundProducts", found);
            if (origin != null) {
                JsonArray coordinates = place.getAsJsonObject("loc").getAsJsonArray("coordinates");
                int metres = (int) Math.round(haversine(origin[0], origin[1],
                        coordinates.get(1).getAsDouble(), coordinates.get(0).getAsDouble()));
                JsonObject distance = new JsonObject();
                distance.addProperty("value", metres);
                distance.addProperty("str", metres < 1000 ? metres + " m"
                        : String.format(Locale.ROOT, "%.1f km", metres / 1000.0));
                copy.add("distance", distance);
            }
            out.add(copy);
        }
        return out;
    }

    /** "latitude,longitude", or null when absent or not two numbers. */
    private static double[] parse(String geolocation) {
        if (geolocation == null) {
            return null;
        }
        String[] parts = geolocation.split(",");
        try {
            return parts.length == 2
                    ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())}
                    : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                out.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
