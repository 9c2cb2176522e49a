/*
 * Routes bind, third-party login and activity-result requests to a per-platform handler chosen by
 * a numeric bind type. It also turns the configured third-party login items into platform type
 * codes. findHandler maps the code through BindType.fromCode to a BaseBindHandler subclass. bind
 * wraps the caller's callback so each result can also be reported as a Bundle to the single
 * OnBindListener held by the singleton. Codes with no handler give error -110002 on the result
 * callback. The listener is the only shared state, and it must be set before a bind finishes for
 * that bind to be reported.
 */
package com.ew.intl.logic.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ew.intl.bean.ThirdLoginConfig;
import com.ew.intl.bean.ThirdLoginConfigItem;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class BindFunc {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BindFunc instance;
    /**
     * There is only one listener slot, so setListener replaces any earlier listener and
     * clearListener removes it.
     */
    private OnBindListener listener;

    private BindFunc() {
    }

    public static BindFunc getInstance() {
        if (instance == null) {
            synchronized (BindFunc.class) {
                if (instance == null) {
                    instance = new BindFunc();
                }
            }
        }
        return instance;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(OnBindListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定user平台账号
     *
     * @param activity       Activity
     * @param bindType       绑定类型
     * @param showLoading    是否显示loading
     * @param reportSuccess  是否回调成功信息
     * @param reportError    是否回调失败信息
     * @param resultCallback 结果回调
     */
    public static void bind(Activity activity,
                            int bindType,
                            boolean showLoading,
                            boolean reportSuccess,
                            boolean reportError,
                            Callback<Boolean> resultCallback) {
        // A handler is looked up on each call, and for most types it is a new object, so handler
        // state does not carry over between binds.
        BindHandler handler = findHandler(bindType);
        if (handler != null) {
            handler.bind(activity, showLoading, new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean status) {
                    // The listener is read when the result arrives, not when bind starts, so
                    // setting or clearing it in between decides whether this result is reported.
                    if (reportSuccess && BindFunc.getInstance().listener != null) {
                        Bundle data = new Bundle();
                        data.putInt(OnBindListener.KEY_BIND_TYPE, bindType);
                        data.putBoolean(OnBindListener.KEY_STATUS, status);
                        BindFunc.getInstance().listener.onBind(data);
                    }
                    if (resultCallback != null) {
                        resultCallback.onSuccess(status);
                    }
                }

                @Override
                public void onError(ExError error) {
                    // Error reports carry status false plus the message under KEY_ERR_MSG, while
                    // success reports carry only the type and the status.
                    if (reportError && BindFunc.getInstance().listener != null) {
                        Bundle data = new Bundle();
                        data.putInt(OnBindListener.KEY_BIND_TYPE, bindType);
                        data.putBoolean(OnBindListener.KEY_STATUS, false);
                        data.putString(OnBindListener.KEY_ERR_MSG, error.getMsg());
                        BindFunc.getInstance().listener.onBind(data);
                    }
                    if (resultCallback != null) {
                        resultCallback.onError(error);
                    }
                }
            });
        } else {
            if (resultCallback != null) {
                // For example, bindType 4 matches no BindType, so findHandler returns null and the
                // caller gets this error at once, with no sign-in started.
                resultCallback.onError(new ExError(-110002, "BindType(" + bindType + ") is invalid or not supported"));
            }
        }
    }

    /**
     * 使用第三方登录
     *
     * @param activity       Activity
     * @param bindType       绑定类型
     * @param showLoading    是否显示loading
     * @param resultCallback 结果回调
     */
    public static void login(
            Activity activity,
            int bindType,
            boolean showLoading,
            boolean rejectBind,
            boolean rejectRegister,
            Callback<Boolean> resultCallback) {
        BindHandler handler = findHandler(bindType);
        if (handler != null) {
            handler.login(activity, showLoading, new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean status) {
                }

                @Override
                public void onError(ExError error) {
                }
            });
        } else {
            // This is the same -110002 error that bind returns for a code with no handler.
            if (resultCallback != null) {
                resultCallback.onError(new ExError(-110002, "BindType(" + bindType + ") is invalid or not supported"));
            }
        }
    }

    /**
     * Turns a config item type into the platform code that getEnabledPlatforms lists. For example,
     * 1 gives 2, 6 gives 3 and 100 gives 7, while an unlisted value such as 2 gives null.
     */
    public static Integer toPlatformType(int bindType) {
        switch (bindType) {
            case 1:
                return 2;
            case 3:
                return 1;
            case 5:
                return 9;
            case 6:
                return 3;
            case 7:
                return 5;
            case 8:
                return 6;
            case 9:
                return 10;
            case 100:
                return 7;
        }
        return null;
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The extra is read as a BindType code. A missing extra defaults to -1 and fails the
            // positive check, as 0 does, so no handler is called.
            int platType = data.getIntExtra("PlatType", -1);
            if (platType > 0) {
                BindHandler handler = findHandler(platType);
                if (handler != null) {
                    handler.onActivityResult(activity, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * PLAT_ACCOUNT and INHERITANCE reuse shared instances from getInstance, and every other type
     * gets a new handler. A null is returned when fromCode finds no match.
     */
    private static BaseBindHandler findHandler(int bindType) {
        BindType type = BindType.fromCode(bindType);
        if (type == null) {
            return null;
        }
        switch (type) {
            case FACEBOOK:
                return new FacebookBindHandler();
            case GOOGLE:
                return new GoogleBindHandler();
            case LINE:
                return new LineBinder();
            case NAVER:
                return new NaverBinder();
            case APPLE:
                return new AppleBindHandler();
            case PLAT_ACCOUNT:
                return PlatBinder.getInstance();
            case INHERITANCE:
                return InheritanceBinder.getInstance();
            case HUAWEI:
                return new HuaweiBinder();
            case HONOR:
                return new RyBindHandler();
            default:
                return null;
        }
    }

    public static List<Integer> getEnabledPlatforms() {
        List<Integer> platforms = new ArrayList<>();
        // Reads the third-party login config through DataManager, and a null config or a null item
        // list gives an empty list.
        ThirdLoginConfig config = DataManager.getInstance().getConfig(AccountRepository.getContext()).getThirdLoginConfig();
        if (config != null && config.getItems() != null) {
            // Keeps the enabled items, maps each type through toPlatformType and drops the nulls.
            // An enabled item of an unmapped type is therefore left out, and the order follows the
            // config.
            platforms.addAll(config.getItems().stream()
                    .filter(ThirdLoginConfigItem::isEnabled)
                    .map(item -> toPlatformType(item.getType()))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList()));
        }
        return platforms;
    }

    /**
     * 绑定回调
     */
    public interface OnBindListener {

        /**
         * Bundle keys sent to the listener: the int bind type, the boolean status and, on error
         * only, the message string.
         */
        String KEY_BIND_TYPE = "bindType";
        /**
         * 绑定状态码 true - 成功；false - 其他情况
         */
        String KEY_STATUS = "status";
        String KEY_DISPLAY_NAME = "displayName";
        String KEY_ERR_MSG = "errMsg";

        /**
         * 绑定回调
         *
         * @param data bindType: BindType; status: boolean
         */
        void onBind(Bundle data);
    }

    public interface ThirdAuthHandler {
        void bind(Activity activity, boolean showLoading, Callback<Boolean> callback);

        void login(Activity activity, boolean showLoading, Callback<Boolean> callback);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * 绑定类型
     */
    public enum BindType {

        /// 脸书
        FACEBOOK(1),
        /// google
        GOOGLE(2),
        /// line
        LINE(5),
        /// naver
        NAVER(6),
        /// apple
        APPLE(3),
        // 平台
        PLAT_ACCOUNT(7),
        // 迁移
        INHERITANCE(8),
        //华为帐号
        HUAWEI(9),
        //荣耀帐号
        HONOR(10);

        /// 代号
        private final int code;

        BindType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Scans values() in a linear pass, and since every code is distinct the first match is the
         * only one. An unknown code such as 4 returns null.
         */
        public static BindType fromCode(int code) {
            for (BindType type : values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * BaseBindHandler implements this interface. bind reports its outcome through callback, which
     * BindFunc.bind wraps for listener reporting.
     */
    public interface BindHandler {
        void bind(Activity activity, boolean showLoading, Callback<Boolean> callback);

        void login(Activity activity, boolean showLoading, Callback<Boolean> callback);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }
}
