// Stand-in (stubs/) for the app's servers and the Android host, for the tests and the start.
package com.wellerex.host;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement of the app's servers on 127.0.0.1, answering from the database stand-in: the REST
 * sessions endpoint, the weather endpoint (from observations.json, the nearest place within
 * MAX_DISTANCE_KM) and the live-measurement socket. start() points the app's settings at it.
 */
public class Backend {

    static final double MAX_DISTANCE_KM = 150;
    private static Backend running;

    private final Gson gson = new Gson();
    private final List<Map<String, Object>> observations;
    private HttpServer http;
    private SocketIOServer socket;
    private boolean watching;

    private Backend() {
        observations = gson.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/observations.json")),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    /**
     * Starts the servers once for the process and sets wellerex.server, wellerex.weather and
     * wellerex.socket to them.
     */
    public static synchronized void start() throws IOException {
        if (running != null) {
            return;
        }
        Backend backend = new Backend();
        backend.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.http.createContext("/session.json", backend.sessions());
        backend.http.createContext("/forecast/", backend.forecast());
        backend.http.start();
        String address = "http://127.0.0.1:" + backend.http.getAddress().getPort();
        System.setProperty("wellerex.server", address);
        System.setProperty("wellerex.weather", address + "/");

        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(freePort());
        backend.socket = new SocketIOServer(configuration);
        backend.socket.start();
        System.setProperty("wellerex.socket", "http://127.0.0.1:" + configuration.getPort());
        running = backend;
    }

    /**
     * Emits the live events for changes of session/ from now on. The database stand-in tells its
     * listeners on the main looper, so call this on the thread that runs it.
     */
    public static synchronized void watchSessions() {
        if (running.watching) {
            return;
        }
        running.watching = true;
        final SocketIOServer socket = running.socket;
        final Set<String> known = new HashSet<>();
        Object sessions = FirebaseDatabase.getInstance().getReference("session").get().getResult().getValue();
        if (sessions instanceof Map) {
            known.addAll(((Map<String, Object>) sessions).keySet());
        }
        FirebaseDatabase.getInstance().getReference("session").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previous) {
                if (known.add(snapshot.getKey())) {
                    socket.getBroadcastOperations().sendEvent("measurement_added", message(snapshot));
                }
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previous) {
                boolean finished = snapshot.hasChild("timeEnd");
                socket.getBroadcastOperations().sendEvent(finished ? "measurement_finished" : "measurement_updating", message(snapshot));
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                known.remove(snapshot.getKey());
                Map<String, Object> message = new HashMap<>();
                message.put("key", snapshot.getKey());
                socket.getBroadcastOperations().sendEvent("measurement_removed", message);
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previous) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * How many apps are connected to the live-measurement socket.
     */
    public static synchronized int socketClients() {
        return running.socket.getAllClients().size();
    }

    private static Map<String, Object> message(DataSnapshot snapshot) {
        Map<String, Object> message = new HashMap<>();
        message.put("key", snapshot.getKey());
        message.put("data", snapshot.getValue());
        return message;
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return probe.getLocalPort();
        }
    }

    /**
     * GET /session.json?orderBy="child"&startAt=value: the sessions whose child is at least value.
     */
    private HttpHandler sessions() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                // Only orderBy and startAt are read, so any other filter in the query, such as
                // endAt, equalTo or limitToFirst, is ignored, whereas the Realtime Database REST
                // API applies them; startAt must also be a number here, because a quoted string
                // makes Double.parseDouble throw, while the REST API accepts string bounds.
                String orderBy = query.containsKey("orderBy") ? query.get("orderBy").replace("\"", "") : null;
                double startAt = query.containsKey("startAt") ? Double.parseDouble(query.get("startAt")) : Double.NEGATIVE_INFINITY;
                Object all = FirebaseDatabase.getInstance().getReference("session").get().getResult().getValue();
                Map<String, Object> answer = new LinkedHashMap<>();
                if (all instanceof Map) {
                    for (Map.Entry<String, Object> entry : ((Map<String, Object>) all).entrySet()) {
                        Object value = orderBy == null ? null : ((Map<String, Object>) entry.getValue()).get(orderBy);
                        // A child value that is not a number never passes this check, whereas the
                        // REST API orders strings and objects after all numbers, so a numeric
                        // startAt there also returns sessions whose child is a string or an
                        // object.
                        if (orderBy == null || (value instanceof Number && ((Number) value).doubleValue() >= startAt)) {
                            answer.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                send(exchange, 200, gson.toJson(answer));
            }
        };
    }

    /**
     * GET /forecast/lat,lon: {"currently": observation of the nearest place}, or 404.
     */
    private HttpHandler forecast() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] position = exchange.getRequestURI().getPath().substring("/forecast/".length()).split(",");
                double lat = Double.parseDouble(position[0]);
                double lon = Double.parseDouble(position[1]);
                Map<String, Object> nearest = null;
                double nearestKm = MAX_DISTANCE_KM;
                for (Map<String, Object> observation : observations) {
                    double km = distanceKm(lat, lon, (Double) observation.get("lat"), (Double) observation.get("lon"));
                    if (km <= nearestKm) {
                        nearestKm = km;
                        nearest = observation;
                    }
                }
                if (nearest == null) {
                    send(exchange, 404, "{\"error\":\"no observations near " + lat + "," + lon + "\"}");
                    return;
                }
                Map<String, Object> answer = new HashMap<>();
                answer.put("currently", nearest);
                send(exchange, 200, gson.toJson(answer));
            }
        };
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
