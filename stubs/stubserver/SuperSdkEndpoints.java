/* Stand-in server endpoints of the super SDK (com.lorneren) and the event-log SDK (com.ew.commonlogsdk). */
package stubserver;

import static stubserver.StubServer.newId;
import static stubserver.StubServer.pairs;
import static stubserver.StubServer.parseForm;
import static stubserver.StubServer.prices;

import com.ew.commonlogsdk.util.CryptoUtils;
import com.lorneren.util.CipherUtil;
import com.lorneren.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the super SDK's API (com.lorneren.api) under /lorneren/{init,login,pay,area,api}, the
 * event log SDK's events (com.ew.commonlogsdk EventRequest, which the super SDK's big-data
 * reporters send to the "log" host) under /lorneren/log. A GET of /lorneren/log lists the last 500
 * events it accepted, each with its "appkey". Its login takes only a channel account with a live
 * session on this server's channel endpoints (EwEndpoints).
 *
 * <p>Settings (system properties):
 * <ul>
 * <li>{@code lorneren.server}: where the super SDK sends its requests. Set here to this server's
 * "/lorneren" address when not given.</li>
 * <li>{@code stubserver.apps}: the apps this server knows, "appId:signKey[,appId:signKey...]", as
 * the game passes them to SdkInit. A request's body is decrypted with the key of its app.</li>
 * <li>{@code stubserver.eventApps}: the event log apps, "appKey:appSecret[,...]", as the
 * manifest's EW_SUPER_EVENT_APP_KEY/SEC and EW_DEBUG_EVENT_APP_KEY/SEC give them.</li>
 * <li>{@code stubserver.prices}: the products sold and their prices, "productId:price:currency[,...]";
 * an order or price query of another product is refused or left out.</li>
 * </ul>
 *
 * <p>Requests of BaseApi come as a form encrypted with the app's key (CipherUtil; activation uses
 * CryptoUtil.encode of the key), answers go back encrypted the same way as JSON with "status" 200
 * or an "error" code. Requests of BaseCodeApi (area, role) are plain JSON with "code" 0.
 */
final class SuperSdkEndpoints {
    /** The sign secret the client folds into the activation and init sign. */
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final int ERROR_SIGN = 10001;
    private static final int ERROR_PARAM = 10002;
    /** Level from which a role is offered a survey. */
    private static final int SURVEY_LEVEL = 10;

    private static final AtomicLong ORDER_SEQUENCE = new AtomicLong();
    /** Age verification state per open id, for the age status query that follows a verification. */
    private static final Map<String, String> ADULT_BY_OPEN_ID = new ConcurrentHashMap<>();
    /** The last events the event log accepted, oldest first, each with its "appkey". */
    private static final List<JSONObject> ACCEPTED_EVENTS = new ArrayList<>();

    private SuperSdkEndpoints() {
    }

