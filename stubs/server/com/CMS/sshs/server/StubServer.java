// Stand-in for the app's web API server (the real one can't be had here): answers the JSON
// API from stubs/server/data.json and serves stubs/server/files/, on 127.0.0.1 only.
package com.CMS.sshs.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public final class StubServer {
    private static final String[] PROFILE_FIELDS = {"email", "id", "name", "receipt_no", "phone",
        "username", "image", "role", "access_token", "first_time_loginp", "login_status",
        "last_login", "snid", "created_at", "updated_at"};
    private static final Map<String, JsonObject> TOKENS = new HashMap<>();
    private static HttpServer server;
    private static volatile String base;
    private static JsonObject data;

    /** Binds on the first call; every call reloads the data file and forgets all tokens. */
    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            server.createContext("/", StubServer::handle);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            // started from a daemon thread so that the dispatcher thread is a daemon too
            CompletableFuture.runAsync(server::start, pool).join();
        }
        String json = Files.readString(Paths.get("stubs/server/data.json"));
        data = new JsonParser().parse(json).getAsJsonObject();
        TOKENS.clear();
    }

    /** Stops answering, as a server that can't be reached; the next start binds again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                String name = path.substring(7);
                Path file = Paths.get("stubs/server/files", name);
                if (name.contains("/") || !Files.isRegularFile(file)) {
                    send(ex, 404, obj("error", "Not found"));
                } else {
                    String type = name.endsWith(".wav") ? "audio/wav"
                            : name.endsWith(".pdf") ? "application/pdf"
                            : name.endsWith(".png") ? "image/png" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(file));
                }
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
            api(ex, ex.getRequestMethod() + " " + path, body.getAsJsonObject(),
                    ex.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            send(ex, 400, obj("error", "Bad request"));
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("fallthrough")
    private static synchronized void api(HttpExchange ex, String route, JsonObject body, String auth)
            throws IOException {
        JsonObject member = findMember(str(body, "email"));
        JsonObject me = auth != null && auth.startsWith("Bearer ") ? TOKENS.get(auth.substring(7)) : null;
        if (me == null && route.matches("GET /api/(myprofile|memberpages)"
                + "|POST /api/(update-profile|change-password|change-level)")) {
            send(ex, 401, obj("error", "Unauthenticated."));
            return;
        }
        boolean ok;
        switch (route) {
            case "POST /api/login":
            case "POST /api/social-login":
                String pw = member == null ? null : str(member, "password");
                ok = route.endsWith("/login") ? pw != null && pw.equals(str(body, "password"))
                        : member != null && member.getAsJsonArray("social_ids").contains(body.get("social_id"));
                send(ex, ok ? 200 : 401, ok ? token(member) : obj("error", "Unauthorised"));
                break;
            case "POST /api/social-register":
                ok = member == null;
                send(ex, ok ? 200 : 409, ok ? token(register(str(body, "email"), str(body, "social_id")))
                        : obj("error", "The email has already been taken."));
                break;
            case "POST /api/forgot-password":
                ok = member != null;
                send(ex, ok ? 200 : 404, ok ? obj("success", "We have e-mailed your password reset link!")
                        : obj("error", "We can't find a user with that e-mail address."));
                break;
            case "GET /api/memberpages":
                JsonArray levels = new JsonArray();
                for (JsonElement item : data.getAsJsonArray("levels")) {
                    JsonObject level = item.getAsJsonObject().deepCopy();
                    JsonElement locked = level.remove("locked");
                    if (locked != null && locked.getAsBoolean()) {
                        boolean bought = me.getAsJsonArray("purchases").contains(level.get("level_id"));
                        level.addProperty("is_purchased", bought ? "1" : "0");
                    }
                    levels.add(level);
                }
                JsonObject pages = obj("page_content", data.get("page_content"));
                pages.add("levels", levels);
                send(ex, 200, pages);
                break;
            case "POST /api/change-password":
                String old = str(me, "password");
                ok = old != null && old.equals(str(body, "old_password"));
                if (ok) {
                    me.addProperty("password", str(body, "password"));
                }
                send(ex, ok ? 200 : 403, ok ? obj("success", "Password changed")
                        : obj("error", "Wrong old password"));
                break;
            case "POST /api/change-level":
                JsonArray purchases = me.getAsJsonArray("purchases");
                JsonPrimitive levelId = new JsonPrimitive(str(body, "level_id"));
                purchases.remove(levelId);
                if ("1".equals(str(body, "is_purchased"))) {
                    purchases.add(levelId);
                }
                send(ex, 200, obj("success", "Level updated"));
                break;
            case "POST /api/update-profile":
                for (String key : new String[] {"name", "phone"}) {
                    if (str(body, key) != null) {
                        me.getAsJsonObject("profile").addProperty(key, str(body, key));
                    }
                }
                // fall through: reply with the updated profile
            case "GET /api/myprofile":
                JsonObject out = new JsonObject();
                for (String key : PROFILE_FIELDS) {
                    String value = str(me.getAsJsonObject("profile"), key);
                    out.addProperty(key, value == null ? "" : value);
                }
                send(ex, 200, obj("success", out));
                break;
            default:
                send(ex, 404, obj("error", "Not found"));
        }
    }

    private static JsonObject register(String email, String socialId) {
        int id = 0;
        for (JsonElement m : data.getAsJsonArray("members")) {
            String other = str(m.getAsJsonObject().getAsJsonObject("profile"), "id");
            id = Math.max(id, Integer.parseInt(other));
        }
        String name = email.substring(0, Math.max(0, email.indexOf('@')));
        JsonObject profile = obj("email", email); // fields left out are sent as ""
        profile.addProperty("id", String.valueOf(id + 1));
        profile.addProperty("name", name);
        profile.addProperty("username", name);
        profile.addProperty("role", "member");
        JsonObject member = obj("email", email);
        member.add("password", null);
        member.add("social_ids", new JsonArray());
        member.getAsJsonArray("social_ids").add(socialId);
        member.add("purchases", new JsonArray());
        member.add("profile", profile);
        data.getAsJsonArray("members").add(member);
        return member;
    }

    private static JsonObject findMember(String email) {
        for (JsonElement m : data.getAsJsonArray("members")) {
            if (email != null && email.equals(str(m.getAsJsonObject(), "email"))) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject token(JsonObject member) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, member);
        return obj("success", obj("token", token));
    }

    /** A JSON object with one member; a String value becomes a JSON string. */
    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof String ? new JsonPrimitive((String) value) : (JsonElement) value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        send(ex, code, "application/json; charset=utf-8", bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
