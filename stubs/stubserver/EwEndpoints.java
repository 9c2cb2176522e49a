/* Stand-in server endpoints of the channel SDK (com.ew.intl). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the channel SDK's backend (com.ew.intl.api.ApiRequest) under /ew:
 * <ul>
 * <li>/ew/init, /ew/login, /ew/pay + "/api": the requests that name a protocol number
 * (EwApiRequests);</li>
 * <li>/ew/plat/{login,account-login,register,direct-register,reset-password,send-code,check-code}:
 * the account platform;</li>
 * <li>/ew/cs/service-api/abroad/{add-report,add-order,msg-status,upload}: customer service, which
 * answers each ticket (report or order) at once, so that its player then has an unread reply; a
 * ticket's images must be ones uploaded here, the players {@code stubserver.csReplies} names
 * ("username[,...]") have a reply waiting from the start, and an upload over
 * {@code stubserver.uploadLimit} bytes (default {@value #UPLOAD_LIMIT}) is refused with HTTP 413;</li>
 * <li>/ew/config/domain_config.json: the newer domain config the SDK downloads;</li>
 * <li>/ew/pages/...: the pages the init answer points to; /ew/naver/profile: the profile a Naver
 * access token gives.</li>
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
 * sent, and orders. Products and prices come from {@code stubserver.prices}
 * ("productId:price:currency[,...]"). A code "sent" to an account or phone is the last six
 * characters of its name, there being no mail or SMS here. The init answer turns the floating
 * bubble on when {@code stubserver.bubble} is "true".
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
                readAll(exchange.getRequestBody());
                send(exchange, 413, "text/plain; charset=utf-8", "Payload Too Large");
                return;
            }
            handle(exchange, false, EwEndpoints::upload);
        });
        server.createContext("/ew/cs/", exchange -> handle(exchange, true, EwEndpoints::customerService));
        server.createContext("/ew/config/domain_config.json", EwEndpoints::domainConfig);
        server.createContext("/ew/pages/", EwEndpoints::page);
        server.createContext("/ew/naver/profile", EwEndpoints::naverProfile);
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
        String tid = UUID.randomUUID().toString().replace("-", "");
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
        for (String entry : System.getProperty("stubserver.apps", "").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).trim().equals(appId)) {
                return entry.substring(colon + 1).trim();
            }
        }
        return null;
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
        byte[] body = readAll(exchange.getRequestBody());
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
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(name, value);
        }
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
            case 100025:
            case 100036:
                return products();
            case 100027:
                return bind(request);
            case 100028:
                return thirdLogin(request);
            case 100033:
                return inheritanceLogin(request);
            case 100034:
                return setInheritanceCode(request);
            case 100037:
            case 100038:
            case 100040:
                return validateOrder(request);
            case 100062:
                sessionUser(request);
                CODES.put(request.get("phoneNum"), codeFor(request.get("phoneNum")));
                return null;
            case 100063:
                sessionUser(request);
                checkCode(request.get("phoneNum"), request.get("verifyCode"));
                return null;
            case 500001:
                sessionUser(request);
                return new JSONObject().put("roleid", request.get("roleid"))
                        .put("url", base + "/pages/wp?roleid=" + request.get("roleid"));
            default:
                if (!request.get("ordernum").isEmpty()) {
                    // an order check of a store whose orders the SDK creates here too
                    Order order = order(request);
                    return new JSONObject().put("success", order.paid ? 1 : 0).put("ordernum", order.orderNum);
                }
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
                .put("naverprofileurl", base + "/naver/profile")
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
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.sessionId = UUID.randomUUID().toString().replace("-", "");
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

    /** The player whose live session the request names. */
    private static User sessionUser(Request request) throws Exception {
        User user = USERS.get(request.get("openid"));
        if (user == null || user.sessionId == null || !user.sessionId.equals(request.get("sessionid"))) {
            throw new Refusal(ERROR_SESSION, "not logged in");
        }
        return user;
    }

    // ---------------------------------------------------------------- products and orders

    private static JSONArray products() throws Exception {
        JSONArray list = new JSONArray();
        for (String entry : System.getProperty("stubserver.prices", "").split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length >= 2) {
                list.put(new JSONObject().put("realproductid", parts[0]).put("price", parts[1])
                        .put("currency", parts.length > 2 ? parts[2] : ""));
            }
        }
        return list;
    }

    private static Object createOrder(Request request) throws Exception {
        User user = sessionUser(request);
        if (request.get("productid").isEmpty()) {
            throw new Refusal(ERROR_PARAM, "no product");
        }
        Order order = new Order();
        order.orderNum = "EW" + System.currentTimeMillis() + ORDER_SEQUENCE.incrementAndGet();
        order.openId = user.openId;
        order.productId = request.get("productid");
        order.payBill = request.get("paybill");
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
     * Accepts a purchase of the order's product with its purchase token and receipt; the order
     * is then paid.
     */
    private static Object validateGoogleOrder(Request request) throws Exception {
        Order order = order(request);
        boolean success = order.productId.equals(request.get("productid"))
                && !request.get("token").isEmpty() && !request.get("receipt").isEmpty();
        order.paid |= success;
        return new JSONObject()
                .put("success", success ? 1 : 0)
                .put("price", request.get("paybill"))
                .put("currency", order.currency)
                .put("cpproductid", order.productId)
                .put("productid", request.get("productid"))
                .put("ordernum", order.orderNum)
                .put("googleordernum", request.get("googleordernum"));
    }

    /** Huawei, One store and sx purchases: the order's product with a purchase token. */
    private static Object validateOrder(Request request) throws Exception {
        Order order = order(request);
        String token = request.get("purchasetoken") + request.get("token") + request.get("purchaseid");
        boolean success = !token.isEmpty()
                && (request.get("productid").isEmpty() || order.productId.equals(request.get("productid")));
        order.paid |= success;
        return new JSONObject().put("success", success ? 1 : 0).put("ordernum", order.orderNum);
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
            case "check-code":
                checkCode(username, request.get("vcode"));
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
                account.token = UUID.randomUUID().toString().replace("-", "");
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
        account.token = UUID.randomUUID().toString().replace("-", "");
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
        String url = base + "/pages/uploads/" + UUID.randomUUID().toString().replace("-", "") + "_" + name;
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

    /** The profile of a Naver access token: its id and nickname. */
    private static void naverProfile(HttpExchange exchange) throws IOException {
        try {
            naverProfileAnswer(exchange);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void naverProfileAnswer(HttpExchange exchange) throws Exception {
        String auth = header(exchange, "Authorization");
        JSONObject answer = new JSONObject();
        if (!auth.startsWith("Bearer ") || auth.length() <= 7) {
            answer.put("resultcode", "024").put("message", "Authentication failed");
            send(exchange, 401, "application/json; charset=utf-8", answer.toString());
            return;
        }
        String token = auth.substring(7);
        answer.put("resultcode", "00").put("message", "success")
                .put("response", new JSONObject().put("id", md5(token).substring(0, 16)).put("nickname", "naver_" + token));
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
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
        String payBill;
        String currency;
        volatile boolean paid;
    }
}