    static void register(HttpServer server) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        if (System.getProperty("lorneren.server", "").isEmpty()) {
            System.setProperty("lorneren.server", base + "/lorneren");
        }
        server.createContext("/lorneren/init", encrypted());
        server.createContext("/lorneren/login", encrypted());
        server.createContext("/lorneren/pay", encrypted());
        server.createContext("/lorneren/area", SuperSdkEndpoints::area);
        server.createContext("/lorneren/api", SuperSdkEndpoints::role);
        server.createContext("/lorneren/survey", SuperSdkEndpoints::survey);
        server.createContext("/lorneren/log", SuperSdkEndpoints::eventLog);
    }

    // ---------------------------------------------------------------- encrypted API (BaseApi)

    private static HttpHandler encrypted() {
        return exchange -> {
            String body = readBody(exchange);
            int protocol = parseInt(exchange.getRequestHeaders().getFirst("prot"));
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery(), false);
            String key = null;
            Map<String, String> form = null;
            for (Map.Entry<String, String> app : pairs("stubserver.apps").entrySet()) {
                for (String candidate : new String[]{app.getValue(), CryptoUtil.encode(app.getValue())}) {
                    Map<String, String> decoded = decryptForm(body, candidate);
                    if (decoded != null && app.getKey().equals(decoded.get("appid"))) {
                        key = candidate;
                        form = decoded;
                    }
                }
            }
            if (form == null) {
                // No known app's key opens the body: the client cannot read any answer but a plain
                // one, which it reports as a decryption error.
                send(exchange, "application/json", error(ERROR_PARAM, "broken body or unknown app").toString());
                return;
            }
            JSONObject answer;
            try {
                answer = answer(exchange, protocol, form, query, pairs("stubserver.apps").get(form.get("appid")));
            } catch (Exception e) {
                answer = error(ERROR_PARAM, "bad request: " + e.getMessage());
            }
            try {
                send(exchange, "text/plain", CipherUtil.encrypt(answer.toString(), key));
            } catch (Exception e) {
                send(exchange, "application/json", error(ERROR_PARAM, "encrypt failed").toString());
            }
        };
    }

    private static JSONObject answer(HttpExchange exchange, int protocol, Map<String, String> form,
                                     Map<String, String> query, String appKey) throws Exception {
        if (!String.valueOf(protocol).equals(form.get("protocol"))) {
            return error(ERROR_PARAM, "protocol " + protocol + " does not match the body");
        }
        String path = exchange.getRequestURI().getPath();
        switch (protocol) {
            case 100001:
                return path.endsWith("/init") ? activate(form, query, appKey) : wrongPath(path);
            case 100002:
                return path.endsWith("/init") ? init(form, query, appKey) : wrongPath(path);
            case 100003:
                return path.endsWith("/login") ? login(form, appKey) : wrongPath(path);
            case 100004:
                return path.endsWith("/pay") ? order(form) : wrongPath(path);
            case 100005:
                return path.endsWith("/login") ? ok() : wrongPath(path);
            case 100006:
                return path.endsWith("/login") ? share(form) : wrongPath(path);
            case 100007:
                return path.endsWith("/pay") ? products(form) : wrongPath(path);
            case 100011:
            case 100012:
            case 100013:
                return path.endsWith("/login") ? age(protocol, form) : wrongPath(path);
            default:
                return error(ERROR_PARAM, "unknown protocol " + protocol);
        }
    }

    /** The sign of activation and init: digest of key|secret|appid|packetid|559|timestamp. */
    private static boolean signValid(Map<String, String> form, String appKey) {
        String expected = CryptoUtil.digest(appKey + "|" + SIGN_SECRET + "|" + form.get("appid")
                + "|" + form.get("packetid") + "|559|" + form.get("timestamp"));
        return expected != null && expected.equals(form.get("sign"));
    }

    private static JSONObject activate(Map<String, String> form, Map<String, String> query, String appKey) throws Exception {
        if (!signValid(form, appKey)) {
            return error(ERROR_SIGN, "sign error");
        }
        if (!form.get("appid").equals(query.get("requestid"))) {
            return error(ERROR_PARAM, "requestid does not match appid");
        }
        return ok().put("content", "activated " + value(form, "devicecode"));
    }

    private static JSONObject init(Map<String, String> form, Map<String, String> query, String appKey) throws Exception {
        if (!signValid(form, appKey)) {
            return error(ERROR_SIGN, "sign error");
        }
        String appId = form.get("appid");
        if (!appId.equals(query.get("requestid"))) {
            return error(ERROR_PARAM, "requestid does not match appid");
        }
        // The channel SDK is initialised with the same app and key.
        return ok().put("appid", appId)
                .put("appkey", appKey)
                .put("merid", appId)
                .put("extra", "")
                .put("gameurl", "")
                .put("privacyinfo", "")
                .put("privacyconfig", "")
                .put("noticestatus", 0)
                .put("noticelimit", 0)
                .put("noticecontent", "")
                .put("updatetype", 0)
                .put("updateinfo", "")
                .put("popups", new JSONObject());
    }

    /**
     * The super SDK's account for the channel account the login carries, which must have a live
     * session with that token on the channel endpoints. The session token, which the sign covers,
     * goes under "channeluserid", a refresh token under "token", as LoginRequest2 reads them.
     */
    private static JSONObject login(Map<String, String> form, String appKey) throws Exception {
        String channelOpenId = value(form, "openid");
        if (!EwEndpoints.hasSession(channelOpenId, value(form, "token"))) {
            return error(ERROR_PARAM, "channel account not logged in");
        }
        String appId = form.get("appid");
        String openId = CryptoUtil.digest(appId + ":" + channelOpenId);
        String token = newId();
        long timestamp = System.currentTimeMillis() / 1000;
        String country = value(form, "countrycode");
        return ok().put("openid", openId)
                .put("channeluserid", token)
                .put("username", value(form, "username"))
                .put("token", newId())
                .put("sign", CryptoUtil.digest(openId + token + timestamp + appKey))
                .put("extstr", value(form, "extstr"))
                .put("timestamp", timestamp)
                .put("regCountryCode", country)
                .put("loginCountryCode", country)
                .put("showMinorsVerify", "1")
                .put("areaid", cpAreaId(appId, country));
    }

    /** A new order number for a product sold and the amount the order carries (amount in hundredths). */
    private static JSONObject order(Map<String, String> form) throws Exception {
        String productId = value(form, "productid");
        String bill = value(form, "paybill");
        if (productId.isEmpty() || bill.isEmpty() || value(form, "openid").isEmpty()) {
            return error(ERROR_PARAM, "product, amount or account missing");
        }
        if (!prices().containsKey(productId)) {
            return error(ERROR_PARAM, "product not sold: " + productId);
        }
        long cents = Long.parseLong(bill);
        String orderNo = "S" + System.currentTimeMillis() + String.format("%04d", ORDER_SEQUENCE.incrementAndGet() % 10000);
        return ok().put("ordernum", orderNo)
                .put("price", String.format(java.util.Locale.US, "%d.%02d", cents / 100, cents % 100))
                .put("currency", value(form, "currency"))
                .put("productid", productId)
                .put("paytype", value(form, "paytype"))
                .put("paymethod", "")
                .put("paymethodid", "");
    }

    private static JSONObject share(Map<String, String> form) throws Exception {
        return ok().put("type", parseInt(form.get("type")))
                .put("shareplatform", parseInt(form.get("shareplatform")))
                .put("tag", value(form, "tag"))
                .put("title", value(form, "title"))
                .put("text", value(form, "text"))
                .put("imageurl", value(form, "imageurl"))
                .put("shareurl", value(form, "shareurl"));
    }

    /** The price of each product id asked that this server sells ("stubserver.prices"); others are left out. */
    private static JSONObject products(Map<String, String> form) throws Exception {
        Map<String, String[]> prices = prices();
        JSONArray array = new JSONArray();
        for (String productId : value(form, "productids").split(",")) {
            String[] price = prices.get(productId.trim());
            if (price == null) {
                continue;
            }
            productId = productId.trim();
            array.put(new JSONObject().put("productid", productId).put("price", price[0])
                    .put("currency", price[1]).put("name", productId).put("description", ""));
        }
        return ok().put("products", array);
    }

    private static JSONObject age(int protocol, Map<String, String> form) throws Exception {
        String openId = value(form, "openid");
        if (openId.isEmpty()) {
            return error(ERROR_PARAM, "openid missing");
        }
        String adult;
        if (protocol == 100011) {
            adult = value(form, "adult");
            ADULT_BY_OPEN_ID.put(openId, adult);
        } else if (protocol == 100012) {
            if (!value(form, "email").contains("@")) {
                return error(ERROR_PARAM, "email invalid");
            }
            adult = ADULT_BY_OPEN_ID.getOrDefault(openId, "");
        } else {
            adult = ADULT_BY_OPEN_ID.get(openId);
            if (adult == null) {
                return error(ERROR_PARAM, "age not verified");
            }
        }
        return ok().put("openid", openId).put("adult", adult)
                .put("timestamp", System.currentTimeMillis() / 1000).put("agePopupMessage", "");
    }

    private static JSONObject wrongPath(String path) {
        return error(ERROR_PARAM, "protocol not served at " + path);
    }

    private static JSONObject ok() {
        try {
            return new JSONObject().put("status", 200).put("errorMsg", "")
                    .put("meta", new JSONObject().put("tid", newTid()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("status", 400).put("error", code).put("errorMsg", message)
                    .put("meta", new JSONObject().put("tid", newTid()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- plain API (BaseCodeApi)

    /** The area of the app and country the request carries. */
    private static void area(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(readBody(exchange));
            String appId = request.optString("appId");
            String country = request.optString("country");
            if (appId.isEmpty() || !pairs("stubserver.apps").containsKey(appId)) {
                answer = codeError(ERROR_PARAM, "unknown app");
            } else {
                answer = codeOk(new JSONObject().put("cpAreaId", cpAreaId(appId, country))
                        .put("gameAreaId", country.isEmpty() ? "global" : country.toLowerCase())
                        .put("bizCenter", "global"));
            }
        } catch (Exception e) {
            answer = codeError(ERROR_PARAM, "broken body");
        }
        send(exchange, "application/json", answer.toString());
    }

    /** A role report; a role from SURVEY_LEVEL on is offered a survey. */
    private static void role(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery(), true);
        JSONObject answer;
        try {
            if (value(query, "appId").isEmpty() || value(query, "openId").isEmpty() || value(query, "roleId").isEmpty()) {
                answer = codeError(ERROR_PARAM, "appId, openId or roleId missing");
            } else {
                JSONArray surveys = new JSONArray();
                String surveyUrl = "";
                if (parseInt(query.get("roleLevel")) >= SURVEY_LEVEL) {
                    String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
                    surveyUrl = base + "/lorneren/survey?roleId=" + query.get("roleId");
                    surveys.put(new JSONObject().put("id", "1").put("title", "survey").put("url", surveyUrl));
                }
                answer = codeOk(new JSONObject().put("surveyUrl", surveyUrl).put("surveyList", surveys));
            }
        } catch (Exception e) {
            answer = codeError(ERROR_PARAM, "broken request");
        }
        send(exchange, "application/json", answer.toString());
    }

    private static void survey(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery(), true);
        send(exchange, "text/html; charset=utf-8",
                "<html><body><h1>Survey</h1><p>role " + escape(value(query, "roleId")) + "</p></body></html>");
    }

    private static JSONObject codeOk(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data)
                .put("meta", new JSONObject().put("tid", newTid()));
    }

    private static JSONObject codeError(int code, String message) {
        try {
            return new JSONObject().put("code", 1).put("error", code).put("msg", message)
                    .put("meta", new JSONObject().put("tid", newTid()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- event log

    /**
     * Events of the event log SDK (EventRequest): the body is JSON encrypted with the app secret
     * (CryptoUtils), the "sign" header is MD5 of "{appkey=.., nonce=.., ts=..}" followed by the
     * secret. The answer goes back encrypted with the same secret as text/plain.
     */
    private static void eventLog(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            send(exchange, "application/json", new JSONArray(acceptedEvents()).toString());
            return;
        }
        String body = readBody(exchange);
        String sign = exchange.getRequestHeaders().getFirst("sign");
        for (Map.Entry<String, String> app : pairs("stubserver.eventApps").entrySet()) {
            JSONObject request;
            try {
                request = new JSONObject(CryptoUtils.decrypt(body, app.getValue()));
            } catch (Exception e) {
                continue;
            }
            if (!app.getKey().equals(request.optString("appkey"))) {
                continue;
            }
            JSONObject answer;
            try {
                String signText = "{appkey=" + request.optString("appkey") + ", nonce=" + request.optString("nonce")
                        + ", ts=" + request.optString("ts") + "}" + app.getValue();
                JSONArray events = request.optJSONArray("events");
                if (sign == null || !sign.equals(CryptoUtils.md5(signText))) {
                    answer = logAnswer(400, "sign error", null);
                } else if (events == null || events.length() == 0) {
                    answer = logAnswer(400, "no events", null);
                } else {
                    answer = logAnswer(200, "ok", new JSONObject().put("accepted", events.length()));
                    keep(app.getKey(), events);
                }
                send(exchange, "text/plain", CryptoUtils.encrypt(answer.toString(), app.getValue()));
            } catch (Exception e) {
                send(exchange, "application/json", logAnswer(400, "broken body", null).toString());
            }
            return;
        }
        send(exchange, "application/json", logAnswer(400, "broken body or unknown app", null).toString());
    }

    private static void keep(String appKey, JSONArray events) throws Exception {
        synchronized (ACCEPTED_EVENTS) {
            for (int i = 0; i < events.length(); i++) ACCEPTED_EVENTS.add(new JSONObject(events.getJSONObject(i).toString()).put("appkey", appKey));
            while (ACCEPTED_EVENTS.size() > 500) ACCEPTED_EVENTS.remove(0);
        }
    }

    private static List<JSONObject> acceptedEvents() {
        synchronized (ACCEPTED_EVENTS) {
            return new ArrayList<>(ACCEPTED_EVENTS);
        }
    }

    /** The event log envelope: status, msg, timestamp, and data as JSON text. */
    private static JSONObject logAnswer(int status, String msg, JSONObject data) {
        try {
            return new JSONObject().put("status", status).put("msg", msg)
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("data", data == null ? "" : data.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String cpAreaId(String appId, String country) {
        return appId + "_" + (country == null || country.isEmpty() ? "global" : country.toLowerCase());
    }

    private static Map<String, String> decryptForm(String body, String key) {
        if (body.isEmpty() || key == null || key.isEmpty()) {
            return null;
        }
        try {
            String plain = CipherUtil.decrypt(body, key);
            if (plain == null || !plain.contains("=")) {
                return null;
            }
            return parseForm(plain, true);
        } catch (Exception e) {
            return null;
        }
    }

    private static String value(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null || "null".equals(value) ? "" : value;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String newTid() {
        return newId().substring(0, 16);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        StubServer.send(exchange, 200, contentType, text);
    }
}
