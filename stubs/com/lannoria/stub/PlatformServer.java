/*
 * Stand-in for the platform server (build_app.properties' host, report_host and upload_host): a
 * small HTTP server on loopback answering the calls the app makes. Each answer is computed from the
 * request and from the data file platform.json beside this class; nothing is signed. It also serves
 * the zips that game modules download.
 */
package com.lannoria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every answer is {"ret":1,"data":...} or {"ret":0,"msg":...}. To add a call, write one method
 * taking the request's parameters (query and form body) and register it with on(path, method).
 */
public class PlatformServer {
    public static final File DATA_FILE = new File("stubs/com/lannoria/stub/platform.json");
    public static final File HALL_DATA_FILE = new File("stubs/hall_games.json");
    // The native game stand-in that the build makes; the hall's game archives carry it.
    public static final File LIBGAME = new File("target/native/libgame.so");
    public static final File AVATAR_DIR = new File("target/stub-avatars");
    /** Where game modules download from: "&lt;gameId&gt;_&lt;module&gt;_&lt;version&gt;.zip". */
    public static final String MODULE_FILES = "/module/files/";
    private static final Pattern MODULE_ZIP = Pattern.compile("(\\d+)_(\\w+)_(\\d+)\\.zip");
    public static final String FILES = "update/files/";

    interface Endpoint {
        JsonObject answer(Map<String, String> params);
    }

