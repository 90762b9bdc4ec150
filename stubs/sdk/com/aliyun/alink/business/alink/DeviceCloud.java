/*
 * Keeps every lock, its status values and its bound accounts in insertion-ordered maps, which
 * get() fills lazily from the seed resource; reset() only drops the instance, so the next get()
 * reloads the seed. answer() first requires a logged-in adaptor and takes its user id as the
 * caller, strips the name prefixes, and either returns JSON data or throws a Failure whose
 * sub-code ALinkBusinessEx passes to onFailed. The data is null when there is nothing to return,
 * including an empty device list. Status reads and writes through answer fail as offline for locks
 * marked offline, while the public lock-level setters skip all account checks.
 */
package com.aliyun.alink.business.alink;

import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.aliyun.alink.business.login.IAlinkLoginAdaptor;
import com.aliyun.alink.sdk.net.anet.api.persistentnet.EventDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the device cloud behind the SDK: a plain in-memory device cloud, not the real SDK.
 * It holds the locks and their bound accounts, starts from the seed file "/seed.json" and answers
 * ALinkBusinessEx requests for the logged-in account. Runs and tests play the locks' part through
 * the public methods (add and bind locks, read and set status values, push a status change).
 */
public class DeviceCloud {
    /** Failure sub-codes; 103, 3206 and 10003 are the cloud's own. */
    static final int NOT_LOGGED_IN = 401, NOT_ALLOWED = 403, NOT_FOUND = 404, OFFLINE = 103,
            BAD_QR_KEY = 3206, ALREADY_BOUND = 10003;

    static class Failure extends Exception {
        final int subCode;

        Failure(int subCode) {
            this.subCode = subCode;
        }
    }

    static class Lock {
        String uuid, mac, model, displayName, nickName = "", thumbnail = "";
        boolean online;
        final Map<String, String> status = new LinkedHashMap<>();
        final Map<String, String> accounts = new LinkedHashMap<>();
    }

    private static DeviceCloud instance;
    private final Map<String, Lock> locks = new LinkedHashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, String> qrKeys = new HashMap<>();

    /** The singleton, loaded from the seed on first use. */
    public static synchronized DeviceCloud get() {
        if (instance == null) {
            instance = new DeviceCloud();
            instance.load();
        }
        return instance;
    }

    /** Back to the seed state. */
    public static synchronized void reset() {
        instance = null;
    }

