// Stand-in for the app's backend server: a small working replacement of the service at
// R.string.service_host_address (http://127.0.0.1:38080/). It serves the app's path strings
// ("/app/<name>") from in-memory state seeded from the class-path resource /backend_seed.json:
// accounts with SMS codes and session tokens, bound vehicles with their state, track, faults and
// messages, personal settings, feedback and the app version record with its update file.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements HttpHandler {
    public static final int PORT = 38080;
    public static final String UPDATE_PATH = "/app/download/update.apk";
    private static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;
    private static final Set<String> PUBLIC = Set.of("login", "register", "getRegisterSms",
            "getFindPasswordCode", "getFindPassword", "getVersion");
    private static final Set<String> SESSION = Set.of("loginOut", "setJalias", "saveHandsetMaker",
            "appGetData", "cmdDown", "getNowGps", "getHisGpsMin", "getPersonalSettings",
            "setSavePersonalSettings", "getBikeInfoByUserId", "getAllColor", "saveOrUpdateUserBike",
            "setFences", "switchElectricFence", "getRealtimeFault", "getQueryNewestExpByImei",
            "getQueyExpByImei", "readHisNewGps", "delExpByTypeAndId", "batchUpdateForRead",
            "batchUpdateForDel", "saveFeed");
    // command -> {vehicle field, value the car reports}; LOCATECAR/REALTIMEREPORT only report.
    private static final Map<String, String[]> COMMANDS = Map.of(
            "CENTERLOCKON", new String[] {"ctrlcentersts", "0"}, "CENTERLOCKOFF", new String[] {"ctrlcentersts", "1"},
            "UPWINDOW", new String[] {"windowsts", "1"}, "DOWNWINDOW", new String[] {"windowsts", "0"},
            "LOCATECAR", new String[0], "REALTIMEREPORT", new String[0]);
    private static final String[] BIKE = {"vin", "no", "color", "emName", "emCardno"};
    private static final String[] PERSONAL = {"userId", "phone", "nickname", "gender", "headPortrait",
            "latitude", "longitude", "radius", "fenceSwitch"};
    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static BackendServer running;

    private final JsonObject seed;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();    // phone -> account
    private final Map<String, Map<String, String>> vehicles = new LinkedHashMap<>(); // vin -> state
    private final Map<String, List<String[]>> tracks = new HashMap<>();               // vin -> {time, lon, lat}
    private final Map<String, List<Map<String, String>>> messages = new HashMap<>();  // vin -> newest first
    private final Map<String, String> tokens = new HashMap<>();                      // live token -> phone
    private final Map<String, String> pendingCodes = new HashMap<>();                // phone -> unused SMS code
    private final Map<String, String> lastCodes = new HashMap<>();                   // phone -> last SMS code
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();  // path name -> params
    private final Random random = new Random();
    private JsonObject version;
    private int nextMessageId;
    private HttpServer http;

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend_seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread so that the dispatcher thread is a daemon too and the
        // server never keeps a test JVM alive; main() waits on its own.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server once per JVM (class loader) and returns the running one. */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** Stops listening (the backend is down); the next start() starts a fresh one. */
    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    /** Back to the seed state: accounts, vehicles, tracks and messages; no tokens, codes or records. */
    public synchronized void reset() {
        users.clear(); vehicles.clear(); tracks.clear(); messages.clear(); tokens.clear();
        pendingCodes.clear(); lastCodes.clear(); received.clear();
        nextMessageId = 1001;
        version = seed.getAsJsonObject("version").deepCopy();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            Map<String, String> u = strings(e.getAsJsonObject());
            users.put(u.get("phone"), u);
        }
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("vehicles")) {
            JsonObject o = e.getAsJsonObject();
            String vin = o.get("vin").getAsString();
            Map<String, String> v = newVehicle(vin, now - o.get("updatedMinutesAgo").getAsLong() * MINUTE);
            v.putAll(strings(o));
            v.remove("updatedMinutesAgo");
            List<String[]> points = new ArrayList<>();
            for (JsonElement t : o.getAsJsonArray("track")) {
                JsonObject s = t.getAsJsonObject();
                String day = format("yyyy-MM-dd", now - s.get("daysAgo").getAsLong() * DAY);
                long from = parse(day + " " + s.get("from").getAsString()), to = parse(day + " " + s.get("to").getAsString());
                JsonArray a = s.getAsJsonArray("start"), b = s.getAsJsonArray("end");
                for (long at = from; at <= to; at += s.get("everyMinutes").getAsLong() * MINUTE) {
                    double f = (double) (at - from) / (to - from);
                    double lon = a.get(0).getAsDouble() + f * (b.get(0).getAsDouble() - a.get(0).getAsDouble())
                            + 0.0015 * Math.sin(f * Math.PI * 3);
                    double lat = a.get(1).getAsDouble() + f * (b.get(1).getAsDouble() - a.get(1).getAsDouble());
                    points.add(new String[] {time(at), coordinate(lon), coordinate(lat)});
                }
            }
            points.sort((x, y) -> x[0].compareTo(y[0]));
            tracks.put(vin, points);
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement m : o.getAsJsonArray("messages")) {
                Map<String, String> msg = strings(m.getAsJsonObject());
                msg.put("id", String.valueOf(nextMessageId++));
                msg.put("no", v.get("no"));
                msg.put("dtTime", time(now - Long.parseLong(msg.remove("minutesAgo")) * MINUTE));
                list.add(msg);
            }
            list.sort((x, y) -> y.get("dtTime").compareTo(x.get("dtTime")));
            messages.put(vin, list);
        }
    }

    /** The last SMS code issued to that phone (also printed as "SMS to <phone>: <code>"). */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Parameter maps received on a path ("saveFeed", "app/saveFeed" or "/app/saveFeed"), oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        String name = path.replaceFirst("^/?app/", "");
        return new ArrayList<>(received.getOrDefault(name, List.of()));
    }

    /** A copy of the vehicle's state (ctrlcentersts, windowsts, lastupdtime, ...), null when unknown. */
    public synchronized Map<String, String> vehicle(String vin) {
        Map<String, String> v = vehicles.get(vin);
        return v == null ? null : new HashMap<>(v);
    }

    /** A copy of the account (password, nickname, fence, vin, registrationId, alias, ...), null when unknown. */
    public synchronized Map<String, String> account(String phone) {
        Map<String, String> u = users.get(phone);
        return u == null ? null : new HashMap<>(u);
    }

    /** Logs the phone in as the login path does and returns the new session token. */
    public synchronized String issueToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    public synchronized void setVersion(int code, String name, boolean forced) {
        version.addProperty("versionCode", code);
        version.addProperty("versionName", name);
        version.addProperty("isForced", forced);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(UPDATE_PATH)) {
                // The update file is 4096 bytes made here on each request, not a package built
                // from the app.
                byte[] apk = new byte[4096];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
                send(ex, "application/vnd.android.package-archive", apk);
                return;
            }
            String name = path.replaceFirst("^/app/", "");
            Map<String, String> p = params(ex);
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) token = p.getOrDefault("token", "");
            JsonObject reply = null;
            synchronized (this) {
                if (PUBLIC.contains(name) || SESSION.contains(name)) {
                    received.computeIfAbsent(name, k -> new ArrayList<>()).add(p);
                    reply = PUBLIC.contains(name) ? publicAnswer(name, p) : sessionAnswer(name, p, token);
                }
            }
            if (reply == null) ex.sendResponseHeaders(404, -1);
            else send(ex, "application/json;charset=utf-8", reply.toString().getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JsonObject publicAnswer(String name, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        Map<String, String> u = users.get(phone);
        switch (name) {
            case "login": {
                if (u == null || !u.get("password").equals(p.get("password"))) return reply("1", "用户名或密码错误");
                Map<String, String> v = vehicles.get(u.get("vin"));
                JsonObject r = reply("0", "登录成功");
                r.addProperty("token", issueToken(phone));
                r.addProperty("userId", u.get("userId"));
                r.addProperty("vin", v == null ? "" : v.get("vin"));
                r.addProperty("bluetooth", v == null ? "" : v.get("bluetooth"));
                r.addProperty("status", v == null ? "0" : v.get("status"));
                r.addProperty("hasBindDevice", v != null);
                return r;
            }
            case "getFindPasswordCode":
                if (u == null) return reply("1", "该手机号未注册");
                // fall through: issue the code
            case "getRegisterSms": {
                String code = String.format("%06d", random.nextInt(1_000_000));
                pendingCodes.put(phone, code);
                lastCodes.put(phone, code);
                // No text message is sent: the code only goes to standard output and lastCodes,
                // where lastSmsCode reads it.
                System.out.println("SMS to " + phone + ": " + code);
                return withStatus(reply("0", "验证码已发送"));
            }
            case "register": {
                if (u != null) return reply("1", "该手机号已注册");
                if (!useCode(phone, p.get("code"))) return reply("1", "验证码错误");
                int userId = 10000;
                for (Map<String, String> other : users.values()) userId = Math.max(userId, Integer.parseInt(other.get("userId")));
                Map<String, String> n = new HashMap<>();
                for (String k : new String[] {"nickname", "gender", "headPortrait", "latitude", "longitude", "radius", "vin", "alias"}) n.put(k, "");
                n.put("phone", phone);
                n.put("password", p.getOrDefault("password", ""));
                n.put("userId", String.valueOf(userId + 1));
                n.put("registrationId", p.getOrDefault("registrationId", ""));
                n.put("fenceSwitch", "0");
                users.put(phone, n);
                return withStatus(reply("0", "注册成功"));
            }
            case "getFindPassword":
                if (u == null) return reply("1", "该手机号未注册");
                if (!useCode(phone, p.get("code"))) return reply("1", "验证码错误");
                u.put("password", p.getOrDefault("password", ""));
                return reply("0", "密码修改成功");
            default: { // getVersion
                JsonObject r = reply("0", "成功");
                version.entrySet().forEach(e -> r.add(e.getKey(), e.getValue().deepCopy()));
                r.addProperty("appUrl", "http://127.0.0.1:" + PORT + UPDATE_PATH);
                return r;
            }
        }
    }

    private JsonObject sessionAnswer(String name, Map<String, String> p, String token) {
        String phone = tokens.get(token);
        if (phone == null) return reply("401", "登录已失效，请重新登录");
        Map<String, String> u = users.get(phone), v = vehicles.get(u.get("vin"));
        JsonObject r = reply("0", "成功");
        switch (name) {
            case "loginOut":
                tokens.remove(token);
                return reply("0", "退出成功");
            case "setJalias":
                u.put("alias", p.getOrDefault("alias", ""));
                return r;
            case "saveHandsetMaker":
                u.put("registrationId", p.getOrDefault("regid", ""));
                u.put("os", p.getOrDefault("os", ""));
                return r;
            case "appGetData":
                r.add("data", v == null ? JsonNull.INSTANCE : vehicleJson(v));
                return r;
            case "cmdDown": {
                String[] change = COMMANDS.get(p.getOrDefault("cmd", ""));
                if (v == null) return reply("1", "未绑定车辆");
                if (change == null) return reply("1", "未知指令");
                if (change.length > 0 && !"1".equals(v.get("status"))) return reply("1", "设备不支持此功能");
                if (change.length > 0) v.put(change[0], change[1]);
                v.put("lastupdtime", time(now()));
                r = reply("0", "指令下发成功");
                r.add("data", vehicleJson(v));
                return r;
            }
            case "getNowGps": {
                JsonObject g = v == null ? null : new JsonObject();
                if (g != null) {
                    for (String k : new String[] {"vin", "longitude", "lat"}) g.addProperty(k, v.get(k));
                    g.addProperty("time", v.get("lastupdtime"));
                    g.addProperty("lastupdatetime", v.get("lastupdtime"));
                    g.addProperty("speed", 0);
                }
                r.add("gps", g == null ? JsonNull.INSTANCE : g);
                return r;
            }
            case "getHisGpsMin": {
                String day = p.getOrDefault("day", "");
                if (day.isEmpty()) day = format("yyyy-MM-dd", now());
                String from = minute(day, p.get("bg_time"), "00:00") + ":00", to = minute(day, p.get("end_time"), "23:59") + ":59";
                JsonArray gps = new JsonArray();
                for (String[] t : v == null ? List.<String[]>of() : tracks.getOrDefault(v.get("vin"), List.of())) {
                    if (t[0].compareTo(from) >= 0 && t[0].compareTo(to) <= 0) gps.add(String.join(",", t));
                }
                r.add("gps", gps);
                return r;
            }
            case "getPersonalSettings":
                for (String k : PERSONAL) r.addProperty(k, u.getOrDefault(k, ""));
                return r;
            case "setSavePersonalSettings":
                for (String k : new String[] {"nickname", "gender", "headPortrait"}) if (p.containsKey(k)) u.put(k, p.get(k));
                return reply("0", "保存成功");
            case "setFences":
                for (String k : new String[] {"latitude", "longitude", "radius"}) u.put(k, p.getOrDefault(k, ""));
                return reply("0", "设置成功");
            case "switchElectricFence": {
                Map<String, String> owner = u;
                String vin = p.getOrDefault("vin", "");
                for (Map<String, String> other : users.values()) if (!vin.isEmpty() && vin.equals(other.get("vin"))) owner = other;
                owner.put("fenceSwitch", "1".equals(p.get("fenceSwitch")) ? "1" : "0");
                return reply("0", "1".equals(owner.get("fenceSwitch")) ? "电子围栏已开启" : "电子围栏已关闭");
            }
            case "getBikeInfoByUserId": {
                JsonObject e = new JsonObject();
                for (String k : BIKE) e.addProperty(k, v == null ? "" : v.get(k));
                r = intReply(0, "成功");
                r.add("userEntity", e);
                return r;
            }
            case "getAllColor":
                r.add("colorList", seed.get("colorList").deepCopy());
                return r;
            case "saveOrUpdateUserBike": {
                String vin = p.getOrDefault("vin", "").trim();
                for (Map<String, String> other : users.values()) {
                    if (other != u && vin.equals(other.get("vin"))) return intReply(1, "该车辆已被其他用户绑定");
                }
                Map<String, String> bike = vehicles.containsKey(vin) ? vehicles.get(vin) : newVehicle(vin, now());
                for (String k : BIKE) if (p.containsKey(k)) bike.put(k, p.get(k));
                u.put("vin", vin);
                r = intReply(0, "保存成功");
                r.addProperty("status", Integer.parseInt(bike.get("status")));
                return r;
            }
            case "getRealtimeFault": {
                JsonObject f = v == null ? null : new JsonObject();
                if (f != null) {
                    int alarms = 0;
                    f.addProperty("id", Integer.parseInt(v.get("id")));
                    f.addProperty("vin", v.get("vin"));
                    f.addProperty("time", v.get("faulttime"));
                    f.addProperty("lastupdtime", v.get("faulttime"));
                    for (int i = 1; i <= 19; i++) {
                        String k = String.format("commalm%02d", i);
                        f.addProperty(k, v.get(k));
                        if (!"0".equals(v.get(k))) alarms++;
                    }
                    f.addProperty("almflag", alarms > 0 ? "1" : "0");
                }
                r.add("tbiAlarmDataEntity", f == null ? JsonNull.INSTANCE : f);
                return r;
            }
            case "getQueryNewestExpByImei":
            case "getQueyExpByImei": {
                List<Map<String, String>> all = new ArrayList<>();
                for (Map<String, String> m : v == null ? List.<Map<String, String>>of() : messages.getOrDefault(v.get("vin"), List.of())) {
                    if (name.equals("getQueyExpByImei") || !"true".equals(m.get("read"))) all.add(m);
                }
                int page = Math.max(1, number(p.get("page"), 1)), size = Math.max(1, number(p.get("size"), 10));
                JsonArray list = new JsonArray();
                for (Map<String, String> m : all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Long.parseLong(m.get("id")));
                    for (String k : new String[] {"type", "lat", "lon", "no", "dtTime", "address"}) o.addProperty(k, m.get(k));
                    list.add(o);
                }
                r.addProperty("totalPage", (all.size() + size - 1) / size);
                r.add("list", list);
                return r;
            }
            case "readHisNewGps":
            case "delExpByTypeAndId":
                mark(v, p.get("id"), p.get("type"), name.startsWith("del"));
                return r;
            case "batchUpdateForRead":
            case "batchUpdateForDel":
                for (JsonElement e : JsonParser.parseString(p.getOrDefault("expDtoList", "[]")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    mark(v, o.get("id").getAsString(), o.get("type").getAsString(), name.endsWith("Del"));
                }
                return r;
            default: // saveFeed: the form, file count and names are kept in received("saveFeed")
                return reply("0", "提交成功");
        }
    }

    /** Marks read or deletes the vehicle's message; the app's list screens hand id and type to
     *  parameters named the other way round, so either order of the two values is accepted. */
    private void mark(Map<String, String> v, String id, String type, boolean delete) {
        if (v == null) return;
        List<Map<String, String>> list = messages.getOrDefault(v.get("vin"), new ArrayList<>());
        for (Map<String, String> m : new ArrayList<>(list)) {
            boolean hit = m.get("id").equals(id) && m.get("type").equals(type) || m.get("id").equals(type) && m.get("type").equals(id);
            if (hit && delete) list.remove(m);
            else if (hit) m.put("read", "true");
        }
    }

    private Map<String, String> newVehicle(String vin, long updated) {
        Map<String, String> v = strings(seed.getAsJsonObject("vehicleDefaults"));
        v.put("vin", vin);
        v.put("id", String.valueOf(vehicles.size() + 1));
        v.put("lastupdtime", time(updated));
        v.put("faulttime", time(updated));
        vehicles.put(vin, v);
        return v;
    }

    private static JsonObject vehicleJson(Map<String, String> v) {
        JsonObject d = new JsonObject();
        d.addProperty("id", Integer.parseInt(v.get("id")));
        for (String k : new String[] {"vin", "soc", "status", "ctrlcentersts", "windowsts", "longitude", "lat", "lastupdtime"}) {
            d.addProperty(k, v.get(k));
        }
        d.addProperty("totalmileage", Integer.parseInt(v.get("totalmileage")));
        d.addProperty("speed", 0);
        d.addProperty("time", v.get("lastupdtime"));
        d.addProperty("lastupdatetime", v.get("lastupdtime"));
        return d;
    }

    private boolean useCode(String phone, String code) {
        if (code == null || !code.equals(pendingCodes.get(phone))) return false;
        pendingCodes.remove(phone);
        return true;
    }

    private static JsonObject reply(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject intReply(int code, String msg) {
        JsonObject r = reply("", msg);
        r.addProperty("code", code);
        return r;
    }

    private static JsonObject withStatus(JsonObject r) {
        r.addProperty("status", "200");
        return r;
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        }
        return m;
    }

    /** Query parameters, JSON-body fields, urlencoded and multipart fields merged, all as text. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            List<String> files = new ArrayList<>();
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(part), file = FILENAME.matcher(part);
                if (head < 0 || !name.find() || name.start() > head) continue;
                if (file.find() && file.start() < head) files.add(new String(file.group(1).getBytes(ISO_8859_1), UTF_8));
                else p.put(name.group(1), new String(part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1), UTF_8));
            }
            p.put("fileCount", String.valueOf(files.size()));
            p.put("fileNames", String.join(",", files));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, UTF_8), p);
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement value = e.getValue();
                    p.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? "" : value.toString());
                }
            }
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** "HH:mm" on the asked day, or a full "yyyy-MM-dd HH:mm[:ss]", as "yyyy-MM-dd HH:mm". */
    private static String minute(String day, String value, String fallback) {
        String t = value == null || value.trim().isEmpty() ? fallback : value.trim();
        return t.length() > 8 ? t.substring(0, 16) : day + " " + (t.length() > 5 ? t.substring(0, 5) : t);
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // System.currentTimeMillis() is called here (not java.time) so that under Robolectric the
    // server reads the same clock as the app it serves.
    private static long now() {
        return System.currentTimeMillis();
    }

    private static String time(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private static long parse(String minute) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(minute).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String coordinate(double value) {
        return String.format(Locale.US, "%.6f", value);
    }
}
