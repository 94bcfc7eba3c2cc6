// Stand-in for the app's backend, the live room service and the IM cloud: one local HTTP server, data from its folder.
package galio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    private final File dataDir;
    private final File baseBundle;
    private final HttpServer server;
    private final Map<Long, Long> audience = new HashMap<>();
    private final Map<String, JsonObject> rooms = new HashMap<>();
    private final Map<String, JsonObject> customs = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, List<JsonObject>> inboxes = new HashMap<>();

    private StandInServer(int port, File dataDir, File baseBundle) throws IOException {
        this.dataDir = dataDir;
        this.baseBundle = baseBundle;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port, File dataDir) {
        return start(port, dataDir, new File("src/main/assets/bundle.zip"));
    }

    public static StandInServer start(int port, File dataDir, File baseBundleZip) {
        try {
            return new StandInServer(port, dataDir, baseBundleZip);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18321;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        File base = new File(args.length > 2 ? args[2] : "src/main/assets/bundle.zip");
        start(port, dir, base);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ data " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject body = new JsonObject();
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (raw.length > 0) {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
            }
            JsonObject out;
            synchronized (this) {
                out = route(ex, path, q, body);
            }
            if (out == null) {
                out = new JsonObject();
                out.addProperty("code", 404);
                out.addProperty("msg", "not found: " + path);
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            JsonObject err = new JsonObject();
            err.addProperty("code", 500);
            err.addProperty("msg", String.valueOf(e));
            err.addProperty("message", String.valueOf(e));
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "application/json", err.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(HttpExchange ex, String path, Map<String, String> q, JsonObject b) throws Exception {
        switch (path) {
            case "/api/v1/app/init":
                return ok(init(ex));
            case "/api/v1/anchor/studio/sign": {
                JsonObject user = userByToken(ex, b);
                JsonObject d = new JsonObject();
                String id;
                if (user != null) {
                    id = user.get("id").getAsString();
                    d.addProperty("nickname", user.get("nickname").getAsString());
                } else {
                    String machine = ex.getRequestHeaders().getFirst("machine");
                    id = "guest_" + md5(String.valueOf(machine).getBytes(StandardCharsets.UTF_8)).substring(0, 8);
                    d.addProperty("nickname", "Guest " + id.substring(6));
                }
                d.addProperty("id", id);
                d.addProperty("sign", sign(id));
                return ok(d);
            }
            case "/app/user/v2/getUser": {
                JsonObject user = userByToken(ex, b);
                return user != null ? ok(user) : fail(401, "not logged in");
            }
            case "/api/v1/user/grade/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : readJson("grades.json").getAsJsonArray()) {
                    JsonObject g = new JsonObject();
                    g.addProperty("grade", e.getAsJsonObject().get("grade").getAsString());
                    g.addProperty("iconUri", base(ex) + "files/" + e.getAsJsonObject().get("file").getAsString());
                    list.add(g);
                }
                return ok(list);
            }
            case "/api/v1/live/audience/count": {
                if (!b.has("roomNo")) return fail(400, "roomNo missing");
                long room = b.get("roomNo").getAsLong();
                long total = audience.getOrDefault(room, 0L) + (b.has("count") ? b.get("count").getAsLong() : 0);
                audience.put(room, total);
                JsonObject d = new JsonObject();
                d.addProperty("roomNo", room);
                d.addProperty("count", total);
                return ok(d);
            }
            case "/room/login":
            case "/im/login":
                return str(b, "userID") != null && sign(str(b, "userID")).equals(str(b, "userSig"))
                        ? done() : roomReply(401, "bad userSig");
            case "/room/create": {
                String roomID = str(b, "roomID");
                if (roomID == null || str(b, "userID") == null) return roomReply(400, "roomID and userID required");
                JsonObject room = new JsonObject();
                room.addProperty("roomID", roomID);
                room.addProperty("roomInfo", str(b, "roomInfo"));
                room.addProperty("roomCreator", str(b, "userID"));
                room.add("pushers", new JsonArray());
                rooms.put(roomID, room);
                addPusher(room, b);
                members(roomID).add(str(b, "userID"));
                JsonObject r = done();
                r.addProperty("roomID", roomID);
                return r;
            }
            case "/room/destroy":
                customs.remove(str(b, "roomID"));
                return rooms.remove(str(b, "roomID")) != null ? done() : roomReply(404, "no such room");
            case "/room/info": {
                JsonObject room = rooms.get(q.get("roomID"));
                if (room == null) return roomReply(404, "no such room");
                JsonObject r = done();
                r.add("room", room);
                return r;
            }
            case "/room/pusher/add":
            case "/room/pusher/delete": {
                JsonObject room = rooms.get(str(b, "roomID"));
                if (room == null) return roomReply(404, "no such room");
                removePusher(room, str(b, "userID"));
                if (path.endsWith("add")) addPusher(room, b);
                return done();
            }
            case "/room/custom": {
                String roomID = "POST".equals(ex.getRequestMethod()) ? str(b, "roomID") : q.get("roomID");
                if (roomID == null) return roomReply(400, "roomID missing");
                JsonObject custom = customs.computeIfAbsent(roomID, k -> new JsonObject());
                if ("POST".equals(ex.getRequestMethod())) {
                    String op = str(b, "op");
                    String key = str(b, "key");
                    if (key == null) return roomReply(400, "key missing");
                    JsonElement v = b.get("value");
                    if ("SET".equals(op)) {
                        custom.add(key, v);
                    } else if ("INC".equals(op) || "DEC".equals(op)) {
                        long cur = custom.has(key) && !custom.get(key).isJsonNull() ? custom.get(key).getAsLong() : 0;
                        long step = v == null || v.isJsonNull() ? 1 : v.getAsLong();
                        custom.addProperty(key, "INC".equals(op) ? cur + step : cur - step);
                    } else {
                        return roomReply(400, "bad op " + op);
                    }
                }
                JsonObject r = done();
                r.add("custom", custom);
                return r;
            }
            case "/im/send": {
                String from = str(b, "from");
                String to = str(b, "to");
                if (from == null || to == null) return roomReply(400, "from and to required");
                boolean group = "Group".equals(str(b, "convType"));
                JsonObject m = new JsonObject();
                m.addProperty("from", from);
                m.addProperty("convType", group ? "Group" : "C2C");
                m.addProperty("peer", group ? to : from);
                m.add("elems", b.has("elems") ? b.get("elems") : new JsonArray());
                if (group) {
                    for (String member : members(to)) {
                        if (!member.equals(from)) inbox(member).add(m);
                    }
                } else {
                    inbox(to).add(m);
                }
                return done();
            }
            case "/im/group/join":
            case "/im/group/quit": {
                String user = str(b, "userID");
                String group = str(b, "groupID");
                if (user == null || group == null) return roomReply(400, "userID and groupID required");
                if (path.endsWith("join")) members(group).add(user); else members(group).remove(user);
                return done();
            }
            case "/im/fetch": {
                // Messages reach a client only when it polls here, and the inbox empties on
                // reading; Tencent's IM cloud instead pushes new messages to logged-in clients.
                List<JsonObject> box = inboxes.remove(q.get("userID"));
                JsonArray msgs = new JsonArray();
                if (box != null) box.forEach(msgs::add);
                JsonObject r = done();
                r.add("msgs", msgs);
                return r;
            }
            default:
                return null;
        }
    }

    private JsonObject init(HttpExchange ex) throws Exception {
        Properties p = props();
        JsonObject app = new JsonObject();
        app.addProperty("version", Integer.parseInt(p.getProperty("androidAppVersion.version", "1")));
        app.addProperty("versionName", p.getProperty("androidAppVersion.versionName", ""));
        String url = p.getProperty("androidAppVersion.versionUrl", "");
        app.addProperty("versionUrl", url.contains("://") ? url : base(ex) + url);
        app.addProperty("versionMessage", p.getProperty("androidAppVersion.versionMessage", ""));
        app.addProperty("updateType", Integer.parseInt(p.getProperty("androidAppVersion.updateType", "1")));
        JsonObject patch = new JsonObject();
        patch.addProperty("version", Integer.parseInt(p.getProperty("androidPatchVersion.version", "1")));
        String patchPath = p.getProperty("androidPatchVersion.patchFile", "patch/patch.zip");
        File zip = new File(dataDir, "files/" + patchPath);
        if (zip.isFile()) {
            byte[] bytes = Files.readAllBytes(zip.toPath());
            patch.addProperty("patchUrl", base(ex) + "files/" + patchPath);
            patch.addProperty("patchHash", md5(bytes));
            patch.addProperty("bundleHash", patchedBundleHash(zip));
            patch.addProperty("patchFileSize", bytes.length);
        }
        JsonObject d = new JsonObject();
        d.add("androidAppVersion", app);
        d.add("androidPatchVersion", patch);
        return d;
    }

    private String patchedBundleHash(File patchZip) throws Exception {
        String base = unzipText(baseBundle, "index.android.bundle");
        String pat = unzipText(patchZip, "index.android.bundle.pat");
        DiffMatchPatch dmp = new DiffMatchPatch();
        Object[] res = dmp.patchApply(new LinkedList<>(dmp.patchFromText(pat)), base);
        return md5(((String) res[0]).getBytes(StandardCharsets.UTF_8));
    }

    private static String unzipText(File zip, String name) throws IOException {
        try (ZipFile z = new ZipFile(zip)) {
            ZipEntry e = z.getEntry(name);
            if (e == null) throw new IOException(name + " not in " + zip);
            return new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private JsonObject userByToken(HttpExchange ex, JsonObject body) throws IOException {
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) token = str(body, "token");
        if (token == null || token.isEmpty()) return null;
        for (JsonElement e : readJson("users.json").getAsJsonArray()) {
            if (token.equals(str(e.getAsJsonObject(), "token"))) return e.getAsJsonObject();
        }
        return null;
    }

    private void addPusher(JsonObject room, JsonObject b) {
        JsonObject p = new JsonObject();
        p.addProperty("userID", str(b, "userID"));
        p.addProperty("userName", str(b, "userName"));
        p.addProperty("userAvatar", str(b, "userAvatar"));
        p.addProperty("accelerateURL", "rtmp://127.0.0.1/live/" + room.get("roomID").getAsString() + "_" + str(b, "userID"));
        room.getAsJsonArray("pushers").add(p);
    }

    private void removePusher(JsonObject room, String userID) {
        JsonArray pushers = room.getAsJsonArray("pushers");
        for (int i = pushers.size() - 1; i >= 0; i--) {
            if (String.valueOf(userID).equals(str(pushers.get(i).getAsJsonObject(), "userID"))) pushers.remove(i);
        }
    }

    private Set<String> members(String group) {
        return groups.computeIfAbsent(group, k -> new LinkedHashSet<>());
    }

    private List<JsonObject> inbox(String user) {
        return inboxes.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private Properties props() throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dataDir, "app.properties").toPath()), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    /**
     * Hex HMAC-SHA256 of the user id under signSecret, with no expiry, unlike Tencent's UserSig,
     * which carries one; both login routes recompute and compare it.
     */
    private String sign(String userId) throws Exception {
        Properties p = props();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(p.getProperty("signSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(userId.getBytes(StandardCharsets.UTF_8)));
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File root = new File(dataDir, "files").getCanonicalFile();
        File f = new File(root, URLDecoder.decode(rel, "UTF-8")).getCanonicalFile();
        if (!f.isFile() || !f.toPath().startsWith(root.toPath())) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", ("no file " + rel).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = f.getName().endsWith(".png") ? "image/png"
                : f.getName().endsWith(".zip") ? "application/zip" : "application/octet-stream";
        send(ex, HttpURLConnection.HTTP_OK, type, Files.readAllBytes(f.toPath()));
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject done() {
        return roomReply(0, "ok");
    }

    private static JsonObject roomReply(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
