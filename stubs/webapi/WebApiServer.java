// Stand-in for the city guide's web API (https://cityguide.example/api/v1/), which can't be had
// here: a small HTTP server on loopback that answers from data.json and the files beside it.
// Every request is recorded and printed as a line.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WebApiServer {
    private static final String ROOT = "/api/v1/";

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer mServer;
    private final File mFolder;
    private final JSONObject mData;

    /** Starts on a free loopback port, serving the data of the given folder. */
    public WebApiServer(File folder) throws IOException, JSONException {
        mFolder = folder;
        mData = new JSONObject(new String(Files.readAllBytes(new File(folder, "data.json").toPath()), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(ROOT, this::handle);
        mServer.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + ROOT;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        String[] segments = path.split("/");
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String line = exchange.getRequestMethod() + " " + path + (params.isEmpty() ? "" : " " + params);
        requests.add(line);
        System.out.println("web API: " + line);
        try {
            if (segments[0].equals("files") && segments.length == 2) {
                File file = new File(mFolder, "files/" + segments[1]);
                if (file.isFile()) {
                    send(exchange, 200, segments[1].endsWith(".png") ? "image/png" : "audio/wav", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else if (segments.length == 2 && segments[1].equals("categories")) {
                answer(exchange, categories(segments[0]));
            } else if (segments.length == 2 && segments[1].equals("objects")) {
                answer(exchange, objects(segments[0], params));
            } else if (segments[0].equals("object") || segments[0].equals("device")) {
                answer(exchange, new JSONArray());
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException | NumberFormatException | NullPointerException e) {
            send(exchange, 200, "application/json", "{\"status\":\"INVALID_REQUEST\",\"results\":[]}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONArray categories(String lang) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray categories = mData.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = localize(categories.getJSONObject(i), lang);
            category.put("icon", getAddress() + "files/" + category.getString("icon"));
            result.put(category);
        }
        return result;
    }

    private JSONArray objects(String lang, Map<String, String> params) throws JSONException {
        double latitude = Double.parseDouble(params.get("latitude"));
        double longitude = Double.parseDouble(params.get("longitude"));
        double radius = Double.parseDouble(params.get("radius"));
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            throw new NumberFormatException("not a position: " + latitude + ", " + longitude);
        }
        JSONArray result = new JSONArray();
        JSONArray places = mData.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = localize(places.getJSONObject(i), lang);
            if (distance(latitude, longitude, place.getDouble("lat"), place.getDouble("lng")) > radius) {
                continue;
            }
            for (String key : new String[]{"audio", "pictures"}) {
                Object value = place.opt(key);
                if (value instanceof String) {
                    place.put(key, getAddress() + "files/" + value);
                } else if (value instanceof JSONArray) {
                    JSONArray urls = new JSONArray();
                    for (int j = 0; j < ((JSONArray) value).length(); j++) {
                        urls.put(getAddress() + "files/" + ((JSONArray) value).getString(j));
                    }
                    place.put(key, urls);
                }
            }
            result.put(place);
        }
        return result;
    }

    /** A copy in which every {"en": ..., "ru": ...} value is the text of the language asked for. */
    private static JSONObject localize(JSONObject item, String lang) throws JSONException {
        JSONObject copy = new JSONObject(item.toString());
        for (java.util.Iterator<String> keys = item.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject texts = item.optJSONObject(key);
            if (texts != null && texts.has("en")) {
                copy.put(key, texts.get(lang.equals("ru") ? "ru" : "en"));
            }
        }
        return copy;
    }

    /** Metres between two points, on a sphere of the Earth's mean radius. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new TreeMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private void answer(HttpExchange exchange, JSONArray results) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("status", "OK");
        body.put("results", results);
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
