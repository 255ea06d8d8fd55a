/*
 * Stand-in for the platform server (build_app.properties' host, report_host and upload_host): a
 * small HTTPS server on loopback answering the calls the app makes, with the key that the build
 * makes (target/stub-tls.p12, which the tests trust). Each answer is computed from the
 * request and from the data file platform.json beside this class; nothing is signed. It also serves
 * the zips that game modules download.
 */
package com.lannoria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
    public static final File TLS_KEY = new File("target/stub-tls.p12");
    /** Where game modules download from: "&lt;gameId&gt;_&lt;module&gt;_&lt;version&gt;.zip". */
    public static final String MODULE_FILES = "/module/files/";
    private static final Pattern MODULE_ZIP = Pattern.compile("(\\d+)_(\\w+)_(\\d+)\\.zip");
    public static final String FILES = "update/files/";

    interface Endpoint {
        JsonObject answer(Map<String, String> params);
    }

    private final HttpsServer mServer;
    private final JsonObject mData;
    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    // Users by platform user id; a 360 access token names one user.
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, String> mTokenUsers = new HashMap<>();
    private final Map<String, byte[]> mModuleFiles = new HashMap<>();
    private final Map<String, List<Map<String, String>>> mReceived = new HashMap<>();
    private boolean mRefuseLogin;
    private final String mHost;
    // "gameId_version" of each full build served, the versions a patch can start from
    private final Set<String> mServed = new HashSet<>();
    // Orders by payment id: what was bought, and state 0 open, 1 paid, 2 not paid, as reported.
    private final Map<String, JsonObject> mOrders = new HashMap<>();
    private long mNextPaymentId = 20000000;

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
        mServer = HttpsServer.create(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls()));

        on("pay/mobile/qihu/login", this::qihooLogin);
        on("plat/mobile/plat/initPlatform", this::initPlatform);
        on("user/mobile/user/getUserInfo", this::userInfo);
        on("update/mobile/update/checkUpdateGame", this::checkUpdateGame);
        on("update/mobile/update/checkUpdateApk", this::checkUpdateApk);
        mServer.createContext("/" + FILES, this::file);
        on("pay/mobile/pay/getPayType", this::payType);
        on("pay/mobile/pay/notifyPayResult", this::notifyPayResult);
        on("pay/mobile/pay/queryPayResult", this::queryPayResult);
        on("pay/mobile/pay/exchangePlatCoin", this::exchangePlatCoin);
        on("pay/mobile/pay/getProductAdapter", this::productAdapter);

        mServer.createContext("/", this::handle);
        mServer.createContext(MODULE_FILES, this::moduleFile);
        new HallHandlers(HALL_DATA_FILE, LIBGAME.isFile() ? LIBGAME : null).register(mServer);
        AvatarUploadHandler.register(mServer, AVATAR_DIR);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static SSLContext tls() throws IOException {
        char[] password = "stubtls".toCharArray();
        try (FileInputStream in = new FileInputStream(TLS_KEY)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * A test's own call: the 360 login check then refuses every token, as for an account the
     * platform has closed.
     */
    public void refuseLogin(boolean refuse) {
        mRefuseLogin = refuse;
    }

    /**
     * A test's own call: the init data names this long-link proxy from now on.
     */
    public void addProxy(String ip, int port) {
        JsonObject proxy = new JsonObject();
        proxy.addProperty("ip", ip);
        proxy.addProperty("port", port);
        mData.getAsJsonArray("proxies").add(proxy);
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
        String build = "https://" + mHost + "/" + FILES + params.get("gameId") + "_";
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
        reply.addProperty("newUrl", "https://" + mHost + "/" + FILES + "apk/");
        reply.addProperty("url", "https://" + mHost + "/" + FILES + "apk/" + apk.get("packageName").getAsString() + ".apk");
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
     * The pay type for an order, from the data file's payTypes in their order: the one the client
     * asks for (payType), else the first that the client supports (supportType; an SMS type needs
     * a port for the SIM's carrier), has not used (usedPayType) and whose maxMoney covers the
     * order. The answer opens an order (paymentId) and names the other fitting types
     * (recommendPay).
     */
    private JsonObject payType(Map<String, String> params) {
        double money = Double.parseDouble(params.get("money")) * Integer.parseInt(params.get("itemNum"));
        String port = smsPort(params.get("carrier"));
        JsonObject chosen = null;
        StringBuilder others = new StringBuilder();
        for (JsonElement element : mData.getAsJsonArray("payTypes")) {
            JsonObject type = element.getAsJsonObject();
            String id = type.get("payType").getAsString();
            boolean fits = params.containsKey("payType") ? id.equals(params.get("payType"))
                    : !split(params.get("usedPayType")).contains(id)
                    && (type.has("sms") ? port != null : split(params.get("supportType")).contains(id))
                    && (!type.has("maxMoney") || money <= type.get("maxMoney").getAsDouble());
            if (fits && chosen == null) {
                chosen = type;
            } else if (fits) {
                others.append(others.length() > 0 ? "," : "").append(type.get("name").getAsString());
            }
        }
        if (chosen == null) {
            return fail("no pay type for this order");
        }
        String paymentId = String.valueOf(++mNextPaymentId);
        JsonObject order = new JsonObject();
        order.addProperty("paymentId", paymentId);
        order.addProperty("userId", params.get("userId"));
        order.addProperty("itemId", params.get("itemId"));
        order.addProperty("money", money);
        order.addProperty("goodsType", params.get("goodsType"));
        order.add("payType", chosen.get("payType"));
        order.addProperty("state", 0);
        mOrders.put(paymentId, order);

        JsonObject data = new JsonObject();
        data.add("payType", chosen.get("payType"));
        data.addProperty("paymentId", paymentId);
        data.addProperty("confirm", chosen.has("sms"));
        data.add("payJump", chosen.get("payJump"));
        if (others.length() > 0) {
            data.addProperty("recommendPay", others.toString());
        }
        if (chosen.has("sms")) {
            String msg = chosen.get("sms").getAsString() + paymentId;
            JsonObject sms = new JsonObject();
            sms.addProperty("so", paymentId);
            sms.addProperty("msg", msg);
            sms.addProperty("port", port);
            sms.addProperty("money", money);
            JsonArray payInfos = new JsonArray();
            payInfos.add(sms);
            data.addProperty("msg", msg);
            data.add("payInfos", payInfos);
        } else {
            JsonObject payInfo = chosen.has("payInfo") ? chosen.getAsJsonObject("payInfo").deepCopy() : new JsonObject();
            JsonElement payCode = mData.getAsJsonObject("payCodes").get(params.get("itemId"));
            if (payCode != null) {
                payInfo.add("payCode", payCode);
            }
            data.add("payInfo", payInfo);
        }
        return ok(data);
    }

    /**
     * A pay result (payRet 1 = paid) sets the order's state; a paid order of platform coins
     * (goodsType 1) gives the user its coins, 100 a yuan. Reports without an order (the game's
     * reportClientPay) are only kept.
     */
    private JsonObject notifyPayResult(Map<String, String> params) {
        JsonObject order = mOrders.get(params.get("paymentId"));
        if (order != null && order.get("state").getAsInt() != 1) {
            boolean paid = "1".equals(params.get("payRet"));
            order.addProperty("state", paid ? 1 : 2);
            JsonObject user = mUsers.get(order.get("userId").getAsString());
            if (paid && user != null && "1".equals(order.get("goodsType").getAsString())) {
                user.addProperty("platCoin", user.get("platCoin").getAsDouble() + order.get("money").getAsDouble() * 100);
            }
        }
        return ok(new JsonObject());
    }

    private JsonObject queryPayResult(Map<String, String> params) {
        JsonObject order = mOrders.get(params.get("paymentId"));
        if (order == null) {
            return fail("unknown order");
        }
        return order.get("state").getAsInt() == 1 ? ok(order) : fail("order not paid");
    }

    /**
     * Pays the order with the user's platform coins (100 a yuan), if they cover it.
     */
    private JsonObject exchangePlatCoin(Map<String, String> params) {
        JsonObject user = mUsers.get(params.get("userId"));
        double coins = Double.parseDouble(params.get("money")) * Integer.parseInt(params.get("itemNum")) * 100;
        if (user == null || user.get("platCoin").getAsDouble() < coins) {
            return fail("platform coins do not cover the order");
        }
        user.addProperty("platCoin", user.get("platCoin").getAsDouble() - coins);
        String paymentId = String.valueOf(++mNextPaymentId);
        JsonObject order = new JsonObject();
        order.addProperty("paymentId", paymentId);
        order.addProperty("userId", params.get("userId"));
        order.addProperty("money", coins / 100);
        order.addProperty("payType", -1);
        order.addProperty("state", 1);
        mOrders.put(paymentId, order);
        JsonObject data = new JsonObject();
        data.addProperty("paymentId", paymentId);
        data.add("platCoin", user.get("platCoin"));
        return ok(data);
    }

    /**
     * For each amount the game gives (moneys, comma separated), the cheapest product of the data
     * file that costs at least that much.
     */
    private JsonObject productAdapter(Map<String, String> params) {
        JsonArray data = new JsonArray();
        for (String money : split(params.get("moneys"))) {
            JsonObject best = null;
            for (JsonElement element : mData.getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                double price = product.get("price").getAsDouble();
                if (price >= Double.parseDouble(money) && (best == null || price < best.get("price").getAsDouble())) {
                    best = product;
                }
            }
            if (best != null) {
                JsonObject item = best.deepCopy();
                item.addProperty("money", money);
                data.add(item);
            }
        }
        return ok(data);
    }

    /**
     * The SMS port of the carrier a SIM operator (MCC+MNC) belongs to; null when none.
     */
    private String smsPort(String simOperator) {
        for (Map.Entry<String, JsonElement> carrier : mData.getAsJsonObject("carriers").entrySet()) {
            if (split(carrier.getValue().getAsString()).contains(simOperator)) {
                JsonElement port = mData.getAsJsonObject("smsPorts").get(carrier.getKey());
                return port != null ? port.getAsString() : null;
            }
        }
        return null;
    }

    /**
     * "3.7" or "6,30" as its parts; none for null.
     */
    private static List<String> split(String list) {
        return list == null ? Collections.<String>emptyList() : Arrays.asList(list.split("[.,]"));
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
