// Stand-in for the OpenA cloud server that com.belderix.opena.sdk calls: the paths of its
// Configuration, answered from an in-memory state loaded from seed.json. A verification code is
// "sent" by writing it to the log.
package com.belderix.opena.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class OpenAServer {
    private final long started = System.currentTimeMillis();
    private final Map<String, JsonObject> accounts = new HashMap<>(), locks = new HashMap<>();
    // codes: the ones still usable; sent: the last one sent to each number, used or not
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>(), sent = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private JsonArray banners;
    private HttpServer http;

    public static OpenAServer start(int port) {
        OpenAServer s = new OpenAServer();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                OpenAServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            s.newAccount(a.get("phone").getAsString(), a.get("password").getAsString(), a.get("name").getAsString(),
                    a.get("avatar").getAsString(), a.get("pushAccept").getAsBoolean());
        }
        for (JsonElement e : seed.getAsJsonArray("locks")) {
            s.locks.put(e.getAsJsonObject().get("uuid").getAsString(), e.getAsJsonObject());
        }
        s.banners = seed.getAsJsonArray("banners");
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized String lastCodeSentTo(String phone) {
        return sent.get(phone);
    }

    /** The push client id last bound for the account, or null. */
    public synchronized String pushClientOf(String phone) {
        JsonObject a = accounts.get(phone);
        return a == null || !a.has("client_id") ? null : a.get("client_id").getAsString();
    }

    /** Files a message from the lock, as the cloud does when the lock reports one. */
    public synchronized void addMessage(String uuid, String content, long minutesAgo) {
        JsonObject m = new JsonObject();
        m.addProperty("push_type", 1);
        m.addProperty("push_content", content);
        m.addProperty("minutesAgo", minutesAgo);
        lock(uuid).getAsJsonArray("messages").add(m);
    }

    public void stop() {
        http.stop(0);
    }

    private JsonObject newAccount(String phone, String password, String name, String avatar, boolean accept) {
        JsonObject a = new JsonObject();
        a.addProperty("user_telephone", phone);
        a.addProperty("user_name", name);
        a.addProperty("user_avatar", avatar);
        a.addProperty("password", password);
        a.addProperty("accept", accept);
        a.add("feedback", new JsonArray());
        accounts.put(phone, a);
        return a;
    }

    // a lock first met here (bound after Wi-Fi set-up) starts with no users, records or messages
    private JsonObject lock(String uuid) {
        return locks.computeIfAbsent(uuid, k -> {
            JsonObject l = new JsonObject();
            l.addProperty("uuid", k);
            l.add("accounts", new JsonObject());
            l.add("users", new JsonArray());
            l.add("records", new JsonArray());
            l.add("messages", new JsonArray());
            return l;
        });
    }

    private static JsonObject user(JsonObject lock, String id) {
        for (JsonElement u : lock.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("UserId").getAsString().equals(id)) return u.getAsJsonObject();
        }
        return null;
    }

    private long time(JsonObject seeded) {
        return started - seeded.get("minutesAgo").getAsLong() * 60000;
    }

    // newest first, 20 a page, page from 1
    private static JsonArray page(List<JsonObject> list, String key, String page) {
        list.sort((a, b) -> Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong()));
        JsonArray out = new JsonArray();
        int from = (Integer.parseInt(page == null ? "1" : page) - 1) * 20;
        for (int i = from; i < Math.min(from + 20, list.size()); i++) out.add(list.get(i));
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read()) != -1; ) bytes.write(n);
        byte[] body = bytes.toByteArray();
        if (path.startsWith("img/")) {
            byte[] img = images.get(path);
            send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
            return;
        }
        Map<String, String> q = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            for (String p : ex.getRequestURI().getRawQuery().split("&")) {
                String[] kv = p.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonObject b = body.length == 0 || path.equals("api/user/img") ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject msg = new JsonObject();
        int code = 0, status = 200;
        synchronized (this) {
            JsonObject acc = accounts.get(tokens.get(ex.getRequestHeaders().getFirst("Authorization")));
            String phone = q.get("account"), route = ex.getRequestMethod() + " " + path;
            if (route.equals("GET api/get_verify_code")) {
                String c = String.format("%06d", new Random().nextInt(1000000));
                codes.put(phone, c);
                sent.put(phone, c);
                System.out.println("OpenAServer: verification code " + c + " sent to " + phone);
            } else if (route.equals("GET api/get_token")) {
                JsonObject a = accounts.get(phone);
                if (q.containsKey("verify_code")) {
                    if (!q.get("verify_code").equals(codes.get(phone))) code = 10000;
                    else {
                        codes.remove(phone);
                        if (a == null) newAccount(phone, "", "", "", true);
                    }
                } else if (a == null) code = 10009;
                else if (!a.get("password").getAsString().equals(q.get("password"))) code = 10004;
                if (code == 0) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, phone);
                    msg.addProperty("token", token);
                }
            } else if (acc == null) {
                code = status = 401;
            } else if (route.startsWith("PUT api/user/device_user/")) {
                JsonObject lock = lock(path.substring(path.lastIndexOf('/') + 1));
                JsonObject u = user(lock, b.get("UserId").getAsString());
                if (u == null) {
                    lock.getAsJsonArray("users").add(u = new JsonObject());
                    u.add("UserId", b.get("UserId"));
                }
                for (String k : new String[]{"UserName", "UserAvatar", "UserType"}) {
                    if (b.has(k)) u.add(k, b.get(k));
                }
            } else if (route.equals("PUT api/user/reset_password")) {
                acc.add("password", b.get("user_password"));
            } else if (route.equals("GET api/user/message")) {
                for (Map.Entry<String, JsonElement> e : acc.entrySet()) {
                    if (e.getKey().startsWith("user_")) msg.add(e.getKey(), e.getValue());
                }
            } else if (route.equals("PUT api/user/message")) {
                for (Map.Entry<String, JsonElement> e : b.entrySet()) acc.add(e.getKey(), e.getValue());
            } else if (route.equals("GET api/user/device_days_record")) {
                JsonObject lock = lock(q.get("device"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : lock.getAsJsonArray("records")) {
                    long t = time(e.getAsJsonObject());
                    if (t < System.currentTimeMillis() - Long.parseLong(q.get("days")) * 86400000L) continue;
                    JsonObject r = new JsonObject(), lu = new JsonObject(),
                            u = user(lock, e.getAsJsonObject().get("UserId").getAsString());
                    if (u != null) {
                        lu.add("UserName", u.get("UserName"));
                        lu.add("UserType", u.get("UserType"));
                    }
                    r.add("user", lu);
                    r.addProperty("msg_time", t);
                    list.add(r);
                }
                msg.add("data", page(list, "msg_time", q.get("page")));
            } else if (route.equals("GET api/user/device/message")) {
                String me = acc.get("user_telephone").getAsString(), device = q.get("device_id"), type = q.get("push_type");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject lock : locks.values()) {
                    String uuid = lock.get("uuid").getAsString();
                    if (!lock.getAsJsonObject("accounts").has(me) || device != null && !device.equals(uuid)) continue;
                    for (JsonElement e : lock.getAsJsonArray("messages")) {
                        JsonObject m = e.getAsJsonObject(), r = new JsonObject();
                        if (type != null && !type.equals(m.get("push_type").getAsString())) continue;
                        long t = time(m);
                        r.addProperty("device_id", uuid);
                        r.add("push_content", m.get("push_content"));
                        r.addProperty("timestamp", t);
                        r.addProperty("updated_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)));
                        list.add(r);
                    }
                }
                msg.addProperty("total", list.size());
                msg.add("data", page(list, "timestamp", q.get("page")));
            } else if (route.equals("GET api/user/push/accept")) {
                msg.add("accept", acc.get("accept"));
            } else if (route.equals("PUT api/user/push/accept")) {
                acc.add("accept", b.get("accept"));
            } else if (route.equals("POST api/user/feedback")) {
                acc.getAsJsonArray("feedback").add(b);
            } else if (route.equals("POST api/user/push/bind")) {
                acc.add("client_id", b.get("client_id"));
            } else if (route.equals("POST api/user/device/bind")) {
                // managerFlag "0" is the admin
                lock(b.get("device_id").getAsString()).getAsJsonObject("accounts")
                        .addProperty(b.get("phone").getAsString(), b.get("admin").getAsInt() == 1 ? "0" : "1");
            } else if (route.equals("DELETE api/user/device/bind")) {
                lock(b.get("device_id").getAsString()).getAsJsonObject("accounts").remove(b.get("phone").getAsString());
            } else if (route.equals("GET scroll")) {
                msg.add("data", banners);
            } else if (route.equals("POST api/user/img")) {
                // multipart/form-data: the bytes of the part named "file"
                String s = new String(body, StandardCharsets.ISO_8859_1), type = ex.getRequestHeaders().getFirst("Content-Type");
                int from = s.indexOf("\r\n\r\n", s.indexOf("name=\"file\"")) + 4;
                int to = s.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), from);
                String name = "img/" + (images.size() + 1) + ".png";
                images.put(name, s.substring(from, to).getBytes(StandardCharsets.ISO_8859_1));
                msg.addProperty("url", url() + name);
            } else {
                code = status = 404;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("message", code == 0 ? msg : new JsonObject());
        send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
