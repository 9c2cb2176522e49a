/*
 * Holds resource names, grouped by resource type into nested holder classes, which other code
 * passes to name-based lookups such as ResourceUtils instead of compiled R fields. Each constant
 * is only a string, so the resource it names must exist under that exact name and type in the
 * packaged resources, or the lookup finds nothing at runtime. The activities shown here pass many
 * of the same names as string literals rather than through these constants. Renaming a resource
 * therefore means updating both the constant and every matching literal. Nothing here holds state,
 * and every member is a compile-time constant.
 */
package com.lorneren.ui;

/**
 * 内部使用的资源名
 */
public class SuperResources {
    /**
     * The value ends in ".mp3", so it is a file name rather than an Android resource name, because
     * resource names cannot contain a dot.
     */
    public static final class Sounds {
        public static final String clickSound = "super_click.mp3";
    }

    /**
     * View id names, resolved with the "id" resource type as BaseActivity.getIdRes does. Ids live
     * in their own namespace, so a value may repeat a name used by another type. For example,
     * titleBar and Layouts.titleBarLayout are both "super_title_bar" and do not collide.
     */
    public static final class Ids {
        /**
         * The network check ids come in text and progress pairs: connection, type, IP and lag.
         * Together with resultText and submitButton they make up one group of the view names in
         * this class.
         */
        public static final String networkIpProgress = "super_network_ip_pb";
        public static final String networkLagText = "super_network_lag_tv";
        public static final String networkLagProgress = "super_network_lag_pb";
        public static final String resultText = "super_result_tv";
        public static final String submitButton = "super_submit_btn";

        // age verify
        public static final String ageVerifyFirstAgeAbove = "super_age_verify_first_age_above";
        /**
         * The age verify ids are grouped by the step prefix in their names: first, parent,
         * confirm, waiting and agree. These prefixes line up with the age verify layout pairs in
         * Layouts, so a new view in one of those layouts needs its id named here under the same
         * prefix.
         */
        public static final String ageVerifyFirstAgeBelow = "super_age_verify_first_age_below";
        public static final String ageVerifyFirstConfirm = "super_age_verify_first_confirm";
        public static final String ageVerifyFirstContent = "super_age_verify_first_content";
        public static final String ageVerifyParentContent = "super_age_verify_parent_content";
        public static final String ageVerifyParentContent2 = "super_age_verify_parent_content2";
        public static final String ageVerifyParentInput = "super_age_verify_parent_input";
        public static final String ageVerifyParentIcon = "super_age_verify_parent_icon";
        public static final String ageVerifyParentNext = "super_age_verify_parent_next";
        public static final String ageVerifyFirstAgeAboveCheck = "super_age_verify_first_age_above_check";
        public static final String ageVerifyFirstAgeBelowCheck = "super_age_verify_first_age_below_check";
        public static final String ageVerifyConfirmCancel = "super_age_verify_confirm_cancel";
        public static final String ageVerifyConfirmOk = "super_age_verify_confirm_ok";
        public static final String ageVerifyConfirmContent = "super_age_verify_confirm_content";
        public static final String ageVerifyWaitingEmail = "super_age_verify_waiting_email";
        public static final String ageVerifyWaitingContent = "super_age_verify_waiting_content";
        public static final String ageVerifyWaitingButton = "super_age_verify_waiting_btn";
        public static final String ageVerifyWaitingResendHint = "super_age_verify_waiting_resend_hint";
        public static final String ageVerifyAgreeContent = "super_age_verify_agree_content";
        public static final String ageVerifyAgreeButton = "super_age_verify_agree_btn";


        /**
         * Several of these names are also passed as literals to findViewByName in the activities
         * below: webView, progressBar, backButton, closeButton, titleBar, container, contentImage,
         * checkboxButton, checkbox and tipText. Their values must therefore match ids inside the
         * notice, common web and popup layouts.
         */
        public static final String dialogTitle = "super_dialog_title";
        public static final String dialogMessage = "super_dialog_message";
        public static final String dialogLeftButton = "super_dialog_left_btn";
        public static final String dialogRightButton = "super_dialog_right_btn";
        public static final String dialogMidButton = "super_dialog_mid_btn";
        public static final String loadingTipText = "super_loading_tip_tv";
        public static final String webView = "super_web_view";
        public static final String progressBar = "super_progress_bar";
        public static final String backButton = "super_back_btn";
        public static final String closeButton = "super_close_btn";
        public static final String titleBarLeftImage = "super_title_bar_left_iv";
        public static final String titleBarCenterText = "super_title_bar_center_tv";
        public static final String titleBarRightImage = "super_title_bar_right_iv";
        public static final String titleBarRightSecondImage = "super_title_bar_right_second_iv";
        public static final String titleBar = "super_title_bar";
        public static final String container = "super_container";
        public static final String contentImage = "super_content_iv";
        public static final String checkboxButton = "super_checkbox_btn";
        public static final String checkbox = "super_checkbox";
        public static final String tipText = "super_tip_tv";
        public static final String titleText = "super_title_tv";
        public static final String networkConnectionText = "super_network_connection_tv";
        public static final String networkConnectionProgress = "super_network_connection_pb";
        public static final String networkTypeText = "super_network_type_tv";
        public static final String networkTypeProgress = "super_network_type_pb";
        public static final String networkIpText = "super_network_ip_tv";

    }

