/*
 * Maps each animation resource name to a fixed int identifier, one public constant per resource,
 * in a class that cannot be subclassed or instantiated. The constants have no behavior of their
 * own. They are the int IDs that Android view-animation lookups such as
 * AnimationUtils.loadAnimation take. Every value has the same high half, 0x7f01. The low half
 * counts up by one per line in name order, from 0x0000 at abc_fade_in to 0x00cd at zoomout, so the
 * 206 names get 206 distinct IDs.
 */
package com.melvenix.client;

/**
 * The class is final and has only a private constructor, so it works purely as a namespace. Code
 * reads entries as R$anim.name and never holds an instance of the class.
 */
public final class R$anim {
    /**
     * Each field is a compile-time constant, so javac copies its value into every class that reads
     * it. If a number here changes and those readers are not recompiled, they keep the old ID.
     * Because the fields are constants, they are also legal as switch case labels. abc_fade_in
     * opens the sequence at low half 0x0000, entry 0.
     */
    public final static int abc_fade_in = 0x7f010000;
    public final static int abc_fade_out = 0x7f010001;
    public final static int abc_grow_fade_in_from_bottom = 0x7f010002;
    public final static int abc_popup_enter = 0x7f010003;
    public final static int abc_popup_exit = 0x7f010004;
    public final static int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public final static int abc_slide_in_bottom = 0x7f010006;
    public final static int abc_slide_in_top = 0x7f010007;
    public final static int abc_slide_out_bottom = 0x7f010008;
    public final static int abc_slide_out_top = 0x7f010009;
    public final static int abc_tooltip_enter = 0x7f01000a;
    public final static int abc_tooltip_exit = 0x7f01000b;
    public final static int activity_in_from_left = 0x7f01000c;
    public final static int activity_in_from_right = 0x7f01000d;
    public final static int activity_out_to_left = 0x7f01000e;
    public final static int activity_out_to_right = 0x7f01000f;
    public final static int adminlocation_popupwindow_in = 0x7f010010;
    public final static int adminlocation_popupwindow_out = 0x7f010011;
    public final static int agora_bottom_out = 0x7f010012;
    public final static int agora_top_in = 0x7f010013;
    public final static int alpha_in = 0x7f010014;
    public final static int alpha_out = 0x7f010015;
    public final static int anim_contact_login_alpha0 = 0x7f010016;
    public final static int anim_contact_login_btn = 0x7f010017;
    public final static int anim_contact_login_common_checkcode = 0x7f010018;
    public final static int anim_contact_login_top_circles = 0x7f010019;
    public final static int animation_aw_rotate = 0x7f01001a;
    public final static int animation_cw_rotate = 0x7f01001b;
    public final static int app_tab_edit_bar_enter = 0x7f01001c;
    public final static int app_tab_edit_bar_exit = 0x7f01001d;
    public final static int app_tab_footer_enter = 0x7f01001e;
    public final static int app_tab_footer_exit = 0x7f01001f;
    public final static int assistant_ring_open = 0x7f010020;
    public final static int assistant_ring_rotate = 0x7f010021;
    public final static int assistant_tip = 0x7f010022;
    public final static int bottom_to_top_in = 0x7f010023;
    public final static int bottom_to_top_in_250 = 0x7f010024;
    public final static int bottom_to_top_out = 0x7f010025;
    public final static int bottom_to_top_out_250 = 0x7f010026;
    /**
     * The long btn_checkbox_ and btn_radio_ names keep the same one-step numbering as the short
     * names. btn_checkbox_to_checked_box_inner_merged_animation is 0x7f010027, and its low half
     * 0x27 is 39, so exactly 39 entries come before it.
     */
    public final static int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010027;
    public final static int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010028;
    public final static int btn_checkbox_to_checked_icon_null_animation = 0x7f010029;
    public final static int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01002a;
    public final static int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01002b;
    public final static int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01002c;
    public final static int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01002d;
    public final static int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01002e;
    public final static int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01002f;
    public final static int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010030;
    public final static int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010031;
    public final static int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010032;
    public final static int chat_bottom_tag_show = 0x7f010033;
    public final static int close_bottom_left = 0x7f010034;
    public final static int close_bottom_right = 0x7f010035;
    public final static int close_top_left = 0x7f010036;
    public final static int close_top_right = 0x7f010037;
    public final static int design_bottom_sheet_slide_in = 0x7f010038;
    public final static int design_bottom_sheet_slide_out = 0x7f010039;
    public final static int design_snackbar_in = 0x7f01003a;
    public final static int design_snackbar_out = 0x7f01003b;
    public final static int dialog_enter = 0x7f01003c;
    public final static int dialog_exit = 0x7f01003d;
    public final static int down_out = 0x7f01003e;
    public final static int exocr_fade_in = 0x7f01003f;
    public final static int exocr_fade_out = 0x7f010040;
    public final static int exocr_hide_to_bottom = 0x7f010041;
    public final static int exocr_show_from_bottom = 0x7f010042;
    public final static int exocr_top_in = 0x7f010043;
    public final static int exocr_top_out = 0x7f010044;
    /**
     * Names are compared character by character, and '_' sorts before any lowercase letter. That
     * is why fade_in_mediumspeed (0x46) falls between fade_in (0x45) and fade_out (0x47) rather
     * than after fade_out.
     */
    public final static int fade_in = 0x7f010045;
    public final static int fade_in_mediumspeed = 0x7f010046;
    public final static int fade_out = 0x7f010047;
    public final static int fade_tran_in = 0x7f010048;
    public final static int fade_tran_out = 0x7f010049;
    public final static int flash_pop_dismiss = 0x7f01004a;
    public final static int flash_pop_up = 0x7f01004b;
    public final static int float_down_appear = 0x7f01004c;
    public final static int float_down_appear_reverse = 0x7f01004d;
    public final static int float_up_appear = 0x7f01004e;
    public final static int float_up_appear_reverse = 0x7f01004f;
    public final static int folder_dialog_enter = 0x7f010050;
    public final static int folder_dialog_exit = 0x7f010051;
    public final static int head_in = 0x7f010052;
    public final static int head_notification_enter = 0x7f010053;
    public final static int head_notification_exit = 0x7f010054;
    public final static int head_out = 0x7f010055;
    public final static int hold = 0x7f010056;
    public final static int image_dialog_enter = 0x7f010057;
    public final static int image_dialog_exit = 0x7f010058;
    public final static int image_fade_in = 0x7f010059;
    public final static int image_fade_out = 0x7f01005a;
    public final static int in_assistant = 0x7f01005b;
    public final static int in_bottomtop = 0x7f01005c;
    public final static int in_from_left = 0x7f01005d;
    public final static int in_from_left_fade = 0x7f01005e;
    public final static int in_from_right = 0x7f01005f;
    public final static int in_from_top = 0x7f010060;
    /**
     * The same rule places interpolator_cycle at 0x61, directly after in_from_top at 0x60: "in_"
     * sorts before "int" because '_' is below 't'. Entries are ordered only by name, not grouped
     * by kind.
     */
    public final static int interpolator_cycle = 0x7f010061;
    public final static int left_to_right_in = 0x7f010062;
    public final static int lucky_zoomin = 0x7f010063;
    public final static int lucky_zoomout = 0x7f010064;
    public final static int mtrl_bottom_sheet_slide_in = 0x7f010065;
    public final static int mtrl_bottom_sheet_slide_out = 0x7f010066;
    public final static int mtrl_card_lowers_interpolator = 0x7f010067;
    public final static int my_orglist_collapse_animation = 0x7f010068;
    public final static int my_orglist_mexpand_animation = 0x7f010069;
    public final static int namecard_dialog_qrcode_in = 0x7f01006a;
    public final static int open_bottom_left = 0x7f01006b;
    public final static int open_bottom_right = 0x7f01006c;
    public final static int open_top_left = 0x7f01006d;
    public final static int open_top_right = 0x7f01006e;
    public final static int out_assistant = 0x7f01006f;
    public final static int out_bottomtop = 0x7f010070;
    public final static int out_from_bottom = 0x7f010071;
    public final static int out_to_left = 0x7f010072;
    public final static int out_to_left_fade = 0x7f010073;
    public final static int out_to_right = 0x7f010074;
    public final static int perspace_role_dialog_content_anim = 0x7f010075;
    public final static int perspace_role_dialog_icon_anim = 0x7f010076;
    /**
     * perspace_role_indroduce_anim (0x77) and perspace_role_indroduce_icon_anim (0x78) come before
     * perspace_role_introduce_hello_anim (0x79), because at the first differing character 'd'
     * sorts before 't'.
     */
    public final static int perspace_role_indroduce_anim = 0x7f010077;
    public final static int perspace_role_indroduce_icon_anim = 0x7f010078;
    public final static int perspace_role_introduce_hello_anim = 0x7f010079;
    public final static int pickerview_dialog_scale_in = 0x7f01007a;
    public final static int pickerview_dialog_scale_out = 0x7f01007b;
    public final static int pickerview_slide_in_bottom = 0x7f01007c;
    public final static int pickerview_slide_out_bottom = 0x7f01007d;
    public final static int pop_animation_content_enter = 0x7f01007e;
    public final static int pop_animation_content_exit = 0x7f01007f;
    public final static int pop_bg_enter = 0x7f010080;
    public final static int pop_bg_exit = 0x7f010081;
    public final static int pop_gv_enter = 0x7f010082;
    public final static int pop_gv_exit = 0x7f010083;
    public final static int popu_enter = 0x7f010084;
    public final static int popu_exit = 0x7f010085;
    public final static int popwindow_in_from_buttom = 0x7f010086;
    public final static int popwindow_out_to_buttom = 0x7f010087;
    public final static int scale_home_operation_up = 0x7f010088;
    public final static int search_filter_pop_enter = 0x7f010089;
    public final static int search_filter_pop_exit = 0x7f01008a;
    public final static int shake_x = 0x7f01008b;
    public final static int titlebar_pop_in = 0x7f01008c;
    public final static int titlebar_pop_out = 0x7f01008d;
    public final static int titlebar_popupwindow_in = 0x7f01008e;
    public final static int titlebar_popupwindow_out = 0x7f01008f;
    public final static int todo_popup_anim_out = 0x7f010090;
    public final static int todo_tag_popup_in = 0x7f010091;
    public final static int todo_tag_popup_out = 0x7f010092;
    public final static int todo_tag_root_in = 0x7f010093;
    public final static int todo_tag_root_out = 0x7f010094;
    public final static int top_text_share_content_enter = 0x7f010095;
    public final static int top_text_share_fellow_enter = 0x7f010096;
    public final static int top_text_share_weibo_enter = 0x7f010097;
    public final static int top_text_share_wx_circle_enter = 0x7f010098;
    public final static int top_to_bottom_in = 0x7f010099;
    public final static int top_to_bottom_in_250 = 0x7f01009a;
    public final static int top_to_bottom_out = 0x7f01009b;
    public final static int top_to_bottom_out_250 = 0x7f01009c;
    public final static int vpn_spinner_rotare = 0x7f01009d;
    /**
     * "work_bench_" sorts before "workbench_" since '_' is below 'b'. So the two work_bench_popup
     * entries take 0x9e and 0x9f, ahead of the workbench_ block that starts at 0xa0.
     */
    public final static int work_bench_popup_in = 0x7f01009e;
    public final static int work_bench_popup_out = 0x7f01009f;
    public final static int workbench_app_store_btn = 0x7f0100a0;
    public final static int workbench_avatar = 0x7f0100a1;
    public final static int workbench_btn_scale = 0x7f0100a2;
    public final static int workbench_common_app_list = 0x7f0100a3;
    public final static int workbench_meeting = 0x7f0100a4;
    public final static int workbench_meeting_reverse = 0x7f0100a5;
    public final static int workbench_note = 0x7f0100a6;
    public final static int workbench_note_reverse = 0x7f0100a7;
    public final static int workbench_schedule = 0x7f0100a8;
    public final static int workbench_schedule_reverse = 0x7f0100a9;
    public final static int workbench_share_text_content = 0x7f0100aa;
    public final static int workbench_voice = 0x7f0100ab;
    public final static int workbench_voice_reverse = 0x7f0100ac;
    public final static int workbench_white_mask = 0x7f0100ad;
    public final static int workbench_work_report = 0x7f0100ae;
    public final static int workbench_work_report_reverse = 0x7f0100af;
    /**
     * The zm_ block runs from zm_chatfrom_voice_playing at 0xb0 to zm_tip_fadein at 0xcb, 28
     * entries in all. Any name that sorts inside this range would shift everything after it.
     */
    public final static int zm_chatfrom_voice_playing = 0x7f0100b0;
    public final static int zm_chatto_voice_playing = 0x7f0100b1;
    public final static int zm_cycle_1 = 0x7f0100b2;
    public final static int zm_drop_down_in = 0x7f0100b3;
    public final static int zm_drop_down_out = 0x7f0100b4;
    public final static int zm_enlarge_in = 0x7f0100b5;
    public final static int zm_enlarge_out = 0x7f0100b6;
    public final static int zm_fade_in = 0x7f0100b7;
    public final static int zm_fade_out = 0x7f0100b8;
    public final static int zm_pop_hide_anim = 0x7f0100b9;
    public final static int zm_pop_show_anim = 0x7f0100ba;
    public final static int zm_pull_down_refresh_rotate_to_down = 0x7f0100bb;
    public final static int zm_pull_down_refresh_rotate_to_up = 0x7f0100bc;
    public final static int zm_red_dot_shark_anim = 0x7f0100bd;
    public final static int zm_shake = 0x7f0100be;
    public final static int zm_shrink_in = 0x7f0100bf;
    public final static int zm_shrink_out = 0x7f0100c0;
    public final static int zm_slide_in_bottom = 0x7f0100c1;
    public final static int zm_slide_in_dialog = 0x7f0100c2;
    public final static int zm_slide_in_left = 0x7f0100c3;
    public final static int zm_slide_in_right = 0x7f0100c4;
    public final static int zm_slide_out_bottom = 0x7f0100c5;
    public final static int zm_slide_out_dialog = 0x7f0100c6;
    public final static int zm_slide_out_left = 0x7f0100c7;
    public final static int zm_slide_out_right = 0x7f0100c8;
    public final static int zm_talking = 0x7f0100c9;
    public final static int zm_talking_phone = 0x7f0100ca;
    public final static int zm_tip_fadein = 0x7f0100cb;
    /**
     * zoomin and zoomout follow the whole zm_ block because "zo" sorts after "zm". They take 0xcc
     * and 0xcd.
     */
    public final static int zoomin = 0x7f0100cc;
    /**
     * zoomout closes the table at 0x7f0100cd. Its low half is 205, so entries 0 through 205 make
     * 206 constants. A new entry needs a value not already used here; otherwise two names would
     * resolve to the same resource.
     */
    public final static int zoomout = 0x7f0100cd;

    /**
     * The constructor is private, empty and never called inside the class, so other code cannot
     * create an R$anim object without reflection. Only the static fields are meant to be read.
     */
    private R$anim() {
    }
}
