package com.ew.intl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ew.intl.R;
import com.ew.intl.google.billing.GooglePayActivity;
import com.ew.intl.google.billing.GooglePayRecordValidateActivity;
import com.ew.intl.logic.EwHost;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.ui.activity.AutoLoginActivity;
import com.ew.intl.ui.activity.CommonWebActivity;
import com.ew.intl.ui.activity.UserCenterActivity;
import com.ew.intl.ui.view.TipPopup;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The screens no rule test drives open through their own entry, their views found. The others are
 * opened and used by the rule tests: the login choice, platform login, register and inheritance
 * screens (LoginRulesTest), the account, register, real-name, phone and date picker dialogs, the
 * account list and the login banner (VnBhTest), the privacy, consent, review dialogs and the bubble
 * (LogicRulesTest), auto login and switch account (AccountRulesTest).
 */
public class ScreensTest extends EwHost {

    private static void assertViews(View root, int... ids) {
        for (int id : ids) {
            assertNotNull(root.getResources().getResourceEntryName(id), root.findViewById(id));
        }
    }

    private <T extends Activity> T started(Class<T> type) {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private View startedView(Class<? extends Activity> type) {
        return started(type).getWindow().getDecorView();
    }

    @Test
    public void screensOpenWithTheirViews() {
        View anchor = new LinearLayout(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(anchor, 400, 60);
        idle();
        new TipPopup(activity, anchor, "tip text", () -> { }).show();
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("tip text", text(tip.getContentView(), R.id.ew_content_tv));

        fetchInit();
        AutoLoginActivity.start(activity, true);
        assertViews(startedView(AutoLoginActivity.class), R.id.ew_loading_bg);
        UserCenterActivity.start(activity, null);
        View center = startedView(UserCenterActivity.class);
        idle();
        assertViews(center, R.id.ew_account_tv, R.id.ew_switch_account_btn, R.id.ew_customer_service_btn);
        assertEquals(7, ((LinearLayout) center.findViewById(R.id.ew_bind_list)).getChildCount());
        CommonWebActivity.start(activity, "Terms", "https://example.test/terms", false);
        assertViews(startedView(CommonWebActivity.class), R.id.ew_title_bar, R.id.ew_progress_bar, R.id.ew_web_view);
        GooglePayRecordValidateActivity.navigate(activity);
        assertViews(startedView(GooglePayRecordValidateActivity.class), R.id.ew_loading_bg);
        ZFConfig config = new ZFConfig();
        config.setServerId("s1");
        GooglePayActivity.navigate(activity, config);
        assertNotNull(started(GooglePayActivity.class).findViewById(android.R.id.content));
    }
}