    private void load() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                DeviceCloud.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            names.put(a.get("phone").getAsString(), a.get("name").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("locks")) {
            JsonObject o = e.getAsJsonObject();
            String uuid = o.get("uuid").getAsString();
            addLock(uuid, o.get("mac").getAsString(), o.get("model").getAsString(),
                    o.get("displayName").getAsString(), o.get("online").getAsBoolean());
            Lock l = locks.get(uuid);
            l.nickName = o.get("nickName").getAsString();
            l.thumbnail = o.get("thumbnail").getAsString();
            for (Map.Entry<String, JsonElement> s : o.getAsJsonObject("status").entrySet()) {
                l.status.put(s.getKey(), s.getValue().getAsString());
            }
            for (Map.Entry<String, JsonElement> s : o.getAsJsonObject("accounts").entrySet()) {
                l.accounts.put(s.getKey(), s.getValue().getAsString());
            }
        }
    }

    public void addLock(String uuid, String mac, String model, String displayName, boolean online) {
        Lock l = new Lock();
        l.uuid = uuid;
        l.mac = mac;
        l.model = model;
        l.displayName = displayName;
        l.online = online;
        locks.put(uuid, l);
    }

    /** managerFlag "0" binds as admin, "1" as member. */
    public void bind(String uuid, String account, String managerFlag) {
        locks.get(uuid).accounts.put(account, managerFlag);
    }

    public String status(String uuid, String key) {
        return locks.get(uuid).status.get(key);
    }

    public void setStatus(String uuid, String key, String value) {
        locks.get(uuid).status.put(key, value);
    }

    /** The lock reports all its status values to the push listeners, on the calling thread. */
    public void pushStatus(String uuid) {
        JsonObject params = new JsonObject(), payload = new JsonObject();
        params.add("data", status(locks.get(uuid)));
        payload.add("params", params);
        EventDispatcher.getInstance().dispatch("open.callback.unify.deviceStatusChange", payload.toString());
    }

    private JsonObject status(Lock l) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> s : l.status.entrySet()) {
            JsonObject v = new JsonObject();
            v.addProperty("value", s.getValue());
            o.add(s.getKey(), v);
        }
        o.addProperty("uuid", l.uuid);
        return o;
    }

    private JsonObject info(Lock l, String account) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", l.uuid);
        o.addProperty("nickName", l.nickName);
        o.addProperty("displayName", l.displayName);
        o.addProperty("mac", l.mac);
        o.addProperty("model", l.model);
        o.addProperty("thumbnail", l.thumbnail);
        o.addProperty("managerFlag", l.accounts.get(account));
        JsonArray rel = new JsonArray();
        for (Map.Entry<String, String> a : l.accounts.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("auid", a.getKey());
            r.addProperty("name", names.containsKey(a.getKey()) ? names.get(a.getKey()) : a.getKey());
            r.addProperty("managerFlag", a.getValue());
            rel.add(r);
        }
        o.add("relAccounts", rel);
        return o;
    }

    /** A lock bound to account. */
    private Lock mine(Object uuid, String account) throws Failure {
        Lock l = locks.get(uuid);
        if (l == null || !l.accounts.containsKey(account)) {
            throw new Failure(NOT_FOUND);
        }
        return l;
    }

    private static JsonObject one(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** The data of the answer to method ("mtop.openalink." names), or a Failure. */
    Object answer(String method, Map<String, Object> p) throws Failure {
        IAlinkLoginAdaptor adaptor = AlinkLoginBusiness.getInstance().getAdaptor();
        if (adaptor == null || !adaptor.isLogin()) {
            throw new Failure(NOT_LOGGED_IN);
        }
        String me = adaptor.getUserID();
        Lock l;
        switch (method.replace("mtop.openalink.", "").replace("app.core.", "")) {
            case "devices.getbyuser":
                JsonArray list = new JsonArray();
                for (Lock k : locks.values()) {
                    if (k.accounts.containsKey(me)) {
                        list.add(info(k, me));
                    }
                }
                return list.size() == 0 ? null : list;
            case "device.getdetail":
                return info(mine(p.get("uuid"), me), me);
            case "device.get.status":
                l = mine(p.get("uuid"), me);
                if (!l.online) {
                    throw new Failure(OFFLINE);
                }
                return status(l);
            case "device.set.status":
                l = mine(p.get("uuid"), me);
                if (!l.online) {
                    throw new Failure(OFFLINE);
                }
                JsonObject set = JsonParser.parseString(String.valueOf(p.get("setParams"))).getAsJsonObject();
                for (Map.Entry<String, JsonElement> s : set.entrySet()) {
                    l.status.put(s.getKey(), s.getValue().getAsJsonObject().get("value").getAsString());
                }
                return null;
            case "device.update.info":
                mine(p.get("uuid"), me).nickName = String.valueOf(p.get("nickName"));
                return null;
            case "user.saveqr":
                l = mine(p.get("uuid"), me);
                String key = UUID.randomUUID().toString().replace("-", "");
                qrKeys.put(key, l.uuid);
                return one("qrKey", key);
            case "user.scanqr":
                l = locks.get(qrKeys.get(p.get("qrKey")));
                if (l == null) {
                    throw new Failure(BAD_QR_KEY);
                }
                if (l.accounts.containsKey(me)) {
                    throw new Failure(ALREADY_BOUND);
                }
                l.accounts.put(me, "1");
                return one("uuid", l.uuid);
            case "user.unbinddevice":
                mine(p.get("uuid"), me).accounts.remove(me);
                return null;
            case "uc.unbind.by.manager":
                l = mine(p.get("uuid"), me);
                if (!"0".equals(l.accounts.get(me))) {
                    throw new Failure(NOT_ALLOWED);
                }
                if (l.accounts.remove(String.valueOf(p.get("destAuid"))) == null) {
                    throw new Failure(NOT_FOUND);
                }
                return null;
            case "message.history.action":
                return null;
            default:
                throw new Failure(NOT_FOUND);
        }
    }
}