    /**
     * String resource names, resolved with the "string" type. BaseActivity and NoticeActivity pass
     * "super_sure", "super_cancel" and "super_close" as literals, and these equal sure, cancel and
     * close below. Changing one of those values here leaves the literals pointing at the old name.
     */
    public static final class Strings {
        public static final String payFailed = "super_pay_failed";
        public static final String productInvalid = "super_product_invalid";
        public static final String downloadByMobileNetwork = "super_download_by_mobile_network";
        public static final String permissionDialogTitle = "super_permission_dialog_title";
        public static final String permissionDialogRequest = "super_permission_dialog_request";
        public static final String permissionDialogSetting = "super_permission_dialog_setting";
        public static final String contactUs = "super_contact_us";
        public static final String done = "super_done";
        public static final String ok = "super_ok";
        public static final String networkCheckDone = "super_network_check_done";
        public static final String networkResultOk = "super_network_result_ok";
        public static final String networkResultMaybeOk = "super_network_result_maybe_ok";
        public static final String networkResultDisconnected = "super_network_result_disconnected";
        public static final String networkDisconnected = "super_network_disconnected";
        public static final String getFail = "super_get_fail";
        public static final String timeOut = "super_time_out";
        public static final String checkNetwork = "super_check_network";
        public static final String errorNotLogin = "super_error_not_login";
        public static final String networkTip = "super_network_tip";

        /**
         * These age verify strings belong to the same dialog flow as the age verify ids and
         * layouts. They are kept in their own block so the flow's texts can be found together.
         */
        public static final String ageVerifyHint3 = "super_age_verify_hint3";
        public static final String ageVerifyHint4 = "super_age_verify_hint4";
        public static final String ageVerifyEmailHint = "super_age_verify_email_hint";
        public static final String ageVerifyWaitingHint = "super_age_verify_waiting_hint";
        public static final String ageVerifyResend = "super_age_verify_resend";
        public static final String ageVerifyResendCount = "super_age_verify_resend_count";
        public static final String ageVerifyAlreadyResend = "super_age_verify_already_resend";

        /**
         * Error message names, kept apart from the user prompts above. A new error message belongs
         * in this block and needs the "super_error_" prefix in its resource name.
         */
        public static final String errorUnknown = "super_error_unknown";
        public static final String errorReceiveNullData = "super_error_receive_null_data";
        public static final String errorNetworkDisconnected = "super_error_network_disconnected";
        public static final String errorRequestFail = "super_error_request_fail";
        public static final String errorRequestFailWithMsg = "super_error_request_fail_with_msg";
        public static final String errorRequestParam = "super_error_request_param";
        public static final String errorJsonParse = "super_error_json_parse";
        public static final String errorOrderDuplicate = "super_error_order_duplicate";
        public static final String errorNotInit = "super_error_not_init";
        public static final String errorParamWrong = "super_error_param_wrong";
        public static final String errorSsl = "super_error_ssl";
        public static final String errorJumpToGooglePlayFail = "super_error_jump_2_google_play_fail";


        public static final String tips = "super_tips";
        public static final String sure = "super_sure";
        public static final String cancel = "super_cancel";
        public static final String close = "super_close";
        public static final String retry = "super_retry";
        /**
         * This is the only value in the class without the "super_" prefix, so a search or rename
         * by that prefix misses it.
         */
        public static final String ewTips = "ew_tips";
        public static final String exit = "super_exit";
        public static final String exitTitle = "super_exit_title";
        public static final String exitMessage = "super_exit_msg";
        public static final String copy = "super_copy";
        public static final String copySuccess = "super_copy_success";
        public static final String loadingTip = "super_loading_tip";

        public static final String payFinished = "super_pay_finished";
        public static final String payCanceled = "super_pay_canceled";
    }

    /**
     * Style names, resolved through BaseActivity.getStyleId or ResourceUtils.getStyleId.
     */
    public static final class Styles {
        public static final String dialogStyle = "super_dialog_style";
        public static final String loadingStyle = "super_loading_style";
    }

