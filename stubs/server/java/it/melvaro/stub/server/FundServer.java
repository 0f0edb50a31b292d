package it.melvaro.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Stand-in for the fund's server, which cannot be had here: a small HTTP server on this machine
 * (JDK HttpServer, JSON through Gson). Its data are the JSON files of stubs/server/data, read
 * afresh by each instance; what the app sends (privacy choice, DDR, bookings, passwords) is kept
 * in memory by that instance, and every answer is computed from the data and the request.
 * Each part of the app has its calls registered by its own XxxRoutes class.
 */
public final class FundServer {

    /** Answers a request; the value returned is sent as JSON, a {@link Reply} with its status. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    public final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final Map<String, Object> state = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> users;

    private FundServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        users = gson.fromJson(data("users"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        GuestRoutes.register(this);
        LoginRoutes.register(this);
        ProfiloRoutes.register(this);
        StruttureRoutes.register(this);
        DdrRoutes.register(this);
        PraticheRoutes.register(this);
        PicRoutes.register(this);
        PrenotazioneRoutes.register(this);
    }

    /** Starts a server on the loopback address; port 0 takes a free one. */
    public static FundServer start(int port) throws IOException {
        FundServer server = new FundServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    public void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    /** The parsed JSON file /fund-data/NAME.json, a new copy on each call. */
    public JsonElement data(String name) {
        InputStream in = FundServer.class.getResourceAsStream("/fund-data/" + name + ".json");
        if (in == null) {
            throw new IllegalArgumentException("no data file " + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** The users of users.json, as this instance keeps them (changes stay until it stops). */
    public List<Map<String, Object>> users() {
        return users;
    }

    public Map<String, Object> user(String username) {
        for (Map<String, Object> u : users) {
            if (String.valueOf(u.get("username")).equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    public String newSession(Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    Map<String, Object> session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** An object kept by this instance under KEY, made by FACTORY the first time. */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> factory) {
        return (T) state.computeIfAbsent(key, k -> factory.get());
    }

    /** The claims (pratiche) of a member: DDRs and bookings are recorded here. */
    public List<Map<String, Object>> pratiche(String username) {
        Map<String, List<Map<String, Object>>> all = state("pratiche", ConcurrentHashMap::new);
        return all.computeIfAbsent(username.toUpperCase(), k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            Request req = new Request(this, exchange);
            Route route = routes.get(req.method + " " + req.path);
            if (route == null) {
                status = 404;
                body = Reply.error("Servizio non trovato: " + req.path);
            } else if (req.path.startsWith("user/") && req.user() == null) {
                status = 401;
                body = Reply.error("Sessione non valida");
            } else {
                body = route.handle(req);
            }
        } catch (Exception e) {
            status = 500;
            body = Reply.error(String.valueOf(e.getMessage()));
        }
        if (body instanceof Reply) {
            status = ((Reply) body).status;
            body = ((Reply) body).body;
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server on the port of the app's url_server resource (18080) until killed. */
    public static void main(String[] args) throws IOException {
        FundServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Fund server stand-in on " + s.getUrl());
    }
}