    private final HttpServer mServer;
    private final JsonObject mData;
    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    // Users by platform user id; a 360 access token names one user.
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, String> mTokenUsers = new HashMap<>();
    private final Map<String, byte[]> mModuleFiles = new HashMap<>();
    private boolean mRefuseLogin;
    /** The paths of the platform calls received, in order, for a run to show. */
    public final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());
    /** The failed requests the app reported (HttpCollectSP records), in order. */
    public final List<JsonObject> mHttpCollects = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final String mHost;
    // "gameId_version" of each full build served, the versions a patch can start from
    private final Set<String> mServed = new HashSet<>();

    /**
     * Starts the server at "127.0.0.1:port", the form build_app.properties gives the hosts in.
     */
    public static PlatformServer start(String host) throws IOException {
        return new PlatformServer(host);
    }

    private PlatformServer(String host) throws IOException {
        mData = JsonParser.parseString(new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        String[] hostPort = host.split(":");
        mHost = host;
        mServer = HttpServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);

        on("pay/mobile/qihu/login", this::qihooLogin);
        on("plat/mobile/plat/initPlatform", this::initPlatform);
        on("user/mobile/user/getUserInfo", this::userInfo);
        on("update/mobile/update/checkUpdateGame", this::checkUpdateGame);
        on("update/mobile/update/checkUpdateApk", this::checkUpdateApk);
        on("report/mobile/report/httpCollect", this::httpCollect);
        mServer.createContext("/" + FILES, this::file);

        mServer.createContext("/", this::handle);
        mServer.createContext(MODULE_FILES, this::moduleFile);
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
     * A failed request that the app reports at once: info is one record of HttpCollectSP.
     */
    private JsonObject httpCollect(Map<String, String> params) {
        try {
            mHttpCollects.add(JsonParser.parseString(params.get("info")).getAsJsonObject());
            return ok(new JsonObject());
        } catch (RuntimeException e) {
            return fail("bad info");
        }
    }

    private JsonObject userInfo(Map<String, String> params) {
        JsonObject user = mUsers.get(params.get("userId"));
        return user != null ? ok(user) : fail("unknown user");
    }

    /**
     * The game's newest build ("update" of the data file) when it is newer than the request's
     * version: its full archive, and a patch when the request's version is a build this server
     * gave out. The answer is the update itself, not wrapped in data; ret 0 means none.
     */
    private JsonObject checkUpdateGame(Map<String, String> params) {
        JsonObject game = game(params);
        JsonObject reply = new JsonObject();
        int version = parseInt(params.get("version"));
        if (game == null || !game.has("update") || game.getAsJsonObject("update").get("newestVer").getAsInt() <= version) {
            reply.addProperty("ret", 0);
            return reply;
        }
        reply = game.getAsJsonObject("update").deepCopy();
        String build = "http://" + mHost + "/" + FILES + params.get("gameId") + "_";
        reply.addProperty("allUrl", build + reply.get("newestVer").getAsInt() + ".zip");
        if (mServed.contains(params.get("gameId") + "_" + version)) {
            reply.addProperty("isPatch", 1);
            reply.addProperty("patchUrl", build + version + "_" + reply.get("newestVer").getAsInt() + ".zip");
        }
        return reply;
    }

    /**
     * The newest APK ("apk" of the data file) when it is newer than the request's apkVersion; the
     * client appends its own file name to newUrl.
     */
    private JsonObject checkUpdateApk(Map<String, String> params) {
        JsonObject apk = mData.getAsJsonObject("apk");
        JsonObject reply = new JsonObject();
        if (apk.get("newestVer").getAsInt() <= parseInt(params.get("apkVersion"))) {
            reply.addProperty("ret", 0);
            return reply;
        }
        reply = apk.deepCopy();
        reply.addProperty("newestVer", apk.get("newestVer").getAsString());
        reply.addProperty("newUrl", "http://" + mHost + "/" + FILES + "apk/");
        reply.addProperty("url", "http://" + mHost + "/" + FILES + "apk/" + apk.get("packageName").getAsString() + ".apk");
        return reply;
    }

    /**
     * The update files: gameId_version.zip, a full game build (assets.zip and libgame.so, as the
     * hall's archives); gameId_from_to.zip, the bsdiff patches between two builds (assets.patch,
     * lib.patch); apk/*.apk, the newest APK.
     */
    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES.length() + 1);
        Matcher build = Pattern.compile("(\\d+)_(\\d+)(?:_(\\d+))?\\.zip").matcher(name);
        JsonObject game = build.matches() ? game(Collections.singletonMap("gameId", build.group(1))) : null;
        byte[] body = null;
        if (game != null) {
            String gameName = game.get("name").getAsString();
            int gameId = parseInt(build.group(1));
            int from = parseInt(build.group(2));
            if (build.group(3) == null) {
                synchronized (this) {
                    mServed.add(gameId + "_" + from);
                }
                body = HallHandlers.zip("assets.zip", HallHandlers.buildAssets(gameName, gameId, from),
                        "libgame.so", HallHandlers.readLib(LIBGAME));
            } else {
                byte[] lib = HallHandlers.readLib(LIBGAME);
                body = HallHandlers.zip("assets.patch", bsdiff(HallHandlers.buildAssets(gameName, gameId, from),
                        HallHandlers.buildAssets(gameName, gameId, parseInt(build.group(3)))), "lib.patch", bsdiff(lib, lib));
            }
        } else if (name.startsWith("apk/") && name.endsWith(".apk")) {
            JsonObject apk = mData.getAsJsonObject("apk");
            body = HallHandlers.buildApk(apk.get("packageName").getAsString(), apk.get("newestVer").getAsInt());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static byte[] bsdiff(byte[] from, byte[] to) throws IOException {
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        try {
            Diff.diff(from, to, patch);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return patch.toByteArray();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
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

    /**
     * A game module's zip, built from its name like a hall game archive: assets.zip (its
     * assets/Config.txt "module#gameId#version") and libgame.so at the root.
     */
    private void moduleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(MODULE_FILES.length());
        Matcher module = MODULE_ZIP.matcher(name);
        byte[] file;
        synchronized (mModuleFiles) {
            if (module.matches() && !mModuleFiles.containsKey(name)) {
                mModuleFiles.put(name, HallHandlers.buildArchive(module.group(2), Integer.parseInt(module.group(1)),
                        Integer.parseInt(module.group(3)), LIBGAME));
            }
            file = mModuleFiles.get(name);
        }
        HallHandlers.serve(exchange, name, file);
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
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        mCalls.add(exchange.getRequestURI().getPath().substring(1));
        Endpoint endpoint = mEndpoints.get(exchange.getRequestURI().getPath().substring(1));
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
