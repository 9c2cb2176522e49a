package com.mibetia.android;

import static com.ew.intl.logic.EwHost.add;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ew.intl.R;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.bubble.FloatingBubbleManager;
import com.ew.intl.logic.deeplink.DeepLinkManager;
import com.facebook.share.widget.ShareDialog;
import com.lorneren.logic.SuperSdkManager;
import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PlayAdVideoListener;
import com.lorneren.open.ReviewListener;
import com.lorneren.open.ServerInfo;
import com.lorneren.open.ShareConfig;
import com.lorneren.open.ShareListener;
import com.lorneren.open.SuperCallback;
import com.lorneren.open.TranslationConfig;
import com.lorneren.openapi.ExitCallback;
import com.lorneren.openapi.ImageData;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.SelectImageConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rest of the super SDK's calls from the launcher activity after the game's init and
 * guest login, each through the channel to the stand-in server and stand-ins: what the game's
 * callback hears, or the player sees.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtraJobsTest extends GameHost {
    /**
     * One entry per callback the game's listeners receive, in arrival order; awaitHeard removes
     * from the front, so an entry left over from one call would be returned by the next await.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The first activity GameHost started, set before each test by findGame; the SDK calls receive
     * it as the game's activity.
     */
    private Activity game;

    @BeforeClass
    public static void prices() {
        add("stubserver.prices", "hero.prereg:0.99:USD");
    }

    @Override
    void beforeStart() {
        // Clears the deep-link manager's singleton before the app starts, so the link test reads
        // the link from its own intent rather than from state kept by an earlier test.
        ReflectionHelpers.setStaticField(DeepLinkManager.class, "instance", null);
    }

    @Before
    public void findGame() {
        game = activities.get(0).get();
    }

    @After
    public void closeBubble() {
        // Hides the bubble after every test, so a window left by the bubble test cannot make
        // bubbleShown true in a later one.
        FloatingBubbleManager.getInstance().hide();
    }

    private static SuperSdkManager sdk() {
        return SuperSdkManager.getInstance();
    }

    // ---- the jobs, each as the game calls it after init and login ----

    @Test
    public void shareToFacebookCanceledThenApproved() throws Exception {
        initAndLogin();
        sdk().share(game, ShareConfig.create(1, ShareConfig.PLATFORM_FACEBOOK), shareListener());
        assertEquals("share cancel", awaitHeard());
        // Approval covers only the next share; the first share above, made without it, ends as a
        // cancel.
        ShareDialog.approveNextShare();
        sdk().share(game, ShareConfig.create(1, ShareConfig.PLATFORM_FACEBOOK), shareListener());
        assertEquals("share success", awaitHeard());
    }

    @Test
    public void adsAreNotAvailableAndTheGameHearsIt() throws Exception {
        initAndLogin();
        ewanGameActivity.SdkRewardedVideo("chest");
        // The game's rewarded-video call fails with code -1, and the play path below, after a
        // default load, reports the same text to its listener.
        assertEquals("OnSdkRewardedVideoFailed{#t1}-1{#t2}Rewarded ad is not available{#t2}", await("OnSdkRewardedVideoFailed"));
        sdk().loadDefaultAdVideo(game);
        sdk().playAdVideoAt(game, "level_end", new PlayAdVideoListener() {
            @Override
            public void onAdPlayFinished() {
                heard.add("finished");
            }

            @Override
            public void onAdSkipped() {
                heard.add("skipped");
            }

            @Override
            public void onAdPlayFailed(String msg) {
                heard.add("play failed " + msg);
            }
        });
        assertEquals("play failed Rewarded ad is not available", awaitHeard());
    }

    @Test
    public void reviewDialogThenTheStorePage() throws Exception {
        initAndLogin();
        // With true the SDK shows its review dialog and waits for a button; with false, as below,
        // the listener hears review at once.
        sdk().gotoReview(game, true, reviewListener());
        tap("ew_skip_btn");
        assertEquals("next time", awaitHeard());
        sdk().gotoReview(game, false, reviewListener());
        assertEquals("review", awaitHeard());
        // Lets the store page start, so the last started intent carries the Play Store details
        // link for this package.
        run(100);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                started.get(started.size() - 1).getDataString());
    }

    @Test
    public void translationIsAnsweredAsNotAvailable() throws Exception {
        initAndLogin();
        TranslationConfig config = new TranslationConfig();
        config.setText("Bonjour");
        config.setTargetLanguage("en");
        sdk().translate(game, config, result -> heard.add(result.isSuccess() + " " + result.getErrorMsg()));
        assertEquals("false Translation is not available", awaitHeard());
    }

    @Test
    public void selectedImageIsUploadedAndItsUrlReturned() throws Exception {
        initAndLogin();
        SelectImageConfig config = new SelectImageConfig();
        config.setQuality(80);
        config.setWithUrl(true);
        config.setShowLoading(true);
        // withUrl asks for the picked image to be uploaded; run(100) lets the picker start before
        // its request is read.
        sdk().selectImage(game, config, imageCallback());
        run(100);
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Answers the picker with image 7's content URI; the callback then hears the upload's URL
        // under the server's uploads path, a word, an underscore, then word characters or dashes,
        // ending in .jpg.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        String image = awaitHeard();
        assertTrue(image, image.matches("image " + System.getProperty("ew.server") + "/pages/uploads/\\w+_[\\w-]+\\.jpg"));
    }

    @Test
    public void theLinkTheGameWasOpenedWithReachesTheRegisteredCallback() throws Exception {
        game.setIntent(new Intent(game.getIntent()).setData(Uri.parse("badland://open?gift=g7")));
        // Asked before init, when the channel SDK has no activity yet: nothing, and the link is still read later.
        ReflectionHelpers.setField(SdkCore.getInstance(), "currentActivity", null);
        // With no current activity there is no intent to read, so the params are empty;
        // registering a callback after init still delivers the link.
        assertTrue(sdk().getDeepLinkParams().isEmpty());
        initAndLogin();
        sdk().registerDeepLinkCallback(params -> heard.add("link " + params));
        // The link's query becomes a map, so gift=g7 arrives as {gift=g7}.
        assertEquals("link {gift=g7}", awaitHeard());
        assertEquals("g7", sdk().getDeepLinkParams().get("gift"));
    }

    @Test
    public void exitLeavesTheDialogToTheGame() throws Exception {
        initAndLogin();
        sdk().exitGame(game, exitCallback());
        // Without the server's exit dialog the SDK only asks the game to show its own dialog.
        assertEquals("show exit dialog", awaitHeard());
    }

    @Test
    public void serverInfoIsThePlayersZone() throws Exception {
        initAndLogin();
        sdk().getServerInfo(game, serverInfoCallback());
        // The default zone is global and the default server is the seventh field of the login
        // callback text split on {#t2}, so the heard text is global followed by that field.
        assertEquals("global " + login.split("\\{#t2\\}")[6], awaitHeard());
    }

    @Test
    public void preRegistrationRewardOnlyForTheOwnedProduct() throws Exception {
        // The store price is in micro units: 990000 is 0.99, matching the server's price.
        BillingClient.Store.addProduct("hero.prereg", 990000, "USD", "Hero");
        initAndLogin();
        sdk().requestPreRegistrationReward(game, preRegOrder("o1"), true, voidCallback());
        // Before the player owns the product the request fails with a dialog; the callback hears
        // only after its right button is tapped, with code -200006 in the message.
        awaitDialog("Payment failed");
        tap("ew_dialog_btn_right");
        assertEquals("fail Payment failed (-200006)", awaitHeard());
        ownPurchase("hero.prereg");
        sdk().requestPreRegistrationReward(game, preRegOrder("o2"), true, voidCallback());
        assertEquals("success", awaitHeard());
        // A granted reward leaves no owned purchase in the store.
        assertTrue(BillingClient.Store.getOwnedPurchases().isEmpty());
    }

    @Test
    public void floatingBubbleFromTheServersInitAnswer() throws Exception {
        System.setProperty("stubserver.bubble", "true");
        try {
            initAndLogin();
        } finally {
            System.clearProperty("stubserver.bubble");
        }
        assertTrue(bubbleShown());
        // Pausing and stopping the activity hides the bubble; restarting and resuming, then one
        // step, shows it again.
        activities.get(0).pause().stop();
        assertFalse(bubbleShown());
        activities.get(0).restart().resume();
        step();
        assertTrue(bubbleShown());
    }

    // ---- rules of these calls that no earlier test covers ----

    @Test
    public void beforeLoginShareServerInfoAndRewardFailAndAnUnpricedRewardIsInvalid() throws Exception {
        initSdk();
        sdk().share(game, ShareConfig.create(1, ShareConfig.PLATFORM_FACEBOOK), shareListener());
        // Before login the share, the server info and the reward each fail with the same message.
        assertEquals("share fail Invalid parameters.", awaitHeard());
        sdk().getServerInfo(game, serverInfoCallback());
        assertEquals("fail Invalid parameters.", awaitHeard());
        sdk().requestPreRegistrationReward(game, preRegOrder("o3"), false, voidCallback());
        assertEquals("fail Invalid parameters.", awaitHeard());
        login();
        OrderInfo unpriced = preRegOrder("o4");
        // A product the server has no price for fails with a message that begins with this text.
        unpriced.setProductId("villain.prereg");
        sdk().requestPreRegistrationReward(game, unpriced, false, voidCallback());
        assertTrue(awaitHeard().startsWith("fail This product is not available."));
    }

    @Test
    public void aPictureGoesToThePhotoShareWhichRefusesATinyOneAndOtherPlatformsAreRefused() throws Exception {
        initAndLogin();
        ShareConfig picture = ShareConfig.create(2, ShareConfig.PLATFORM_FACEBOOK);
        // An 8 by 8 bitmap is refused as not a normal bitmap; the Twitter share is refused with
        // its platform number, 2.
        picture.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        sdk().share(game, picture, shareListener());
        assertEquals("share fail Is not normal bitmap", awaitHeard());
        sdk().share(game, ShareConfig.create(1, ShareConfig.PLATFORM_TWITTER), shareListener());
        assertEquals("share fail Share platform(2) is not supported", awaitHeard());
    }

    @Test
    public void refusingAReviewOpensCustomerService() throws Exception {
        initAndLogin();
        sdk().gotoReview(game, true, reviewListener());
        // The right button refuses; run(200) gives the customer service web page time to start.
        tap("ew_right_btn");
        assertEquals("refused", awaitHeard());
        run(200);
        assertTrue(started.toString(), started.get(started.size() - 1).toString().contains("CommonWebActivity"));
    }

    @Test
    public void aCanceledPickIsAFailureAndWithoutUrlOnlyThePictureComes() throws Exception {
        initAndLogin();
        SelectImageConfig config = new SelectImageConfig();
        config.setQuality(80);
        sdk().selectImage(game, config, imageCallback());
        run(100);
        // A cancelled pick fails with code -1; a picked image without withUrl succeeds with
        // nothing after the word image.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("image fail -1 No image selected", awaitHeard());
        sdk().selectImage(game, config, imageCallback());
        run(100);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals("image ", awaitHeard());
    }

    @Test
    public void withItsExitDialogOnTheSdkAsksThePlayerAndExits() throws Exception {
        System.setProperty("stubserver.exitDialog", "true");
        try {
            initAndLogin();
        } finally {
            System.clearProperty("stubserver.exitDialog");
        }
        sdk().exitGame(game, exitCallback());
        awaitDialog("Do you want to leave the game?");
        // The left button closes the dialog and the game keeps running; the right button finishes
        // the activity and kills the process, and neither button reaches the game's exit callback.
        tap("ew_dialog_btn_left");
        run(100);
        assertNull(topDialog());
        assertFalse(game.isFinishing());
        sdk().exitGame(game, exitCallback());
        awaitDialog("Do you want to leave the game?");
        tap("ew_dialog_btn_right");
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(heard.isEmpty());
    }

    // ---- the game's listeners: what each hears goes to the list ----

    private ShareListener shareListener() {
        // Each listener built below maps its callbacks to fixed texts, adding the message on
        // failure, so a test compares one string per event.
        return new ShareListener() {
            @Override
            public void onSuccess() {
                heard.add("share success");
            }

            @Override
            public void onCancel() {
                heard.add("share cancel");
            }

            @Override
            public void onFail(String msg) {
                heard.add("share fail " + msg);
            }
        };
    }

    private ReviewListener reviewListener() {
        return new ReviewListener() {
            @Override
            public void onClickReview() {
                heard.add("review");
            }

            @Override
            public void onClickRefused() {
                heard.add("refused");
            }

            @Override
            public void onClickNextTime() {
                heard.add("next time");
            }
        };
    }

    private Callback<ImageData> imageCallback() {
        return new Callback<ImageData>() {
            @Override
            public void onSuccess(ImageData result) {
                heard.add("image " + result.getUrl());
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                heard.add("image fail " + errorInfo.getErrorCode() + " " + errorInfo.getErrorMsg());
            }
        };
    }

    private ExitCallback exitCallback() {
        return new ExitCallback() {
            @Override
            public void onExitGame() {
                heard.add("exit");
            }

            @Override
            public void onShowExitDialog() {
                heard.add("show exit dialog");
            }
        };
    }

    private SuperCallback<ServerInfo> serverInfoCallback() {
        return new SuperCallback<ServerInfo>() {
            @Override
            public void onSuccess(ServerInfo result) {
                // Zone and server are joined by a space, as serverInfoIsThePlayersZone expects.
                heard.add(result.getDefaultZone() + " " + result.getDefaultServer());
            }

            @Override
            public void onFail(String msg) {
                heard.add("fail " + msg);
            }
        };
    }

    private SuperCallback<Void> voidCallback() {
        return new SuperCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                heard.add("success");
            }

            @Override
            public void onFail(String msg) {
                heard.add("fail " + msg);
            }
        };
    }

    private static OrderInfo preRegOrder(String orderNo) {
        // The order's amount, currency and product match the class's server price; tests that need
        // another product change it on the returned order.
        OrderInfo order = new OrderInfo();
        order.setOrderNo(orderNo);
        order.setAmount("0.99");
        order.setCurrency("USD");
        order.setProductId("hero.prereg");
        order.setProductName("Hero");
        order.setProductCount(1);
        order.setExtend("x");
        order.setSign("s1");
        return order;
    }

    /** The player owns the product, as the store grants a pre-registration reward. */
    private void ownPurchase(String productId) throws Exception {
        // Buys the product through a billing client of its own: each asynchronous step is followed
        // by run(100) so the connection, the product query and the purchase flow finish in order
        // before the next step needs them.
        BillingClient store = BillingClient.newBuilder(app).setListener((result, purchases) -> { })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        run(100);
        List<ProductDetails> details = new ArrayList<>();
        store.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP).build())).build(),
                (result, list) -> details.addAll(list.getProductDetailsList()));
        run(100);
        // Makes the next purchase flow succeed, so exactly one purchase is owned afterwards.
        BillingClient.Store.approveNextPurchase();
        store.launchBillingFlow(game, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build())).build());
        run(100);
        assertEquals(1, BillingClient.Store.getOwnedPurchases().size());
    }

    // ---- the game's SDK start ----

    private String login;

    private void initAndLogin() throws Exception {
        initSdk();
        login();
    }

    private void login() throws Exception {
        // Keeps the login callback text for serverInfoIsThePlayersZone, which reads the default
        // server from it.
        login = loginAsGuest();
    }

    private static boolean bubbleShown() {
        // Idles the main looper first so pending window adds and removes have landed, then
        // searches each root view for the bubble.
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames())
            if (WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.ew_bubble) != null) return true;
        return false;
    }

    // ---- what the listeners heard ----

    private String awaitHeard() throws Exception {
        // Tries at most 200 rounds of run(50), stopping as soon as any entry arrives; if none
        // does, the test fails with nothing heard.
        for (int i = 0; i < 200 && heard.isEmpty(); i++) run(50);
        if (heard.isEmpty()) throw new AssertionError("nothing heard");
        return heard.remove(0);
    }
}
