/*
 * Tests on EwApiHost's setup that call the channel SDK's request entry points with a Result
 * callback and block in ok or failure until the answer arrives. Where a request needs a session,
 * the test logs in as a guest first. The last test rewrites the saved domain config through
 * useInitHosts to send init to hosts that answer badly, answer nothing useful or cannot be
 * reached.
 */
package com.ew.intl.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ew.intl.bean.ActivateData;
import com.ew.intl.bean.InitData;
import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.DomainConfigManager;
import com.ew.intl.logic.EwHost;
import com.ew.intl.logic.InitHelper;
import com.ew.intl.logic.UserManager;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.GoogleOrderValidationData;
import com.ew.intl.open.GooglePayInfo;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.OrderData;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.util.SpUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Each family of the channel SDK's backend requests, signed by the client, accepted by the
 * stand-in server and its answer parsed into its bean, driven as SdkCore, UserManager and the pay
 * module drive them; and the failures (server's code, broken answer, no server) reaching the
 * callback. Codes 1001, 1003 and 1005 are the stand-in server's refusals of a sign, a session and
 * a code.
 */
public class EwApiRequestsTest extends EwApiHost {

    @Test
    public void initAndActivationAreAcceptedParsedAndKept() throws Exception {
        Result<InitData> init = new Result<>();
        InitHelper.fetchInitData(activity, init);
        InitData data = ok(init);
        // The URL is the assertion message, so a failed suffix check prints what was received.
        assertTrue(data.getPrivacyUrl(), data.getPrivacyUrl().endsWith("/pages/privacy.html"));
        assertEquals(-1, data.getAuthMode());
        assertTrue(data.getThirdLoginData().contains("\"type\":100"));
        // Init also copies the privacy URL into the app config that DataManager holds.
        assertEquals(data.getPrivacyUrl(), DataManager.getInstance().getAppConfig().getPrivacyPolicyUrl());

        Result<ActivateData> activate = new Result<>();
        InitHelper.fetchInfo(activity, activate);
        String activation = ok(activate).getActivation();
        // The returned activation must also be the one persisted in SpUtil.
        assertEquals(32, activation.length());
        assertEquals(activation, SpUtil.getString("activation", ""));
    }

    @Test
    public void thirdPartyLoginKeepsOnePlayerPerAccountAndLeavesTheStoredAccount() throws Exception {
        Result<UserData> guest = new Result<>();
        UserManager.loginByAccount(activity, "", "", true, guest);
        // This guest's name is kept to show that the later third-party login leaves the stored
        // account alone.
        String guestName = ok(guest).getUsername();

        ThirdUserInfo google = new ThirdUserInfo();
        google.setAccountType(1);
        google.setThirdName("gname");
        // A nanoTime-based uid gives a fresh third-party account on each run, so the first login
        // reports a new user.
        google.setThirdUid("g" + System.nanoTime());
        google.setThirdToken("id-token");
        Result<UserData> first = new Result<>();
        UserManager.loginWithThirdParty(activity, google, first);
        UserData player = ok(first);
        assertTrue(player.isNewUser());
        Result<UserData> second = new Result<>();
        UserManager.loginWithThirdParty(activity, google, second);
        // A second login with the same account maps to the same openId and no longer flags a new
        // user.
        assertEquals(player.getOpenId(), ok(second).getOpenId());
        assertFalse(second.data.isNewUser());
        // The third-party login replaces the current user, but the saved account still names the
        // guest.
        assertEquals(player.getOpenId(), DataManager.getInstance().getUserData(activity).getOpenId());
        assertEquals(guestName, DataManager.getInstance().getAccountData(activity).getUsername());
    }

    @Test
    public void orderGetsNewNumberAndValidationAnswersForThatOrder() throws Exception {
        // Puts gem.small at 0.99 USD into the server's price list before any order is made.
        EwHost.add("stubserver.prices", "gem.small:0.99:USD");
        Result<UserData> guest = new Result<>();
        UserManager.loginByAccount(activity, "", "", true, guest);
        ok(guest);
        ZFConfig config = new ZFConfig();
        config.setProductId("gem.small");
        config.setProductName("Gems");
        config.setPrice("0.99");
        config.setServerId("s1");
        config.setRoleId("r1");
        config.setOrder("cp-1");
        Result<OrderData> order1 = new Result<>();
        // Both orders are requested with identical configs, including the same cp order, before
        // either answer is awaited, yet they must get distinct order numbers.
        ModuleHelper.doZF(activity, config, "0.99", "USD", 1, order1);
        Result<OrderData> order2 = new Result<>();
        ModuleHelper.doZF(activity, config, "0.99", "USD", 1, order2);
        String orderNum = ok(order1).getOrder();
        assertFalse(orderNum.isEmpty());
        assertNotEquals(orderNum, ok(order2).getOrder());

        GooglePayInfo purchase = new GooglePayInfo();
        purchase.setOrder(orderNum);
        purchase.setGoogleProductId("gem.small");
        purchase.setGoogleOrder("GPA.1");
        purchase.setToken("purchase-token");
        purchase.setOriginalJson(new JSONObject().put("orderId", "GPA.1").put("productId", "gem.small").put("purchaseState", 1)
                .put("purchaseToken", "purchase-token").put("obfuscatedProfileId", orderNum).toString());
        purchase.setSignature("sig");
        purchase.setRealPrice("0.99");
        purchase.setServerId("s1");
        Result<GoogleOrderValidationData> valid = new Result<>();
        // A rejected validation still answers without an error; ok only checks that no error came,
        // and isSuccess carries the verdict.
        ModuleHelper.validateGooglePay(purchase, valid, false);
        assertTrue(ok(valid).isSuccess());
        assertEquals(orderNum, valid.data.getOrder());
        assertEquals("GPA.1", valid.data.getGoogleOrder());

        // The receipt is the first order's: it pays no other.
        purchase.setOrder(order2.data.getOrder());
        Result<GoogleOrderValidationData> otherOrder = new Result<>();
        ModuleHelper.validateGooglePay(purchase, otherOrder, false);
        assertFalse(ok(otherOrder).isSuccess());
    }

    @Test
    public void genericRequestsCarryTheSessionAndRawUploadsAFile() throws Exception {
        Result<UserData> guest = new Result<>();
        UserManager.loginByAccount(activity, "", "", true, guest);
        ok(guest);
        // The code accepted below is the phone number's last six digits; 000000 is refused.
        String phone = "+821012345678";
        Result<Void> sent = new Result<>();
        EwApiRequests.sendPhoneCode(activity, phone, sent);
        assertNull(ok(sent));
        Result<Void> wrongCode = new Result<>();
        EwApiRequests.verifyPhoneCode(activity, phone, "000000", wrongCode);
        assertEquals(1005, failure(wrongCode));
        Result<Void> verified = new Result<>();
        EwApiRequests.verifyPhoneCode(activity, phone, "345678", verified);
        ok(verified);

        // A three-byte temp file goes into the form as a File value; the answer must end with an
        // underscore and the file's name.
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // TreeMap orders the form fields by key.
        Map<String, Object> form = new TreeMap<>();
        form.put("openId", guest.data.getOpenId());
        form.put("file", image);
        Result<String> upload = new Result<>();
        EwApiRequests.sendRawRequest(form, upload);
        assertTrue(ok(upload), upload.data.endsWith("_" + image.getName()));

        Result<Void> logout = new Result<>();
        // After this call the session is gone, so the next phone request, which carries the
        // session, is refused.
        UserManager.checkAccountStatus(activity, logout);
        ok(logout);
        Result<Void> afterLogout = new Result<>();
        EwApiRequests.sendPhoneCode(activity, phone, afterLogout);
        assertEquals(1003, failure(afterLogout));
    }

    @Test
    public void failuresReachTheCallbackWithTheirCode() throws Exception {
        // A wrong sign key makes the server refuse the init request; the real key is restored
        // before the host checks that follow.
        DataManager.getInstance().getGlobalData(activity).setSignKey("not-the-key");
        Result<InitData> badSign = new Result<>();
        InitHelper.fetchInitData(activity, badSign);
        assertEquals(1001, failure(badSign));
        DataManager.getInstance().getGlobalData(activity).setSignKey(SIGN_KEY);

        // This host answers init with a body the SDK cannot parse, reported as a request failure
        // whose message starts with "broken answer".
        useInitHosts("{ew.server}/pages");
        Result<InitData> broken = new Result<>();
        InitHelper.fetchInitData(activity, broken);
        assertEquals(ErrorCode.ERROR_REQUEST_FAIL, failure(broken));
        assertTrue(broken.error.getMsg().startsWith("broken answer"));

        // A path with nothing behind it gives a different error code from the unparseable answer.
        useInitHosts("{ew.server}/gone");
        Result<InitData> notFound = new Result<>();
        InitHelper.fetchInitData(activity, notFound);
        assertEquals(ErrorCode.ERROR_REQUEST_FAIL_MSG, failure(notFound));
        Result<UserData> noHost = new Result<>();
        // The saved config names only the init service, so a login finds no host.
        UserManager.loginByAccount(activity, "", "", false, noHost);
        assertEquals(ErrorCode.ERROR_HOST, failure(noHost));

        // deadHost gives a closed port, so the connection itself fails.
        String dead = deadHost();
        useInitHosts(dead);
        Result<InitData> noServer = new Result<>();
        InitHelper.fetchInitData(activity, noServer);
        assertEquals(ErrorCode.ERROR_REQUEST_FAIL, failure(noServer));

        // With the dead host first and a working one second, init falls through to the next host,
        // and the manager then caches index 1 for the init service.
        useInitHosts(dead, "{ew.server}/init");
        Result<InitData> nextHost = new Result<>();
        InitHelper.fetchInitData(activity, nextHost);
        ok(nextHost);
        assertEquals(1, DomainConfigManager.getInstance().getCache(ApiRequest.SERVICE_INIT));
    }
}
