/*
 * Drives the SDK's backend calls through ApiRequests against StubServer, with the app id and sign
 * key registered by a system property before the server starts. A second local HttpServer, created
 * once and shared by every test, answers "/dead" with 503 and "/garbage" with an unencrypted 200,
 * counting hits and keeping the last raw query per path, so tests can point a domain at it and see
 * what was sent. useDomains replaces the domain list by saving a grouped config and clearing the
 * config manager's cached copy; after each test, restoreDomains restores the server property and
 * clears that copy again. Every call reports into a Result, and await pumps the main looper until
 * onSuccess or onError has run.
 */
package com.lorneren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.ew.commonlogsdk.open.ExError;
import com.ew.intl.util.SignUtil;
import com.lorneren.bean.ActivateResult;
import com.lorneren.bean.GlobalData;
import com.lorneren.bean.InnerInitData;
import com.lorneren.bean.InnerUserData;
import com.lorneren.bean.RoleResult;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.data.DataManager;
import com.lorneren.logic.DomainConfigManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.RoleInfo;
import com.lorneren.util.CryptoUtil;
import com.lorneren.util.DeviceInfo;
import com.lorneren.util.EventReporter;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The super SDK's backend calls as SuperSdkManager makes them (global data set as setupGlobalData
 * sets it, then ApiRequests), against the stand-in server: signing, encryption, host order, errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestsTest {
    /**
     * Registered with StubServer in setUp and written into global data, so the SDK and the server
     * share this app id.
     */
    private static final String APP_ID = "32001";
    /**
     * The sign key on both sides; channelLogin also signs its form with it, and the login test
     * recomputes the user's sign with it.
     */
    private static final String KEY = "super-test-sign-key";
    /** Hosts that answer 503 ("/dead") or an unencrypted 200 ("/garbage"), counting their hits. */
    private static HttpServer hosts;
    /**
     * Hits per request path. The map is static like the server, so setUp clears it each time to
     * keep counts per test.
     */
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * Last raw query per path; String.valueOf makes a missing query the text "null".
     */
    private static final Map<String, String> queries = new ConcurrentHashMap<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Entries are "id:key", separated by commas. Prefixing "," to the list and searching for
        // ",32001:" matches a whole id only, so an entry such as "132001:" is not taken as this
        // app. For example, "9:x" becomes "9:x,32001:super-test-sign-key".
        String apps = System.getProperty("stubserver.apps", "");
        if (!("," + apps).contains("," + APP_ID + ":")) {
            System.setProperty("stubserver.apps", (apps.isEmpty() ? "" : apps + ",") + APP_ID + ":" + KEY);
        }
        // Called only after the property holds this app's entry.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The game's manifest names the device code type the SDK reads before any request.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none. The key is set only if absent, so a
        // value already given by the manifest is kept.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        if (!info.metaData.containsKey("EW_DEVICE_CODE_TYPE")) {
            info.metaData.putInt("EW_DEVICE_CODE_TYPE", 3);
        }
        // Data is cleared and global data reloaded on every test, so a login from an earlier test
        // cannot leak into this one; the three values are then set before any request is made.
        SDKUtils.init(app);
        DataManager.getInstance().clearData(app);
        GlobalData global = DataManager.getInstance().loadGlobalData(app);
        global.setAppId(APP_ID);
        global.setSignKey(KEY);
        global.setPacketId("1");
        // Port 0 lets the system choose a free port on the loopback address, which host() reads
        // back. The null check makes the server start once for the whole JVM.
        if (hosts == null) {
            hosts = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            hosts.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // Exchanges run on the server's threads, so the count uses a concurrent map and an
                // atomic counter.
                hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                queries.put(path, String.valueOf(exchange.getRequestURI().getRawQuery()));
                byte[] body = "not encrypted".getBytes(StandardCharsets.UTF_8);
                boolean garbage = path.endsWith("/garbage");
                // A length of -1 tells HttpServer the 503 has no body; the 200 declares the exact
                // byte count of its plain text.
                exchange.sendResponseHeaders(garbage ? 200 : 503, garbage ? body.length : -1);
                if (garbage) {
                    exchange.getResponseBody().write(body);
                }
                // Closing ends the exchange, so the client's read completes.
                exchange.close();
            });
            hosts.start();
        }
        // Cleared after the server exists, so counts such as 1 or 3 cover only the current test.
        hits.clear();
    }

    @After
    public void restoreDomains() throws Exception {
        // useDomains clears this property. When it is empty, it is set back to StubServer's
        // "/lorneren" base so later tests reach the server again.
        if (System.getProperty("lorneren.server", "").isEmpty()) {
            System.setProperty("lorneren.server", StubServer.baseUrl() + "/lorneren");
        }
        // Dropping the cached config makes the next request reload it from the restored setting.
        // The login and init retry counts go back to 0 after a test's failures.
        relaunchDomainConfig();
        DomainConfigManager.getInstance().setRetryCount("login", 0);
        DomainConfigManager.getInstance().setRetryCount("init", 0);
    }

    @Test
    public void initAndActivationAreSignedEncryptedAcceptedAndParsed() throws Exception {
        // ok waits for the answer and fails on any error. The parsed init data carries the
        // registered id and key and is also stored in DataManager.
        InnerInitData init = ok(init());
        assertEquals(APP_ID, init.getAppId());
        assertEquals(KEY, init.getAppKey());
        assertEquals(APP_ID, DataManager.getInstance().loadInnerInitData(app).getAppId());

        // Activation encrypts with the encoded key; the answer names the device it was sent.
        Result<ActivateResult> activation = new Result<>();
        // Activation must answer "activated " plus this device's id and record "1" under the
        // "activation" event key.
        ApiRequests.activate(app, activation);
        assertEquals("activated " + DeviceInfo.getInstance().getDeviceId(), ok(activation).getContent());
        assertEquals("1", EventReporter.getString("activation"));
    }

    @Test
    public void loginAnswerBecomesTheStoredUserAndAChannelAccountNotLoggedInIsRefused() throws Exception {
        String[] channel = channelLogin();
        // A token the channel never issued is refused with 10002, and nothing is stored as logged
        // in.
        assertEquals(10002, failure(login(channel[0], "stale-token")).getErrorCode());
        assertFalse(DataManager.getInstance().isLoggedIn(app));
        // The user id is the digest of "appid:openid", and the sign is the digest of user id,
        // token, timestamp and key joined together, so the test recomputes both from the answer.
        InnerUserData user = ok(login(channel[0], channel[1]));
        assertEquals(CryptoUtil.digest(APP_ID + ":" + channel[0]), user.getUserId());
        // the token the game's server checks the sign with
        assertEquals(CryptoUtil.digest(user.getUserId() + user.getToken() + user.getTimestamp() + KEY), user.getSign());
        assertTrue(DataManager.getInstance().isLoggedIn(app));
        assertEquals(user.getUserId(), DataManager.getInstance().getInnerUserData().getUserId());
    }

    @Test
    public void forgedSignAndUnreadableBodyReachOnErrorWithTheirCodes() throws Exception {
        // A TreeMap keeps the form's keys in sorted order.
        Map<String, Object> form = new TreeMap<>();
        form.put("appid", APP_ID);
        form.put("packetid", "1");
        form.put("protocol", "100002");
        form.put("timestamp", "1700000000000");
        // A digest of an unrelated string, so the server's sign check fails with 10001 and "sign
        // error".
        form.put("sign", CryptoUtil.digest("forged"));
        Result<InnerInitData> forged = new Result<>();
        // The request is built directly with protocol 100002 and this form, so it keeps the forged
        // sign instead of a correct one.
        InitRequest request = new InitRequest(100002);
        request.putPostParams(form);
        request.putMainParam("requestid", APP_ID);
        request.setCallback(forged).execute();
        ErrorInfo signError = failure(forged);
        assertEquals(10001, signError.getErrorCode());
        assertEquals("sign error", signError.getErrorMsg());
        // The error carries the server's trace id and the exact URL the request went to.
        assertFalse(signError.getServerTid().isEmpty());
        assertEquals(StubServer.baseUrl() + "/lorneren/init", signError.getRequestUrl());

        // A body sealed with a key the server does not know: its plain refusal cannot be
        // decrypted, and the failed login forgets the user.
        String[] channel = channelLogin();
        ok(login(channel[0], channel[1]));
        // After a good login the local key no longer matches the server's, so the server's refusal
        // cannot be decrypted: the error is ERROR_DECRYPT_JSON with its standard text, and the
        // stored user is cleared.
        DataManager.getInstance().getGlobalData().setSignKey("not-the-app-key");
        ErrorInfo broken = failure(login(channel[0], channel[1]));
        assertEquals(ApiErrors.ERROR_DECRYPT_JSON, broken.getErrorCode());
        assertEquals(ApiErrors.getErrorText(app, ApiErrors.ERROR_DECRYPT_JSON), broken.getErrorMsg());
        assertNull(DataManager.getInstance().getInnerUserData());
    }

    @Test
    public void roleReportGoesAsPlainQueryAndItsAnswerNamesTheRolesSurvey() throws Exception {
        String[] channel = channelLogin();
        ok(login(channel[0], channel[1]));
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleId("r-12");
        // "&" and "#" are in the name so the query encoding is checked below.
        role.setRoleName("Tom & Jerry #1");
        role.setRoleLevel("12");
        Result<RoleResult> report = new Result<>();
        ApiRequests.uploadRoleInfo(app, role, report);
        RoleResult result = ok(report);
        // The answer lists one survey, whose URL ends with the reported role id.
        assertEquals(1, result.getSurveyList().size());
        assertTrue(result.getSurveyUrl(), result.getSurveyUrl().endsWith("roleId=r-12"));

        // Without a logged-in account the server refuses the report.
        DataManager.getInstance().clearUserData(app);
        Result<RoleResult> refused = new Result<>();
        ApiRequests.uploadRoleInfo(app, role, refused);
        assertEquals(10002, failure(refused).getErrorCode());

        // The role's own words reach the server as they were written.
        useDomains("\"api\",\"url\":[\"" + host("/dead") + "\"]");
        Result<RoleResult> sent = new Result<>();
        ApiRequests.uploadRoleInfo(app, role, sent);
        failure(sent);
        Map<String, String> fields = new TreeMap<>();
        // Splitting on "&" before decoding works only if the "&" in the value was percent-encoded;
        // otherwise roleName would read "Tom " and the assert would fail.
        for (String pair : queries.get("/dead").split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        assertEquals("Tom & Jerry #1", fields.get("roleName"));
        assertEquals("Server 1", fields.get("serverName"));
    }

    @Test
    public void deadHostIsPassedAndTheLiveOneIsTriedFirstNextTime() throws Exception {
        // The login domain lists the dead host first and the live login URL second.
        useDomains("\"login\",\"url\":[\"" + host("/dead") + "\",\"" + StubServer.baseUrl() + "/lorneren/login\"]");
        String[] channel = channelLogin();
        ok(login(channel[0], channel[1]));
        // The first login hits the dead host once and then succeeds on the live one.
        assertEquals(1, hits.get("/dead").get());
        ok(login(channel[0], channel[1]));
        // The count stays at 1, so the second login went straight to the live host.
        assertEquals(1, hits.get("/dead").get());
    }

    @Test
    public void hostFailuresEndAtTheLastHostButUnreadableAnswersAreSentAgain() throws Exception {
        useDomains("\"init\",\"url\":[\"" + host("/dead") + "\"]");
        // With only the dead host, init fails with ERROR_REQUEST_FAIL_MSG, the message includes
        // the status 503, the URL is the dead host, and it was hit once.
        ErrorInfo down = failure(init());
        assertEquals(ApiErrors.ERROR_REQUEST_FAIL_MSG, down.getErrorCode());
        assertTrue(down.getErrorMsg(), down.getErrorMsg().contains("503"));
        assertEquals(host("/dead"), down.getRequestUrl());
        assertEquals(1, hits.get("/dead").get());

        // Init is sent up to three times when its answer cannot be read.
        useDomains("\"init\",\"url\":[\"" + host("/garbage") + "\"]");
        // A 200 whose body cannot be decrypted gives ERROR_DECRYPT_JSON after three hits.
        assertEquals(ApiErrors.ERROR_DECRYPT_JSON, failure(init()).getErrorCode());
        assertEquals(3, hits.get("/garbage").get());
    }

    @Test
    public void errorCodesMapToTextsAndRetryClasses() {
        // Reference texts: the network-failure text, and the text for 10001, a server code with no
        // text of its own.
        String requestFail = ApiErrors.getErrorText(app, ApiErrors.ERROR_REQUEST_FAIL_NET);
        String unknown = ApiErrors.getErrorText(app, 10001);
        // Each listed code must have a non-empty text of its own, differing from both reference
        // texts.
        for (int code : new int[]{ApiErrors.ERROR_NO_NETWORK, ApiErrors.ERROR_JSON_PARSE, ApiErrors.ERROR_EMPTY_RESPONSE,
                ApiErrors.ERROR_SIGN, ApiErrors.CODE_ORDER_DUPLICATE}) {
            String text = ApiErrors.getErrorText(app, code);
            assertFalse(String.valueOf(code), text.isEmpty());
            assertNotEquals(unknown, text);
            assertNotEquals(requestFail, text);
        }
        assertFalse(unknown.isEmpty());
        // Host timeout shares the request-failure text, and a decrypt failure shares the
        // JSON-parse text.
        assertEquals(requestFail, ApiErrors.getErrorText(app, ApiErrors.ERROR_TIMEOUT_HOST));
        assertEquals(ApiErrors.getErrorText(app, ApiErrors.ERROR_JSON_PARSE), ApiErrors.getErrorText(app, ApiErrors.ERROR_DECRYPT_JSON));

        // Decrypt errors and 120001 are internal; sign-verify, 100100 and token-expired errors are
        // not.
        assertTrue(ApiErrors.isInternalError(new ErrorInfo(ApiErrors.ERROR_DECRYPT_JSON, "")));
        assertTrue(ApiErrors.isInternalError(new ErrorInfo(ApiErrors.CODE_120001, "")));
        assertFalse(ApiErrors.isInternalError(new ErrorInfo(ApiErrors.ERROR_SIGN_VERIFY, "")));
        assertFalse(ApiErrors.isInternalError(new ErrorInfo(ApiErrors.CODE_100100, "")));
        assertFalse(ApiErrors.isInternalError(new ErrorInfo(ApiErrors.CODE_TOKEN_EXPIRED, "")));
        // No network counts as recoverable, an empty response does not. Only 31301 counts as a
        // duplicate order, not CODE_ORDER_DUPLICATE.
        assertTrue(ApiErrors.isRecoverableCode(ApiErrors.ERROR_NO_NETWORK));
        assertFalse(ApiErrors.isRecoverableCode(ApiErrors.ERROR_EMPTY_RESPONSE));
        assertTrue(ApiErrors.isDuplicateOrder(new ExError(ApiErrors.CODE_31301, "")));
        assertFalse(ApiErrors.isDuplicateOrder(new ExError(ApiErrors.CODE_ORDER_DUPLICATE, "")));
        assertTrue(ApiErrors.isTokenExpiredError(new ExError(ApiErrors.CODE_TOKEN_EXPIRED, "")));
    }

    /**
     * Returns without waiting; callers pass the result to ok or failure.
     */
    private Result<InnerInitData> init() {
        Result<InnerInitData> result = new Result<>();
        ApiRequests.init(app, result);
        return result;
    }

    /**
     * A new guest of the channel SDK logged in on the stand-in server, as its account login sends it
     * (signed form, protocol 100003): its open id and token.
     */
    private static String[] channelLogin() throws Exception {
        // A TreeMap orders the fields as appid, devicecode, protocol, in both the signed string
        // and the body. A random device code makes a new guest each call.
        Map<String, String> form = new TreeMap<>();
        form.put("appid", APP_ID);
        form.put("devicecode", UUID.randomUUID().toString());
        form.put("protocol", "100003");
        StringBuilder signed = new StringBuilder();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // The signed string ends every pair with "&" and then gets "key=" plus the key, e.g.
            // "appid=32001&devicecode=…&protocol=100003&key=super-test-sign-key". The body joins
            // the same pairs without a trailing "&".
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
            body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        HttpURLConnection post = (HttpURLConnection) new URL(StubServer.baseUrl() + "/ew/login/api").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("X-Ew-App", APP_ID);
        // The app id and the sign go as headers and the fields as the POST body; the open id and
        // token are read from the answer's "data" object.
        post.setRequestProperty("X-Ew-Sign", SignUtil.sign(signed + "key=" + KEY));
        post.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject data = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        return new String[]{data.getString("openid"), data.getString("token")};
    }

    /** The super SDK's login of the account the channel logged in. */
    private Result<InnerUserData> login(String channelOpenId, String channelToken) {
        // Only the open id and token come from the channel; the username is fixed.
        ChannelUserInfo user = new ChannelUserInfo();
        user.setOpenId(channelOpenId);
        user.setToken(channelToken);
        user.setUsername("player");
        Result<InnerUserData> result = new Result<>();
        ApiRequests.login(app, user, result);
        return result;
    }

    private static String host(String path) {
        // The port is the one chosen when the server was created.
        return "http://127.0.0.1:" + hosts.getAddress().getPort() + path;
    }

    /** A downloaded grouped config saved from an earlier run, read at the next start, in place of the server setting. */
    private static void useDomains(String entry) throws Exception {
        // With the property cleared, the saved entry written next is what the config manager
        // reads.
        System.clearProperty("lorneren.server");
        // The caller's fragment completes the id string and adds the url list. For example,
        // "\"init\",\"url\":[\"h\"]" yields {"id":"init","url":["h"]} in the "global" group of a
        // version 2 config.
        EventReporter.putString("SuperDomainConfig", "{\"version\":2,\"domains\":{\"global\":[{\"id\":" + entry + "}]}}");
        relaunchDomainConfig();
    }

    private static void relaunchDomainConfig() throws Exception {
        // Clearing the singleton's private "config" field by reflection makes the manager reload
        // on its next use; renaming that field breaks these tests.
        Field config = DomainConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(DomainConfigManager.getInstance(), null);
    }

    /** Runs the main looper, where answers are delivered, until the answer comes. */
    private static void await(Result<?> result) throws InterruptedException {
        // A 20-second deadline. Each pass runs the main looper, where callbacks arrive, then
        // sleeps 5 ms so network threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!result.done) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(5);
        }
    }

    /**
     * Fails with the error's text if the call failed, otherwise returns the data.
     */
    private static <T> T ok(Result<T> result) throws InterruptedException {
        await(result);
        if (result.error != null) {
            fail(result.error.toString());
        }
        return result.data;
    }

    /**
     * Fails if the call succeeded; otherwise returns the error for the test to inspect.
     */
    private static ErrorInfo failure(Result<?> result) throws InterruptedException {
        await(result);
        if (result.error == null) {
            fail("expected a failure");
        }
        return result.error;
    }

    private static final class Result<T> implements ApiCallback<T> {
        /**
         * Volatile so await's loop sees the write; data or error is set before done, so both are
         * visible once done reads true.
         */
        volatile boolean done;
        T data;
        ErrorInfo error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(ErrorInfo error) {
            this.error = error;
            done = true;
        }
    }
}
