/* Stand-in server endpoints of the channel SDK (com.ew.intl). */
package stubserver;

import static stubserver.StubServer.cents;
import static stubserver.StubServer.newId;
import static stubserver.StubServer.prices;
import static stubserver.StubServer.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the channel SDK's backend (com.ew.intl.api.ApiRequest) under /ew:
 * <ul>
 * <li>/ew/init, /ew/login, /ew/pay + "/api": the requests that name a protocol number
 * (EwApiRequests);</li>
 * <li>/ew/plat/{login,account-login,register,direct-register,reset-password,send-code}:
 * the account platform;</li>
 * <li>/ew/cs/service-api/abroad/{add-report,add-order,msg-status,upload}: customer service, which
 * answers each ticket (report or order) at once, so that its player then has an unread reply; a
 * ticket's images must be ones uploaded here, the players {@code stubserver.csReplies} names
 * ("username[,...]") have a reply waiting from the start, and an upload over
 * {@code stubserver.uploadLimit} bytes (default {@value #UPLOAD_LIMIT}) is refused with HTTP 413;</li>
 * <li>/ew/config/domain_config.json: the newer domain config the SDK downloads;</li>
 * <li>/ew/pages/...: the pages the init answer points to.</li>
 * </ul>
 * The domain config the app ships names its hosts "{ew.server}/init" and so on; the SDK replaces
 * "{ew.server}" with the system property {@code ew.server}, which is set here to this server's
 * "/ew" address when not given.
 *
 * <p>A request is a form POST; the app's id comes as header X-Ew-App and, for signed requests, the
 * MD5 of "k1=v1&...&key=signKey" over the form fields in key order as header X-Ew-Sign. The sign
 * key of an app is the one the game passes to SdkInit, given to this server by the system property
 * {@code stubserver.apps} ("appId:signKey[,...]"); an app not listed there, or a signature that does
 * not match, is refused. Activation and init also carry the client's "sign" of
 * signKey|appKey|appId|packetId|sdkVersion|timestamp, checked the same way. The answer is JSON
 * {"code": 0, "msg", "tid", "data"}; a refusal has a non-zero code and its message.
 *
 * <p>State is only what the flows need: platform accounts (password as the client's MD5, a token
 * per login), game accounts with their live session, third-party and inheritance links, codes
 * sent, and orders. The super SDK's login (SuperSdkEndpoints) takes a game account's live session
 * ({@link #hasSession}). An order is taken for a product sold at its price, as {@code stubserver.prices}
 * ("productId:price:currency[,...]") lists them; a Google purchase pays it when its receipt (the
 * purchase's JSON) is a purchased one of the order's product, with the order's number (as the
 * billing flow's profile id, when it carries one), purchase token and Google order. A code "sent"
 * to an account or phone is the last six characters of its name, there being no mail or SMS here.
 * The init answer turns the floating bubble on when {@code stubserver.bubble} is "true", and
 * carries "exitdialog" 1 (the channel SDK's own exit dialog) when {@code stubserver.exitDialog} is
 * "true".
 */
final class EwEndpoints {
    /** The app key the client folds into the activation and init sign. */
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final int SDK_VERSION = 559;

    private static final int ERROR_SIGN = 1001;
    private static final int ERROR_PASSWORD = 1002;
    private static final int ERROR_SESSION = 1003;
    private static final int ERROR_EXISTS = 1004;
    private static final int ERROR_CODE = 1005;
    private static final int ERROR_PARAM = 1006;
    private static final int ERROR_ORDER = 1007;
    private static final int ERROR_BOUND = 1008;
    private static final int ERROR_PROTOCOL = 1009;

    /** The largest upload body taken, as a web server's body limit. */
    private static final int UPLOAD_LIMIT = 2 * 1024 * 1024;

    private static final AtomicLong USER_SEQUENCE = new AtomicLong(10000);
    private static final AtomicLong ORDER_SEQUENCE = new AtomicLong();

    /** Platform accounts by username. */
    private static final Map<String, PlatAccount> PLAT_ACCOUNTS = new ConcurrentHashMap<>();
    /** Game accounts by open id, and the ways to find them. */
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> OPEN_ID_BY_USERNAME = new ConcurrentHashMap<>();
    private static final Map<String, String> OPEN_ID_BY_DEVICE = new ConcurrentHashMap<>();
    private static final Map<String, String> OPEN_ID_BY_THIRD = new ConcurrentHashMap<>();
    /** Codes sent, by account name or phone. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** Addresses of the images uploaded, and the open ids whose tickets customer service answered. */
    private static final Set<String> UPLOADS = ConcurrentHashMap.newKeySet();
    private static final Set<String> ANSWERED = ConcurrentHashMap.newKeySet();

    private static String base;

    private EwEndpoints() {
    }

    static void register(HttpServer server) {
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ew";
        if (System.getProperty("ew.server", "").isEmpty()) {
            System.setProperty("ew.server", base);
        }
        HttpHandler protocol = exchange -> handle(exchange, true, EwEndpoints::protocol);
        server.createContext("/ew/init/api", protocol);
        server.createContext("/ew/login/api", protocol);
        server.createContext("/ew/pay/api", protocol);
        server.createContext("/ew/plat/", exchange -> handle(exchange, true, EwEndpoints::plat));
        server.createContext("/ew/cs/service-api/abroad/upload", exchange -> {
            String length = header(exchange, "Content-Length");
            if (!length.isEmpty() && Long.parseLong(length) > Long.getLong("stubserver.uploadLimit", UPLOAD_LIMIT)) {
                exchange.getRequestBody().readAllBytes();
                send(exchange, 413, "text/plain; charset=utf-8", "Payload Too Large");
                return;
            }
            handle(exchange, false, EwEndpoints::upload);
        });
        server.createContext("/ew/cs/", exchange -> handle(exchange, true, EwEndpoints::customerService));
        server.createContext("/ew/config/domain_config.json", EwEndpoints::domainConfig);
        server.createContext("/ew/pages/", EwEndpoints::page);
    }

    // ---------------------------------------------------------------- envelope

    private interface Endpoint {
        /** The answer's data, or throws Refusal. */
        Object answer(Request request) throws Exception;
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Request {
        final String path;
        final String appId;
        final Map<String, String> form;
        final Map<String, String> fileNames;

        Request(String path, String appId, Map<String, String> form, Map<String, String> fileNames) {
            this.path = path;
            this.appId = appId;
            this.form = form;
            this.fileNames = fileNames;
        }

        String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }
    }

    private static void handle(HttpExchange exchange, boolean signed, Endpoint endpoint) throws IOException {
        JSONObject answer = new JSONObject();
        String tid = newId();
        try {
            answer.put("tid", tid);
            Map<String, String> form = new TreeMap<>();
            Map<String, String> fileNames = new LinkedHashMap<>();
            readForm(exchange, form, fileNames);
            String appId = header(exchange, "X-Ew-App");
            if (signed) {
                String key = signKey(appId);
                if (key == null) {
                    throw new Refusal(ERROR_SIGN, "unknown app " + appId);
                }
                if (!sign(form, key).equals(header(exchange, "X-Ew-Sign"))) {
                    throw new Refusal(ERROR_SIGN, "sign error");
                }
            }
            Object data = endpoint.answer(new Request(exchange.getRequestURI().getPath(), appId, form, fileNames));
            answer.put("code", 0);
            answer.put("msg", "ok");
            answer.put("data", data == null ? JSONObject.NULL : data);
        } catch (Refusal refusal) {
            putQuietly(answer, "code", refusal.code);
            putQuietly(answer, "msg", refusal.getMessage());
        } catch (Exception e) {
            putQuietly(answer, "code", ERROR_PARAM);
            putQuietly(answer, "msg", "bad request: " + e);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private static void putQuietly(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (Exception ignored) {
            // a plain value always fits
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /** The sign key of an app as stubserver.apps lists it, or null. */
    private static String signKey(String appId) {
        return StubServer.pairs("stubserver.apps").get(appId);
    }

    private static String sign(Map<String, String> form, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return md5(sb.append("key=").append(key).toString());
    }

    static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readForm(HttpExchange exchange, Map<String, String> form, Map<String, String> fileNames)
            throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = header(exchange, "Content-Type");
        if (contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String name = attribute(head, "name");
                if (name == null) {
                    continue;
                }
                String filename = attribute(head, "filename");
                if (filename != null) {
                    fileNames.put(name, filename);
                } else {
                    String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                    form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            return;
        }
        form.putAll(StubServer.parseForm(new String(body, StandardCharsets.UTF_8), true));
    }

    private static String attribute(String head, String name) {
        String marker = " " + name + "=\"";
        int start = head.indexOf(marker);
        if (start < 0) {
            marker = ";" + name + "=\"";
            start = head.indexOf(marker);
        }
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return head.substring(start, head.indexOf('"', start));
    }

    // ---------------------------------------------------------------- protocol requests

    private static Object protocol(Request request) throws Exception {
        int protocol;
        try {
            protocol = Integer.parseInt(request.get("protocol"));
        } catch (NumberFormatException e) {
            throw new Refusal(ERROR_PARAM, "no protocol");
        }
        switch (protocol) {
            case 100001:
                return activate(request);
            case 100002:
                return init(request);
            case 100003:
                return accountLogin(request);
            case 100005:
                return createOrder(request);
            case 100007:
                sessionUser(request).sessionId = null;
                return null;
            case 100016:
                return validateGoogleOrder(request);
            case 100022:
                return new JSONObject().put("url", base + "/pages/share?type=" + request.get("type"));
            case 100023:
            case 100060:
            case 100061:
            case 100070:
            case 100080:
                sessionUser(request);
                return null;
            case 100027:
                return bind(request);
            case 100028:
                return thirdLogin(request);
            case 100033:
                return inheritanceLogin(request);
            case 100034:
                return setInheritanceCode(request);
            case 100062:
                sessionUser(request);
                CODES.put(request.get("phoneNum"), codeFor(request.get("phoneNum")));
                return null;
            case 100063:
                sessionUser(request);
                checkCode(request.get("phoneNum"), request.get("verifyCode"));
                return null;
            default:
                throw new Refusal(ERROR_PROTOCOL, "unknown protocol " + protocol);
        }
    }

    private static void checkClientSign(Request request) throws Exception {
        String expected = md5(signKey(request.appId) + "|" + APP_KEY + "|" + request.get("appid") + "|"
                + request.get("packetid") + "|" + SDK_VERSION + "|" + request.get("timestamp"));
        if (!expected.equals(request.get("sign"))) {
            throw new Refusal(ERROR_SIGN, "sign error");
        }
    }

    private static Object activate(Request request) throws Exception {
        checkClientSign(request);
        return new JSONObject()
                .put("activation", md5(request.get("appid") + "|" + request.get("devicecode")))
                .put("did", request.get("did"));
    }

    private static Object init(Request request) throws Exception {
        checkClientSign(request);
        JSONArray logins = new JSONArray();
        // Google, Facebook, Apple, LINE, Naver, Huawei, the account platform and inheritance codes
        for (int type : new int[]{1, 3, 6, 7, 8, 5, 100, -2}) {
            logins.put(new JSONObject().put("type", type).put("enabled", 1));
        }
        return new JSONObject()
                .put("appid", request.get("appid"))
                .put("authmode", -1)
                .put("bubble", Boolean.getBoolean("stubserver.bubble") ? 1 : 0)
                .put("exitdialog", Boolean.getBoolean("stubserver.exitDialog") ? 1 : 0)
                .put("thirdlogin", logins)
                .put("privacyurl", base + "/pages/privacy.html")
                .put("useragreementurl", base + "/pages/agreement.html")
                .put("facebookurl", base + "/pages/facebook.html")
                .put("officialurl", base + "/pages/official.html")
                .put("discordurl", base + "/pages/discord.html")
                .put("webconfig", new JSONObject().put("url", base + "/pages/service")
                        .put("signkey", webSignKey(request.appId)))
                .put("config", new JSONObject().put("lineurl", base + "/pages/line.html")
                        .put("naverurl", base + "/pages/naver.html").put("twitterurl", base + "/pages/twitter.html"))
                .put("guestlogin", 1)
                .put("remoteswitch", 0)
                .put("wp", 0);
    }

    /** The key the web pages (user center, customer service) check the player's signed info with. */
    private static String webSignKey(String appId) {
        return md5("web|" + appId + "|" + signKey(appId));
    }

    /**
     * No username: the guest account of the device. Otherwise a platform account with its token
     * (as its login answered) or its password, or a game account with its session token; a
     * device's guest account also with no password.
     */
    private static Object accountLogin(Request request) throws Exception {
        String username = request.get("username");
        String password = request.get("password");
        User user;
        if (username.isEmpty()) {
            String device = request.get("devicecode");
            if (device.isEmpty()) {
                throw new Refusal(ERROR_PARAM, "no device");
            }
            String openId = OPEN_ID_BY_DEVICE.get(device);
            user = openId == null ? null : USERS.get(openId);
            if (user == null) {
                user = newUser(null);
                user.guest = true;
                user.device = device;
                OPEN_ID_BY_DEVICE.put(device, user.openId);
            }
            return login(request, user);
        }
        PlatAccount plat = PLAT_ACCOUNTS.get(username);
        if (plat != null && !password.isEmpty() && (password.equals(plat.token) || password.equals(plat.password))) {
            String openId = OPEN_ID_BY_USERNAME.get(username);
            user = openId == null ? newUser(username) : USERS.get(openId);
            return login(request, user);
        }
        String openId = OPEN_ID_BY_USERNAME.get(username);
        user = openId == null ? null : USERS.get(openId);
        if (user != null && (!password.isEmpty() && password.equals(user.token)
                || user.guest && password.isEmpty() && user.device.equals(request.get("devicecode")))) {
            return login(request, user);
        }
        throw new Refusal(ERROR_PASSWORD, "wrong account or password");
    }

    private static Object thirdLogin(Request request) throws Exception {
        String type = request.get("accounttype");
        String uid = request.get("tuid");
        if (uid.isEmpty() || request.get("ttoken").isEmpty()) {
            throw new Refusal(ERROR_PARAM, "no third-party account");
        }
        String openId = OPEN_ID_BY_THIRD.get(type + ":" + uid);
        User user = openId == null ? null : USERS.get(openId);
        if (user == null) {
            user = newUser(request.get("tname").isEmpty() ? type + "_" + uid : request.get("tname") + "_" + uid);
            user.boundTypes.add(Integer.parseInt(type));
            OPEN_ID_BY_THIRD.put(type + ":" + uid, user.openId);
        }
        return login(request, user);
    }

    private static Object bind(Request request) throws Exception {
        User user = sessionUser(request);
        String type = request.get("accounttype");
        String key = type + ":" + request.get("tuid");
        if (request.get("tuid").isEmpty() || request.get("ttoken").isEmpty()) {
            throw new Refusal(ERROR_PARAM, "no third-party account");
        }
        String owner = OPEN_ID_BY_THIRD.putIfAbsent(key, user.openId);
        if (owner != null && !owner.equals(user.openId)) {
            throw new Refusal(ERROR_BOUND, "this account is bound to another player");
        }
        user.boundTypes.add(Integer.parseInt(type));
        return new JSONObject().put("accounttype", Integer.parseInt(type))
                .put("displayname", request.get("displayName"));
    }

    private static Object setInheritanceCode(Request request) throws Exception {
        User user = sessionUser(request);
        String code = request.get("inheritancecode");
        if (code.isEmpty()) {
            throw new Refusal(ERROR_PARAM, "no inheritance code");
        }
        user.inheritanceCode = code;
        return new JSONObject().put("username", user.username).put("inheritancecode", code);
    }

    private static Object inheritanceLogin(Request request) throws Exception {
        String openId = OPEN_ID_BY_USERNAME.get(request.get("username"));
        User user = openId == null ? null : USERS.get(openId);
        if (user == null || user.inheritanceCode == null || !user.inheritanceCode.equals(request.get("inheritancecode"))) {
            throw new Refusal(ERROR_PASSWORD, "wrong account or inheritance code");
        }
        return login(request, user);
    }

    /** A new game account; a null name makes a guest name from its id. */
    private static User newUser(String username) {
        User user = new User();
        user.userId = USER_SEQUENCE.incrementAndGet();
        user.openId = "ew" + user.userId;
        user.username = username == null ? "guest" + user.userId : username;
        user.isNew = true;
        USERS.put(user.openId, user);
        OPEN_ID_BY_USERNAME.put(user.username, user.openId);
        return user;
    }

    /** A new session for the user; sign = MD5(appid|openid|token|timestamp|signKey). */
    private static JSONObject login(Request request, User user) throws Exception {
        long timestamp = System.currentTimeMillis();
        user.token = newId();
        user.sessionId = newId();
        JSONObject data = new JSONObject()
                .put("openid", user.openId)
                .put("userid", user.userId)
                .put("sessionid", user.sessionId)
                .put("username", user.username)
                .put("token", user.token)
                .put("sign", md5(request.get("appid") + "|" + user.openId + "|" + user.token + "|" + timestamp
                        + "|" + signKey(request.appId)))
                .put("timestamp", timestamp)
                .put("isnew", user.isNew ? 1 : 0)
                .put("isguest", user.guest ? 1 : 0)
                .put("bindlist", new JSONArray(user.boundTypes));
        user.isNew = false;
        return data;
    }

    /** Whether the game account has a live session whose login gave this token (the super SDK's login asks). */
    static boolean hasSession(String openId, String token) {
        User user = USERS.get(openId);
        return user != null && user.sessionId != null && !token.isEmpty() && token.equals(user.token);
    }

    /** The player whose live session the request names. */
    private static User sessionUser(Request request) throws Exception {
        User user = USERS.get(request.get("openid"));
        if (user == null || user.sessionId == null || !user.sessionId.equals(request.get("sessionid"))) {
            throw new Refusal(ERROR_SESSION, "not logged in");
        }
        return user;
    }

    // ---------------------------------------------------------------- products and orders

    private static Object createOrder(Request request) throws Exception {
        User user = sessionUser(request);
        String[] price = prices().get(request.get("productid"));
        if (price == null) {
            throw new Refusal(ERROR_ORDER, "product not sold: " + request.get("productid"));
        }
        if (request.get("paybill").isEmpty() || Long.parseLong(request.get("paybill")) != cents(price[0])) {
            throw new Refusal(ERROR_ORDER, "the price of " + request.get("productid") + " is " + price[0]);
        }
        Order order = new Order();
        order.orderNum = "EW" + System.currentTimeMillis() + ORDER_SEQUENCE.incrementAndGet();
        order.openId = user.openId;
        order.productId = request.get("productid");
        order.currency = request.get("currency");
        ORDERS.put(order.orderNum, order);
        return new JSONObject().put("ordernum", order.orderNum);
    }

    /** The order the request names, which must be the requesting player's. */
    private static Order order(Request request) throws Exception {
        User user = sessionUser(request);
        Order order = ORDERS.get(request.get("ordernum"));
        if (order == null || !order.openId.equals(user.openId)) {
            throw new Refusal(ERROR_ORDER, "no such order " + request.get("ordernum"));
        }
        return order;
    }

    /**
     * Pays the order for a purchased receipt of its product whose purchase token and Google order
     * are the ones the request names, and whose profile id, when the billing flow set one, is the
     * order's number.
     */
    private static Object validateGoogleOrder(Request request) throws Exception {
        Order order = order(request);
        JSONObject receipt;
        try {
            receipt = new JSONObject(request.get("receipt"));
        } catch (Exception e) {
            receipt = new JSONObject();
        }
        boolean success = order.productId.equals(request.get("productid"))
                && order.productId.equals(receipt.optString("productId"))
                && receipt.optInt("purchaseState") == 1
                && !request.get("token").isEmpty() && request.get("token").equals(receipt.optString("purchaseToken"))
                && request.get("googleordernum").equals(receipt.optString("orderId"))
                && order.orderNum.equals(receipt.optString("obfuscatedProfileId", order.orderNum));
        return new JSONObject()
                .put("success", success ? 1 : 0)
                .put("price", request.get("paybill"))
                .put("currency", order.currency)
                .put("cpproductid", order.productId)
                .put("productid", request.get("productid"))
                .put("ordernum", order.orderNum)
                .put("googleordernum", request.get("googleordernum"));
    }

    // ---------------------------------------------------------------- account platform

    private static Object plat(Request request) throws Exception {
        String action = request.path.substring(request.path.lastIndexOf('/') + 1);
        String username = request.get("username");
        if (username.isEmpty()) {
            throw new Refusal(ERROR_PARAM, "no account");
        }
        PlatAccount account = PLAT_ACCOUNTS.get(username);
        switch (action) {
            case "send-code":
                CODES.put(username, codeFor(username));
                return null;
            case "register":
                checkCode(username, request.get("vcode"));
                return register(username, request.get("password"));
            case "direct-register":
                return register(username, request.get("password"));
            case "reset-password":
                if (account == null) {
                    throw new Refusal(ERROR_PASSWORD, "no such account");
                }
                checkCode(username, request.get("vcode"));
                account.password = request.get("password");
                return null;
            case "login":
            case "account-login":
                if (account == null || !account.password.equals(request.get("password"))) {
                    throw new Refusal(ERROR_PASSWORD, "wrong account or password");
                }
                account.token = newId();
                return new JSONObject().put("username", username).put("token", account.token);
            default:
                throw new Refusal(ERROR_PROTOCOL, "unknown request " + action);
        }
    }

    private static Object register(String username, String password) throws Exception {
        if (password.isEmpty()) {
            throw new Refusal(ERROR_PARAM, "no password");
        }
        PlatAccount account = new PlatAccount();
        account.password = password;
        account.token = newId();
        if (PLAT_ACCOUNTS.putIfAbsent(username, account) != null) {
            throw new Refusal(ERROR_EXISTS, "account exists");
        }
        return new JSONObject().put("username", username).put("token", account.token);
    }

    private static String codeFor(String target) {
        return target.length() <= 6 ? target : target.substring(target.length() - 6);
    }

    /** A code is good once, for the name it was sent to. */
    private static void checkCode(String target, String code) throws Exception {
        if (code.isEmpty() || !code.equals(CODES.get(target))) {
            throw new Refusal(ERROR_CODE, "wrong code");
        }
        CODES.remove(target);
    }

    // ---------------------------------------------------------------- customer service

    private static Object customerService(Request request) throws Exception {
        String action = request.path.substring(request.path.lastIndexOf('/') + 1);
        switch (action) {
            case "add-report":
            case "add-order":
                if (request.form.isEmpty()) {
                    throw new Refusal(ERROR_PARAM, "empty " + action);
                }
                for (String url : request.get("imageUrls").split(",")) {
                    if (!url.isEmpty() && !UPLOADS.contains(url)) {
                        throw new Refusal(ERROR_PARAM, "unknown image " + url);
                    }
                }
                ANSWERED.add(request.get("openId"));
                return null;
            case "msg-status":
                return new JSONObject().put("openId", request.get("openId"))
                        .put("unreadMsg", ANSWERED.contains(request.get("openId")) || replyWaiting(request.get("openId")) ? 1 : 0);
            default:
                throw new Refusal(ERROR_PROTOCOL, "unknown request " + action);
        }
    }

    /** Whether stubserver.csReplies names the player. */
    private static boolean replyWaiting(String openId) {
        User user = USERS.get(openId);
        for (String name : System.getProperty("stubserver.csReplies", "").split(",")) {
            if (user != null && name.trim().equals(user.username)) {
                return true;
            }
        }
        return false;
    }

    /** An uploaded image's address; the image itself is not kept. */
    private static Object upload(Request request) throws Exception {
        String name = request.fileNames.get("file");
        if (name == null) {
            throw new Refusal(ERROR_PARAM, "no file");
        }
        String url = base + "/pages/uploads/" + newId() + "_" + name;
        UPLOADS.add(url);
        return url;
    }

    // ---------------------------------------------------------------- plain pages

    /** A newer domain config (plain, as downloads are), pointing at this server. */
    private static void domainConfig(HttpExchange exchange) throws IOException {
        try {
            send(exchange, 200, "application/json; charset=utf-8", newerDomainConfig().toString());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static JSONObject newerDomainConfig() throws Exception {
        JSONArray domains = new JSONArray();
        for (String service : new String[]{"init", "login", "pay", "plat", "cs"}) {
            domains.put(new JSONObject().put("id", service)
                    .put("url", new JSONArray().put("{ew.server}/" + service)));
        }
        return new JSONObject().put("version", 1)
                .put("url", "{ew.server}/config/domain_config.json")
                .put("domain", domains);
    }

    private static void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        send(exchange, 200, "text/html; charset=utf-8",
                "<html><body><h1>" + name.replace("<", "") + "</h1></body></html>");
    }

    // ---------------------------------------------------------------- state

    private static final class PlatAccount {
        /** The password as the client sends it (its MD5). */
        volatile String password;
        volatile String token;
    }

    private static final class User {
        String openId;
        long userId;
        String username;
        volatile String token;
        volatile String sessionId;
        volatile String inheritanceCode;
        boolean guest;
        String device = "";
        volatile boolean isNew;
        final Set<Integer> boundTypes = new TreeSet<>();
    }

    private static final class Order {
        String orderNum;
        String openId;
        String productId;
        String currency;
    }
}
