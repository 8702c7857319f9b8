// Stand-in for the game's own HTTP server (net/Send.java: /body, /res, /time, /pd, /gd, /ckn, /stn,
// /lg). It serves the data set in data.json beside this class and keeps saves, names and logins in
// a JSON save file, so the game's code runs on real answers.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {
    /** Tables the client always takes whole (placeholder ids, md5 list unread). */
    private static final List<String> WHOLE = Arrays.asList("sign", "color", "syn");
    /** Slot records are keyed by the index of their name here (AttrsUnit.EquipmentType). */
    private static final List<String> SLOTS = Arrays.asList("武器", "衣服", "帽子", "戒指", "鞋子");

    /** Test hook: ms added to the server's clock (negative: the server's clock is behind the device's). */
    public static volatile long clockOffset;

    private final HttpServer http;
    private final ExecutorService executor;
    private final File saveFile;
    private final String appV;
    private final JsonObject versions;
    private final JsonObject tables;
    private final JsonObject state;
    private final Map<String, byte[]> icons = new HashMap<>();

    private GameServer(HttpServer http, File saveFile) throws IOException {
        this.http = http;
        this.saveFile = saveFile;
        JsonObject data;
        try (InputStream in = GameServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        appV = data.get("app_v").getAsString();
        versions = data.getAsJsonObject("versions");
        tables = data.getAsJsonObject("tables");
        for (String type : new String[]{"goods", "equip", "skill"}) {
            try (InputStream in = GameServer.class.getResourceAsStream("icons/" + type + ".png")) {
                icons.put(type, in.readAllBytes());
            }
        }
        state = saveFile.length() > 0 ? JsonParser.parseString(Files.readString(saveFile.toPath())).getAsJsonObject() : new JsonObject();
        for (String key : new String[]{"saves", "names", "logins"}) {
            if (!state.has(key)) state.add(key, new JsonObject());
        }
        // Named: GameHost.close stops the game's unnamed "Thread-N" threads, and a stopped idle
        // worker would drop the next request handed to it.
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "GameServer worker");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Serves on 127.0.0.1:port (0 = any free port, see getPort) with saves kept in saveFile. */
    public static GameServer start(int port, File saveFile) throws IOException {
        GameServer server = new GameServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), saveFile);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** For tests: puts the record in place of the one with the same id (or adds it) and bumps the table's version. */
    public synchronized void replace(String table, String record) {
        JsonElement rec = JsonParser.parseString(record);
        if (rec.isJsonObject()) rec.getAsJsonObject().remove("md5");
        JsonArray recs = tables.getAsJsonArray(table);
        int i = 0;
        while (i < recs.size() && !key(table, recs.get(i)).equals(key(table, rec))) i++;
        if (i < recs.size()) recs.set(i, rec);
        else recs.add(rec);
        versions.addProperty(table, String.valueOf(Integer.parseInt(versions.get(table).getAsString()) + 1));
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 11000, new File(args.length > 1 ? args[1] : "saves.json"));
        System.out.println("game server on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        Object answer;
        try {
            answer = answer(path, form);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = path.equals("body") ? "{}" : "0";
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : ((String) answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.equals("res") ? "image/png"
                : path.equals("body") || path.equals("gd") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object answer(String path, Map<String, String> form) {
        String id = form.get("id");
        switch (path) {
            case "body":
                return body(Integer.parseInt(form.get("type")), form.get("data"));
            case "res":
                return icons.getOrDefault(form.get("type"), icons.get("goods"));
            case "time":
                return String.valueOf(System.currentTimeMillis() + clockOffset);
            case "pd": {
                JsonElement login = state.getAsJsonObject("logins").get(id);
                if (login != null && !login.getAsString().equals(form.get("device"))) return "1";
                JsonObject save = new JsonObject();
                save.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                save.addProperty("device", form.get("device"));
                save.addProperty("cmt_all", form.get("cmt_all"));
                save.add("data", JsonParser.parseString(form.get("data")).getAsJsonObject());
                state.getAsJsonObject("saves").add(id, save);
                write();
                return "0";
            }
            case "gd": {
                JsonObject save = state.getAsJsonObject("saves").getAsJsonObject(id);
                JsonObject out = new JsonObject();
                out.addProperty("id", save == null ? 0 : 1);
                if (save != null) {
                    out.add("date", save.get("date"));
                    out.add("data", save.get("data"));
                }
                return out.toString();
            }
            case "ckn":
                for (Map.Entry<String, JsonElement> name : state.getAsJsonObject("names").entrySet())
                    if (name.getValue().getAsString().equals(form.get("name"))) return "1";
                return "0";
            case "stn":
                state.getAsJsonObject("names").addProperty(id, form.get("name"));
                write();
                return "0";
            case "lg":
                state.getAsJsonObject("logins").addProperty(id, form.get("device"));
                write();
                return "0";
        }
        return "0";
    }

    /** type 0: versions and server time; 1: [[id, md5]…] of a table; 2: the records asked for. */
    private String body(int type, String data) {
        switch (type) {
            case 0: {
                JsonObject out = new JsonObject();
                out.addProperty("time", System.currentTimeMillis() + clockOffset);
                out.addProperty("app_v", appV);
                for (String table : versions.keySet())
                    out.add(table + "_v", versions.get(table));
                return out.toString();
            }
            case 1: {
                JsonArray out = new JsonArray();
                if (!WHOLE.contains(data) && tables.has(data)) {
                    for (JsonElement rec : tables.getAsJsonArray(data)) {
                        JsonArray pair = new JsonArray();
                        pair.add(key(data, rec));
                        pair.add(md5(rec));
                        out.add(pair);
                    }
                }
                return out.toString();
            }
            case 2: {
                JsonObject request = JsonParser.parseString(data).getAsJsonObject();
                JsonObject out = new JsonObject();
                for (String table : request.keySet()) {
                    if (!tables.has(table)) continue;
                    Set<String> ids = new HashSet<>();
                    for (JsonElement id : request.getAsJsonArray(table)) ids.add(id.getAsString());
                    JsonArray recs = new JsonArray();
                    for (JsonElement rec : tables.getAsJsonArray(table)) {
                        if (!WHOLE.contains(table) && !ids.isEmpty() && !ids.contains(key(table, rec).getAsString())) continue;
                        if (WHOLE.contains(table)) {
                            recs.add(rec);
                        } else {
                            JsonObject copy = rec.getAsJsonObject().deepCopy();
                            copy.addProperty("md5", md5(rec));
                            recs.add(copy);
                        }
                    }
                    out.add(table, recs);
                }
                return out.toString();
            }
        }
        return "{}";
    }

    /** The id the client stores a record under. */
    private static JsonElement key(String table, JsonElement rec) {
        switch (table) {
            case "slot":
                return new JsonPrimitive(SLOTS.indexOf(rec.getAsJsonObject().get("name").getAsString()));
            case "color":
                return rec.getAsJsonObject().get("name");
            case "syn":
                return rec.getAsJsonArray().get(0);
            case "sign":
                return new JsonPrimitive(0);
        }
        return rec.getAsJsonObject().get("id");
    }

    private static String md5(JsonElement rec) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(rec.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write() {
        try {
            Files.writeString(saveFile.toPath(), state.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
