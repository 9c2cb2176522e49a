/*
 * Shows the player's account page as a single fragment hosted in a fragment activity. The game
 * info comes in through a static field set by start and read in initData, falling back to the SDK
 * core's info when nothing was handed over. AccountFragment shows the user's name and open id,
 * wires switch account and customer service, and builds one row per enabled bind platform. Each
 * row's bind button is disabled once that platform is bound, and a successful bind rebuilds the
 * list.
 */
package com.ew.intl.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.bind.BindFunc;
import com.ew.intl.logic.image.CustomerServiceEntry;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.ui.fragment.BaseFragment;
import com.ew.intl.util.ResourceUtil;

import java.util.List;

/**
 * The player's account page: the account, its bindings with a bind button for each enabled
 * platform not bound yet, switching account and customer service.
 */
public class UserCenterActivity extends BaseFragmentActivity {

    private static final String TAG_ACCOUNT = "account";

    /**
     * Static handoff from start to initData, since the game info is not put in the intent; it
     * stays set after use and is replaced by the next start.
     */
    private static EwGameInfo pendingGameInfo;
    private EwGameInfo gameInfo;

    public static void start(Context context, EwGameInfo gameInfo) {
        pendingGameInfo = gameInfo;
        AccountRepository.startActivity(context, new Intent(context, UserCenterActivity.class), false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the static is null, for example because no start call set it in this process, the
        // game info comes from SdkCore instead.
        gameInfo = pendingGameInfo != null ? pendingGameInfo : SdkCore.getInstance().getGameInfo();
    }

    @Override
    protected void findViews() {
        getView("ew_title_back").setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected String getDefaultFragmentTag() {
        return TAG_ACCOUNT;
    }

    @Override
    protected BaseFragment createFragment(String tag) {
        // Only the account tag has a page; any other tag gets null.
        return TAG_ACCOUNT.equals(tag) ? new AccountFragment() : null;
    }

    @Override
    protected String getContainerViewName() {
        return "ew_fragment_container";
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getLayoutName() {
        return "ew_activity_user_center";
    }

    /**
     * Package-visible so AccountFragment can pass the game info to customer service.
     */
    EwGameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * Account, bindings and actions.
     */
    public static class AccountFragment extends BaseFragment {

        private LinearLayout bindList;

        @Override
        public String getFragmentTag() {
            return TAG_ACCOUNT;
        }

        @Override
        protected String getLayoutName() {
            return "ew_fragment_user_center";
        }

        @Override
        protected void initViews(View root) {
            bindList = findViewByName(root, "ew_bind_list");
            findViewByName(root, "ew_switch_account_btn").setOnClickListener(v ->
                    SdkCore.getInstance().switchAccount(getActivity()));
            findViewByName(root, "ew_customer_service_btn").setOnClickListener(v ->
                    CustomerServiceEntry.getInstance().open(getActivity(),
                            ((UserCenterActivity) getActivity()).getGameInfo()));
            UserData user = DataManager.getInstance().getUserData(getActivity());
            TextView accountTv = findViewByName(root, "ew_account_tv");
            // With no stored user, both the account and the open id fields are left empty.
            accountTv.setText(user == null ? "" : user.getUsername());
            TextView openIdTv = findViewByName(root, "ew_open_id_tv");
            openIdTv.setText(user == null ? "" : user.getOpenId());
            refreshBindings();
        }

        /**
         * Rebuilds the list from scratch, so it can be called again after a bind without
         * duplicating rows.
         */
        private void refreshBindings() {
            Activity activity = getActivity();
            // The user is read again on each rebuild so the bound state shown matches what
            // DataManager holds now.
            UserData user = DataManager.getInstance().getUserData(activity);
            bindList.removeAllViews();
            List<Integer> types = BindFunc.getEnabledPlatforms();
            for (Integer type : types) {
                BindFunc.BindType bindType = BindFunc.BindType.fromCode(type);
                // Codes that map to no BindType, and the inheritance type, get no row.
                if (bindType == null || bindType == BindFunc.BindType.INHERITANCE) continue;
                View row = LayoutInflater.from(activity).inflate(
                        ResourceUtil.getLayoutId(activity, "ew_item_bind"), bindList, false);
                TextView nameTv = findViewByName(row, "ew_item_tv");
                // The string resource is named after the enum constant, so GOOGLE looks up
                // "ew_bind_name_google".
                nameTv.setText(getStringByName("ew_bind_name_" + bindType.name().toLowerCase()));
                TextView bindBtn = findViewByName(row, "ew_item_btn");
                // Without a user, every platform shows as unbound and its button stays enabled.
                boolean bound = user != null && isBound(user, bindType);
                bindBtn.setText(getStringByName(bound ? "ew_bound" : "ew_bind"));
                // A bound platform keeps its row but its button cannot be pressed.
                bindBtn.setEnabled(!bound);
                bindBtn.setOnClickListener(v -> BindFunc.bind(activity, type, true, true, true,
                        new Callback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                // The callback may arrive after the fragment has left its
                                // activity, so the list is rebuilt only while it is still added.
                                if (isAdded()) refreshBindings();
                            }

                            @Override
                            public void onError(ExError error) {
                            }
                        }));
                bindList.addView(row);
            }
        }

        /**
         * Maps each bind type to the user's matching flag; a type without a case here, such as
         * INHERITANCE, reads as unbound.
         */
        private static boolean isBound(UserData user, BindFunc.BindType type) {
            switch (type) {
                case FACEBOOK:
                    return user.isBoundFacebook();
                case GOOGLE:
                    return user.isBoundGoogle();
                case LINE:
                    return user.isBoundLine();
                case NAVER:
                    return user.isBoundNaver();
                case APPLE:
                    return user.isBoundApple();
                case PLAT_ACCOUNT:
                    return user.isBoundPlatAccount();
                case HUAWEI:
                    return user.isBoundHuaWei();
                case HONOR:
                    return user.isBoundHonor();
                default:
                    return false;
            }
        }
    }
}
