/*
 * Stand-in for the platform server (build_app.properties' host, report_host and upload_host): a
 * small HTTP server on loopback answering the calls the app makes. Each answer is computed from the
 * request and from the data file platform.json beside this class; nothing is signed.
 */
package com.lannoria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every answer is {"ret":1,"data":...} or {"ret":0,"msg":...}. To add a call, write one method
 * taking the request's parameters (query and form or JSON body) and register it with on(path,
 * method). Every request is kept by path; a test reads them with received(path).
 */
public class PlatformServer {
    public static final File DATA_FILE = new File("stubs/com/lannoria/stub/platform.json");
    public static final File HALL_DATA_FILE = new File("stubs/hall_games.json");
    // The native game stand-in that the build makes; the hall's game archives carry it.
    public static final File LIBGAME = new File("target/native/libgame.so");
    public static final File AVATAR_DIR = new File("target/stub-avatars");

    interface Endpoint {
        JsonObject answer(Map<String, String> params);
    }

    private final HttpServer mServer;
    private final JsonObject mData;
    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    // Users by platform user id; a 360 access token names one user.
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, String> mTokenUsers = new HashMap<>();
    private final Map<String, List<Map<String, String>>> mReceived = new HashMap<>();
    private boolean mRefuseLogin;

    /**
     * Starts the server at "127.0.0.1:port", the form build_app.properties gives the hosts in.
     */
    public static PlatformServer start(String host) throws IOException {
        return new PlatformServer(host);
    }

    private PlatformServer(String host) throws IOException {
        mData = JsonParser.parseString(new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        String[] hostPort = host.split(":");
        mServer = HttpServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);

        on("pay/mobile/qihu/login", this::qihooLogin);
        on("plat/mobile/plat/initPlatform", this::initPlatform);
        on("user/mobile/user/getUserInfo", this::userInfo);
        on("pay/mobile/pay/notifyPayResult", this::report);

        mServer.createContext("/", this::handle);
        new HallHandlers(HALL_DATA_FILE, LIBGAME.isFile() ? LIBGAME : null).register(mServer);
        AvatarUploadHandler.register(mServer, AVATAR_DIR);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * A test's own call: the 360 login check then refuses every token, as for an account the
     * platform has closed.
     */
    public void refuseLogin(boolean refuse) {
        mRefuseLogin = refuse;
    }

    void on(String path, Endpoint endpoint) {
        mEndpoints.put(path, endpoint);
    }

    /**
     * The parameters of each request made to path so far, oldest first.
     */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(mReceived.getOrDefault(path, new ArrayList<>()));
    }

    /**
     * The 360 login check: the access token that the 360 SDK gave names the user; a token seen for
     * the first time makes a new platform user.
     */
    private JsonObject qihooLogin(Map<String, String> params) {
        String token = params.get("accessToken");
        if (token == null || token.isEmpty() || mRefuseLogin) {
            return fail("access token refused");
        }
        String userId = mTokenUsers.get(token);
        if (userId == null) {
            userId = String.valueOf(10001 + mUsers.size());
            JsonObject user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("username", "qihoo_" + userId);
            user.addProperty("platCoin", mData.get("newUserCoins").getAsDouble());
            user.addProperty("platType", 9);
            mUsers.put(userId, user);
            mTokenUsers.put(token, userId);
        }
        JsonObject data = mUsers.get(userId).deepCopy();
        data.addProperty("id", userId);
        data.addProperty("accountName", data.get("username").getAsString());
        data.addProperty("access_token", token);
        return ok(data);
    }

    /**
     * The platform's start data for the game: its SDK switches, the carrier codes, the offline pay
     * group of the request's carrier and the long-link proxies.
     */
    private JsonObject initPlatform(Map<String, String> params) {
        JsonObject game = game(params);
        if (game == null) {
            return fail("unknown game");
        }
        JsonObject data = new JsonObject();
        data.add("sdkSwitch", game.get("sdkSwitch"));
        JsonObject platConfig = new JsonObject();
        platConfig.add("drawerUnlocked", game.get("drawerUnlocked"));
        data.add("platConfig", platConfig);
        JsonObject carriers = mData.getAsJsonObject("carriers");
        data.add("carrier", carriers);
        for (Map.Entry<String, JsonElement> carrier : carriers.entrySet()) {
            if (("," + carrier.getValue().getAsString() + ",").contains("," + params.get("carrier") + ",")) {
                data.add("offlinePay", mData.getAsJsonObject("offlinePay").get(carrier.getKey()));
            }
        }
        data.add("wpList", mData.get("proxies"));
        return ok(data);
    }

    /**
     * The report server takes every report (the paths under report/, the game's own report URLs
     * included) and the client's pay results; it only keeps them.
     */
    private JsonObject report(Map<String, String> params) {
        return ok(new JsonObject());
    }

    private JsonObject userInfo(Map<String, String> params) {
        JsonObject user = mUsers.get(params.get("userId"));
        return user != null ? ok(user) : fail("unknown user");
    }

    /**
     * The game the request names by gameId, from the data file; null when there is none.
     */
    private JsonObject game(Map<String, String> params) {
        JsonArray games = mData.getAsJsonArray("games");
        for (int i = 0; i < games.size(); i++) {
            JsonObject game = games.get(i).getAsJsonObject();
            if (game.get("gameId").getAsString().equals(params.get("gameId"))) {
                return game;
            }
        }
        return null;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 1);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("msg", msg);
        return reply;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (request.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(request).getAsJsonObject().entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        } else {
            parse(request, params);
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        mReceived.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
        Endpoint endpoint = path.startsWith("report/") ? this::report : mEndpoints.get(path);
        JsonObject reply = endpoint != null ? endpoint.answer(params) : fail("unknown call");
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(endpoint != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
