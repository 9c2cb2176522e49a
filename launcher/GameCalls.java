/*
 * The game's own calls on the super SDK that its glue has no static entry for: each plays
 * the game making the SuperSdkManager call on its activity with its own callback and prints what
 * the callback hears (`game <- …`). Calls-file lines: `GameCalls.share 1 1`, etc.
 */
import android.app.Activity;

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
import com.lorneren.openapi.RewardVideoCallback;
import com.lorneren.openapi.RewardVideoData;
import com.lorneren.openapi.RewardVideoInfo;
import com.lorneren.openapi.SelectImageConfig;

/**
 * Drives the super SDK's game-facing calls from a calls file. Each public static method fetches
 * the launcher's game activity and the SuperSdkManager singleton anew. It builds the request
 * object from its int, string or boolean words and passes a callback whose every answer goes
 * through hear as a `game <- …` line on standard output. Launcher.call reaches these methods by
 * reflection, converting each word to the parameter's type, so their parameter lists are the
 * calls-file syntax. Every method needs Launcher to have started its first activity before it
 * runs, since game() reads the controller the launcher set.
 */
public class GameCalls {
    /**
     * Read at each call rather than cached: after the app ends its process, the next activity the
     * launcher starts replaces the static game controller, and later calls go to that new
     * activity.
     */
    private static Activity game() { return Launcher.game().get(); }
    private static SuperSdkManager sdk() { return SuperSdkManager.getInstance(); }
    /**
     * Every callback answer ends here; the `game <- ` prefix matches the lines Launcher prints for
     * messages sent to Unity, so both kinds of messages the game receives read alike.
     */
    private static void hear(String what) { System.out.println("game <- " + what); }

    /**
     * Both ints pass unchanged to ShareConfig.create; a word that is not an integer fails in
     * Launcher.call's Integer.valueOf before the SDK is reached.
     */
    public static void share(int type, int platform) {
        sdk().share(game(), ShareConfig.create(type, platform), new ShareListener() {
            @Override public void onSuccess() { hear("share success"); }
            @Override public void onCancel() { hear("share cancel"); }
            @Override public void onFail(String msg) { hear("share failed " + msg); }
        });
    }

    /** Loads, then shows, a rewarded ad of that type, unit and scene. */
    public static void rewardedAd(int adType, String adUnitId, String sceneTag) {
        // One info and one callback serve both the load and the show, so the show names the same
        // ad type, unit and scene the load used.
        RewardVideoInfo info = new RewardVideoInfo();
        info.setAdType(adType);
        info.setAdUnitId(adUnitId);
        info.setAdSceneTag(sceneTag);
        RewardVideoCallback callback = new RewardVideoCallback() {
            @Override public void onRewardedAdLoaded() { hear("rewarded ad loaded"); }
            // Failures print the ErrorInfo code and then its message, separated by a space.
            @Override public void onRewardedAdLoadFailed(ErrorInfo e) { hear("rewarded ad load failed " + e.getErrorCode() + " " + e.getErrorMsg()); }
            @Override public void onRewardedAdPlayFinished(RewardVideoData data) { hear("rewarded ad finished"); }
            @Override public void onRewardedAdPlayFailed(ErrorInfo e) { hear("rewarded ad play failed " + e.getErrorCode() + " " + e.getErrorMsg()); }
            @Override public void onRewardedAdSkipped() { hear("rewarded ad skipped"); }
        };
        // The show is issued right after the load returns, without waiting for onRewardedAdLoaded;
        // whichever callbacks fire are all printed by the same listener.
        sdk().loadRewardedAd(game(), info, callback);
        sdk().showRewardedAd(game(), info, callback);
    }

    /** Loads the default ad video, then plays it at that spot. */
    public static void adVideoAt(String spot) {
        // As with the rewarded ad, the play call follows the load at once; the spot string goes to
        // the SDK as typed.
        sdk().loadDefaultAdVideo(game());
        sdk().playAdVideoAt(game(), spot, new PlayAdVideoListener() {
            @Override public void onAdPlayFinished() { hear("ad video finished"); }
            @Override public void onAdSkipped() { hear("ad video skipped"); }
            @Override public void onAdPlayFailed(String msg) { hear("ad video failed " + msg); }
        });
    }

    /**
     * inApp comes from Boolean.valueOf in Launcher.call, so any word other than "true", in any
     * case, passes false.
     */
    public static void review(boolean inApp) {
        sdk().gotoReview(game(), inApp, new ReviewListener() {
            @Override public void onClickReview() { hear("review"); }
            @Override public void onClickRefused() { hear("review refused"); }
            @Override public void onClickNextTime() { hear("review next time"); }
        });
    }

    public static void translate(String text, String targetLanguage) {
        TranslationConfig config = new TranslationConfig();
        config.setText(text);
        config.setTargetLanguage(targetLanguage);
        // One lambda handles both outcomes: on success it prints the translated text, otherwise
        // the result's error message.
        sdk().translate(game(), config, result -> hear(result.isSuccess() ? "translation " + result.getText() : "translation failed " + result.getErrorMsg()));
    }

    public static void selectImage(boolean withUrl) {
        SelectImageConfig config = new SelectImageConfig();
        // Quality is fixed at 80; only withUrl comes from the calls-file line.
        config.setQuality(80);
        config.setWithUrl(withUrl);
        sdk().selectImage(game(), config, new Callback<ImageData>() {
            @Override public void onSuccess(ImageData image) { hear("image " + image.getUrl()); }
            @Override public void onFail(ErrorInfo e) { hear("image failed " + e.getErrorCode() + " " + e.getErrorMsg()); }
        });
    }

    /** Registers the game's deep-link callback: it hears the link the game was opened with (`set launcher.link`). */
    public static void deepLink() {
        // No activity is passed and nothing is printed until the SDK calls back; params are
        // printed through string concatenation, so their toString form appears.
        sdk().registerDeepLinkCallback(params -> hear("deep link " + params));
    }

    public static void exitGame() {
        sdk().exitGame(game(), new ExitCallback() {
            @Override public void onExitGame() { hear("exit"); }
            // The two answers are distinct: the SDK either exits itself or tells the game to show
            // its own exit dialog.
            @Override public void onShowExitDialog() { hear("exit: show your exit dialog"); }
        });
    }

    public static void serverInfo() {
        sdk().getServerInfo(game(), new SuperCallback<ServerInfo>() {
            // Success prints the default zone and then the default server from ServerInfo.
            @Override public void onSuccess(ServerInfo info) { hear("server info " + info.getDefaultZone() + " " + info.getDefaultServer()); }
            @Override public void onFail(String msg) { hear("server info failed " + msg); }
        });
    }

    public static void preRegistrationReward(String orderNo, String amount, String currency, String productId, String sign) {
        OrderInfo order = new OrderInfo();
        order.setOrderNo(orderNo);
        order.setAmount(amount);
        order.setCurrency(currency);
        order.setProductId(productId);
        // The product name reuses the product id and the count is fixed at 1, so a line needs only
        // five words; amount and sign pass as the exact strings typed.
        order.setProductName(productId);
        order.setProductCount(1);
        order.setSign(sign);
        sdk().requestPreRegistrationReward(game(), order, true, new SuperCallback<Void>() {
            @Override public void onSuccess(Void result) { hear("pre-registration reward success"); }
            @Override public void onFail(String msg) { hear("pre-registration reward failed " + msg); }
        });
    }
}