    /**
     * Drawable names. PopupActivity passes "super_pop_checked" and "super_pop_uncheck" to
     * ImageCheckBox.setup as the checked and unchecked images.
     */
    public static final class Drawables {
        public static final String popChecked = "super_pop_checked";
        /**
         * The value ends in "uncheck" while the field name ends in "Unchecked". The lookup uses
         * only the value, so the drawable file must be named after the value.
         */
        public static final String popUnchecked = "super_pop_uncheck";
        public static final String ageVerifyBgButtonStrokeNormal = "super_age_verify_bg_btn_stroke_normal";
        public static final String ageVerifyBgButtonStrokeSelect = "super_age_verify_bg_btn_stroke_select";
        public static final String ageVerifyBgButtonSolidNormal = "super_age_verify_bg_btn_solid_normal";
        public static final String ageVerifyBgButtonSolidSelect = "super_age_verify_bg_btn_solid_select";
        public static final String ageVerifyStyleableButtonBgActive = "super_age_verify_styleable_btn_bg_active";
        public static final String ageVerifyStyleableButtonBgInactive = "super_age_verify_styleable_btn_bg_inactive";
        public static final String selectorButtonAgeVerifySolid = "super_selector_btn_age_verify_solid";
        public static final String warning = "super_warning";
        public static final String verified = "super_verified";
    }

    /**
     * Color names resolved through BaseActivity.getColor. PopupActivity switches the tip text
     * between yellowEddd97 and white as its checkbox is ticked and cleared.
     */
    public static final class Colors {
        public static final String translucent = "super_translucent";
        public static final String colorMain = "super_color_main";
        public static final String white = "super_white";
        public static final String yellow = "super_yellow";
        public static final String yellowEddd97 = "super_yellow_eddd97";
        public static final String orange = "super_orange";
        public static final String red = "super_red";
        public static final String greed = "super_greed";

        // age verify
        public static final String colorAgeVerifyMain = "super_color_age_verify_main";
        /**
         * The age verify colors follow the same "super_color_age_verify_" prefix as
         * colorAgeVerifyMain, kept apart from the general palette above.
         */
        public static final String colorAgeVerifyTextTitle = "super_color_age_verify_text_title";
        public static final String colorAgeVerifyText = "super_color_age_verify_text";
    }

    /**
     * Animation names, resolved through BaseActivity.getAnimId.
     */
    public static final class Anims {
        public static final String webFakeProgressAnim = "super_anim_web_fake_progress";
        public static final String webRealProgressAnim = "super_anim_web_real_progress";
    }

    /**
     * Layout names, resolved with the "layout" type. The activities below load
     * noticeActivityLayout, commonWebActivityLayout and popupActivityLayout by the same literal
     * strings.
     */
    public static final class Layouts {
        public static final String dialogLayout = "super_dialog";
        public static final String loadingLayout = "super_loading";
        public static final String noticeActivityLayout = "super_activity_notice";
        public static final String updateActivityLayout = "super_activity_update";
        public static final String commonWebActivityLayout = "super_activity_common_web";
        public static final String titleBarLayout = "super_title_bar";
        public static final String popupActivityLayout = "super_activity_popup";
        public static final String networkDialogLayout = "super_dialog_network";
        public static final String styleableDialogLayout = "super_dialog_styleable";
        public static final String styleableUpdateActivityLayout = "super_activity_update_styleable";

        // age verify
        public static final String ageVerifyFirstDialogLayout = "super_dialog_age_verify_first";
        /**
         * Each age verify step has a plain layout and a "styleable" variant, listed in pairs in
         * the order first, confirm, parent, waiting and agreed. A new step should add both members
         * of the pair.
         */
        public static final String styleableAgeVerifyFirstDialogLayout = "super_dialog_age_verify_styleable_first";
        public static final String ageVerifyConfirmDialogLayout = "super_dialog_age_verify_confirm";
        public static final String styleableAgeVerifyConfirmDialogLayout = "super_dialog_age_verify_styleable_confirm";
        public static final String ageVerifyParentDialogLayout = "super_dialog_age_verify_parent";
        public static final String styleableAgeVerifyParentDialogLayout = "super_dialog_age_verify_styleable_parent";
        public static final String ageVerifyWaitingDialogLayout = "super_dialog_age_verify_waiting";
        public static final String styleableAgeVerifyWaitingDialogLayout = "super_dialog_age_verify_styleable_waiting";
        public static final String ageVerifyAgreedDialogLayout = "super_dialog_age_verify_agreed";
        public static final String styleableAgeVerifyAgreedDialogLayout = "super_dialog_age_verify_styleable_agreed";
    }
}
