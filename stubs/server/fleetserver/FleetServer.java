// Stand-in for the fleet server: the back office's REST API that Rest and RestClient call, which
// can't be had here. A small working replacement on 127.0.0.1 at a free port, started in-process by
// the example and the tests; it computes every answer from the request and its data file,
// stubs/fleet-data.json (vehicles, routes, parkings, violations). Its GPX track is made of straight
// legs between the given points, a stand-in for road routing, with a track point at least every
// TRACK_STEP metres, so that every place on the route is within VIOLATION_RANGE of one.
package fleetserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FleetServer {
    public static final File DATA_FILE = new File("stubs/fleet-data.json");
    /** The app's date format (CustomDateSerializer). */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String[] PARKING_FLAGS = {"camera", "electricity", "fenced", "food", "lighting", "gas", "paid",
            "placetosleep", "shower", "wash", "wc", "wifi", "works247", "medic", "repair"};
    private static final int TRACK_STEP = 200;
    private static final int PARKING_RANGE = 2000;
    private static final int VIOLATION_RANGE = 200;

    private static FleetServer shared;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private JsonObject data;
    private final List<JsonObject> logs = new ArrayList<>();

    private FleetServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once, points the app's renrerex.api.url setting at it, and loads its data
     * afresh, so each caller begins from the data file.
     */
    public static synchronized FleetServer start() throws IOException {
        if (shared == null) {
            shared = new FleetServer();
            System.setProperty("renrerex.api.url", "http://127.0.0.1:" + shared.server.getAddress().getPort() + "/");
        }
        shared.data = shared.gson.fromJson(new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        shared.logs.clear();
        return shared;
    }

    /** The log entries received, each with its time read back as timeMillis. */
    public List<JsonObject> getLogs() {
        return logs;
    }

    public JsonObject getVehicle(int id) {
        return find("vehicles", "id", id);
    }

    private JsonObject find(String list, String key, int id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static class Answer extends Exception {
        final int status;

        Answer(int status) {
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            reply = serve(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), body,
                    ex.getRequestHeaders().getFirst("Authorization"));
        } catch (Answer a) {
            status = a.status;
            reply = "";
        } catch (RuntimeException e) {
            status = 400;
            reply = "";
        }
        System.out.println("fleet server: " + ex.getRequestMethod() + " " + path + " " + status);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "application/gpx+xml" : "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String serve(String method, String path, Map<String, String> query, String body, String auth) throws Answer {
        Matcher m;
        if (method.equals("GET") && (m = match("/routes/routeplan/routeById/(\\d+)", path)) != null) {
            return gson.toJson(routeOf(m.group(1), auth));
        }
        if (method.equals("GET") && (m = match("/routes/routeplan/activeweb/(\\d+)", path)) != null) {
            JsonObject vehicle = vehicleOf(m.group(1), auth);
            for (JsonElement e : data.getAsJsonArray("routes")) {
                JsonObject route = e.getAsJsonObject();
                if (route.get("active").getAsBoolean() && route.get("vehicle").getAsInt() == vehicle.get("id").getAsInt()) {
                    return gson.toJson(route);
                }
            }
            throw new Answer(404);
        }
        if (method.equals("POST") && (m = match("/routes/route/calculategpx/(\\d+)/(\\d+)/(\\d+)", path)) != null) {
            vehicleOf(m.group(1), auth);
            JsonObject point = null;
            for (JsonElement e : routeOf(m.group(2), auth).getAsJsonArray("routePoints")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(m.group(3))) {
                    point = e.getAsJsonObject();
                }
            }
            if (point == null) {
                throw new Answer(404);
            }
            JsonObject from = gson.fromJson(body, JsonObject.class);
            return gpx(List.of(latLon(from, "lat", "lng"), latLon(point, "latitude", "longitude")));
        }
        if (method.equals("POST") && (m = match("/routes/route/calculategpxtopoint/(\\d+)/(\\d+)", path)) != null) {
            vehicleOf(m.group(1), auth);
            routeOf(m.group(2), auth);
            List<double[]> points = new ArrayList<>();
            for (JsonElement e : gson.fromJson(body, JsonArray.class)) {
                points.add(latLon(e.getAsJsonObject(), "lat", "lng"));
            }
            return gpx(points);
        }
        if (method.equals("POST") && (m = match("/routes/route/routePreviewGpx/(\\d+)", path)) != null) {
            return gpx(routePoints(routeOf(m.group(1), auth)));
        }
        if (method.equals("GET") && (m = match("/routes/route/(\\d+)/parkings", path)) != null) {
            List<double[]> track = track(routePoints(routeOf(m.group(1), auth)));
            JsonArray near = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("parkings")) {
                double[] at = latLon(e.getAsJsonObject(), "lat", "lng");
                if (distance(track.get(nearest(track, at)), at) <= PARKING_RANGE) {
                    near.add(e);
                }
            }
            return gson.toJson(near);
        }
        if (method.equals("POST") && path.equals("/navigation/ping")) {
            JsonObject vehicle = vehicleOf(query.get("trpr"), auth);
            vehicle.addProperty("osmandStatus", query.get("osmandStatus"));
            return "";
        }
        if (method.equals("POST") && path.equals("/authentication/tablet/imei")) {
            String imei = query(body).get("imei");
            for (JsonElement e : data.getAsJsonArray("vehicles")) {
                JsonObject vehicle = e.getAsJsonObject();
                if (vehicle.get("imei").getAsString().equals(imei)) {
                    vehicle.addProperty("token", "token-" + UUID.randomUUID());
                    JsonObject reply = new JsonObject();
                    reply.add("token", vehicle.get("token"));
                    return gson.toJson(reply);
                }
            }
            throw new Answer(401);
        }
        if (method.equals("POST") && path.equals("/logs/")) {
            JsonObject log = gson.fromJson(body, JsonObject.class);
            try {
                log.addProperty("timeMillis", new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(log.get("time").getAsString()).getTime());
            } catch (ParseException | NullPointerException e) {
                throw new Answer(400);
            }
            logs.add(log);
            return "";
        }
        throw new Answer(404);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private JsonObject vehicleOf(String id, String auth) throws Answer {
        JsonObject vehicle = id == null ? null : getVehicle(Integer.parseInt(id));
        if (vehicle == null) {
            throw new Answer(404);
        }
        if (!("Bearer " + vehicle.get("token").getAsString()).equals(auth)) {
            throw new Answer(401);
        }
        return vehicle;
    }

    /** A route, for the bearer of its vehicle's token. */
    private JsonObject routeOf(String id, String auth) throws Answer {
        JsonObject route = find("routes", "id", Integer.parseInt(id));
        if (route == null) {
            throw new Answer(404);
        }
        vehicleOf(route.get("vehicle").getAsString(), auth);
        return route;
    }

    private static List<double[]> routePoints(JsonObject route) {
        List<double[]> points = new ArrayList<>();
        for (JsonElement e : route.getAsJsonArray("routePoints")) {
            points.add(latLon(e.getAsJsonObject(), "latitude", "longitude"));
        }
        return points;
    }

    private static double[] latLon(JsonObject o, String lat, String lon) {
        return new double[]{o.get(lat).getAsDouble(), o.get(lon).getAsDouble()};
    }

    /** Great-circle distance in metres. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Straight legs between the points, with a track point at least every TRACK_STEP metres. */
    private static List<double[]> track(List<double[]> via) {
        List<double[]> track = new ArrayList<>();
        track.add(via.get(0));
        for (int i = 1; i < via.size(); i++) {
            double[] a = via.get(i - 1);
            double[] b = via.get(i);
            int steps = (int) Math.ceil(distance(a, b) / TRACK_STEP);
            for (int k = 1; k <= steps; k++) {
                track.add(new double[]{a[0] + (b[0] - a[0]) * k / steps, a[1] + (b[1] - a[1]) * k / steps});
            }
        }
        return track;
    }

    private static int nearest(List<double[]> track, double[] p) {
        int nearest = 0;
        for (int i = 1; i < track.size(); i++) {
            if (distance(track.get(i), p) < distance(track.get(nearest), p)) {
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * The track through the points, then a parking element for each parking within PARKING_RANGE of
     * it and a violation element for each violation within VIOLATION_RANGE, with no white space
     * between elements (ParseGpx reads every text token).
     */
    private String gpx(List<double[]> via) {
        List<double[]> track = track(via);
        double[] along = new double[track.size()];
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\" creator=\"fleet server stand-in\"><trk><trkseg>");
        for (int i = 0; i < track.size(); i++) {
            along[i] = i == 0 ? 0 : along[i - 1] + distance(track.get(i - 1), track.get(i));
            sb.append("<trkpt lat=\"").append(track.get(i)[0]).append("\" lon=\"").append(track.get(i)[1]).append("\"/>");
        }
        sb.append("</trkseg></trk>");
        for (JsonElement e : data.getAsJsonArray("parkings")) {
            JsonObject p = e.getAsJsonObject();
            double[] at = latLon(p, "lat", "lng");
            int turn = nearest(track, at);
            long fromRoad = Math.round(distance(track.get(turn), at));
            if (fromRoad <= PARKING_RANGE) {
                long toTurn = Math.round(along[turn]);
                sb.append("<parking lat=\"").append(at[0]).append("\" lon=\"").append(at[1]).append("\">");
                element(sb, "id", p.get("id").getAsString());
                element(sb, "name", p.get("name").getAsString());
                element(sb, "address", p.get("address").getAsString());
                for (String flag : PARKING_FLAGS) {
                    element(sb, flag, p.get(flag).getAsString());
                }
                element(sb, "distToPoint", String.valueOf(toTurn + fromRoad));
                element(sb, "distToTurn", String.valueOf(toTurn));
                element(sb, "distFromRoadToPoint", String.valueOf(fromRoad));
                element(sb, "parkingSpots", p.get("parkingSpots").getAsString());
                sb.append("</parking>");
            }
        }
        for (JsonElement e : data.getAsJsonArray("violations")) {
            JsonObject v = e.getAsJsonObject();
            double[] at = latLon(v, "lat", "lng");
            if (distance(track.get(nearest(track, at)), at) <= VIOLATION_RANGE) {
                sb.append("<violation lat=\"").append(at[0]).append("\" lon=\"").append(at[1]).append("\">");
                element(sb, "name", "Violation: " + v.get("type").getAsString() + "|" + v.get("limit").getAsString());
                sb.append("</violation>");
            }
        }
        return sb.append("</gpx>").toString();
    }

    private static void element(StringBuilder sb, String tag, String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        sb.append('<').append(tag).append('>').append(escaped).append("</").append(tag).append('>');
    }
}
