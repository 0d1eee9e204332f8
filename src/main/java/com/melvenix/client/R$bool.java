/*
 * Lists IDs for thirty boolean resources, 0x7f050000 to 0x7f05001d, in name order. Each field
 * holds only the ID, never the flag itself. Reading zm_config_pmi_enabled as an int gives
 * 0x7f050013, and the true or false setting comes from Resources.getBoolean called with that ID.
 */
package com.melvenix.client;

public final class R$bool {
    /**
     * abc_action_bar_embed_tabs starts the numbering at low half 0x0000. Each following line adds
     * one.
     */
    public final static int abc_action_bar_embed_tabs = 0x7f050000;
    public final static int abc_allow_stacked_button_bar = 0x7f050001;
    public final static int abc_config_actionMenuItemAllCaps = 0x7f050002;
    public final static int chat_act_hardware_acceleration = 0x7f050003;
    public final static int mtrl_btn_textappearance_all_caps = 0x7f050004;
    public final static int windowIsTranslucent = 0x7f050005;
    public final static int zm_config_enable_facebook_login = 0x7f050006;
    public final static int zm_config_enable_google_login = 0x7f050007;
    public final static int zm_config_enable_self_ugrade = 0x7f050008;
    public final static int zm_config_enable_sso_login = 0x7f050009;
    public final static int zm_config_invite_by_only_action_meeting_invite = 0x7f05000a;
    public final static int zm_config_no_arrow_accelerator = 0x7f05000b;
    public final static int zm_config_no_auto_dial_in = 0x7f05000c;
    /**
     * zm_config_no_copy_url (0x0d) comes before zm_config_no_copyright (0x0e) because '_' sorts
     * before 'r'. The same rule puts each show_..._as_web_url entry directly after its shorter
     * name.
     */
    public final static int zm_config_no_copy_url = 0x7f05000d;
    public final static int zm_config_no_copyright = 0x7f05000e;
    public final static int zm_config_no_global_callin_link = 0x7f05000f;
    public final static int zm_config_no_global_callin_numbers = 0x7f050010;
    public final static int zm_config_no_share_webview = 0x7f050011;
    public final static int zm_config_no_uvc_camera = 0x7f050012;
    public final static int zm_config_pmi_enabled = 0x7f050013;
    public final static int zm_config_sdk_connect_voip_direct_when_click_audio_button = 0x7f050014;
    public final static int zm_config_show_forgot_password = 0x7f050015;
    public final static int zm_config_show_forgot_password_as_web_url = 0x7f050016;
    public final static int zm_config_show_large_icon_in_notification_on_api21_above = 0x7f050017;
    public final static int zm_config_show_signup_as_web_url = 0x7f050018;
    public final static int zm_config_show_signup_on_login_screen = 0x7f050019;
    public final static int zm_config_show_water_mark_on_video = 0x7f05001a;
    public final static int zm_config_use_4_pies_meeting_tab = 0x7f05001b;
    public final static int zm_config_use_zoom_login = 0x7f05001c;
    public final static int zm_is_large_mode = 0x7f05001d;

    private R$bool() {
    }
}
