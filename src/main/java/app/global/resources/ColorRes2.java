/*
 * Table of color resource ids as int constants, so code can refer to colors by these field names.
 * The values are plain literals, not references to another class, and rise in the same order as
 * the fields are listed, with gaps between some neighbours. Most fields get their value inline.
 * Eleven are declared without one and receive it in the static block at the end. Fields of the two
 * kinds behave differently when compiled, as noted below.
 */
package app.global.resources;

/**
 * Description：颜色资源id
 */
public final class ColorRes2 {
    /**
     * Fields given an inline literal are compile-time constants. Other classes copy the number
     * into their own compiled code, so changing a value here only takes effect in callers after
     * they are recompiled.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099650;
    public static final int abc_background_cache_hint_selector_material_light = 2131099651;
    public static final int abc_btn_colored_borderless_text_material = 2131099652;
    public static final int abc_btn_colored_text_material = 2131099653;
    public static final int abc_color_highlight_material = 2131099654;
    public static final int abc_decor_view_status_guard = 2131099655;
    public static final int abc_decor_view_status_guard_light = 2131099656;
    public static final int abc_hint_foreground_material_dark = 2131099657;
    public static final int abc_hint_foreground_material_light = 2131099658;
    public static final int abc_primary_text_disable_only_material_dark = 2131099659;
    public static final int abc_primary_text_disable_only_material_light = 2131099660;
    public static final int abc_primary_text_material_dark = 2131099661;
    public static final int abc_primary_text_material_light = 2131099662;
    public static final int abc_search_url_text = 2131099663;
    public static final int abc_search_url_text_normal = 2131099664;
    public static final int abc_search_url_text_pressed = 2131099665;
    public static final int abc_search_url_text_selected = 2131099666;
    public static final int abc_secondary_text_material_dark = 2131099667;
    public static final int abc_secondary_text_material_light = 2131099668;
    public static final int abc_tint_btn_checkable = 2131099669;
    public static final int abc_tint_default = 2131099670;
    public static final int abc_tint_edittext = 2131099671;
    public static final int abc_tint_seek_thumb = 2131099672;
    public static final int abc_tint_spinner = 2131099673;
    public static final int abc_tint_switch_track = 2131099674;
    public static final int accent_material_dark = 2131099677;
    public static final int accent_material_light = 2131099678;
    public static final int androidx_core_ripple_material_light = 2131099683;
    public static final int androidx_core_secondary_text_default_material_light = 2131099684;
    /**
     * Blank final: its value is set in the static block, which puts it between
     * androidx_core_secondary_text_default_material_light and background_floating_material_dark in
     * the ascending order. Not being a constant expression, it cannot be used as a switch case
     * label, and callers read it when this class initializes.
     */
    public static final int app_center_logo_corner_mark;
    public static final int background_floating_material_dark = 2131099701;
    public static final int background_floating_material_light = 2131099702;
    public static final int background_material_dark = 2131099703;
    public static final int background_material_light = 2131099704;
    /**
     * bg1 is a blank final. Its value in the static block comes just before bg2, so the run bg1,
     * bg2, bg3 stays ascending.
     */
    public static final int bg1;
    public static final int bg2 = 2131099708;
    public static final int bg3 = 2131099709;
    public static final int black = 2131099722;
    public static final int blue = 2131099723;
    public static final int bright_foreground_disabled_material_dark = 2131099725;
    public static final int bright_foreground_disabled_material_light = 2131099726;
    public static final int bright_foreground_inverse_material_dark = 2131099727;
    public static final int bright_foreground_inverse_material_light = 2131099728;
    public static final int bright_foreground_material_dark = 2131099729;
    public static final int bright_foreground_material_light = 2131099730;
    public static final int btn_disable = 2131099734;
    public static final int btn_nav_dark_disable = 2131099736;
    public static final int btn_nav_dark_press = 2131099737;
    public static final int btn_nav_light_disable = 2131099738;
    public static final int btn_nav_light_normal = 2131099739;
    public static final int btn_nav_light_press = 2131099740;
    public static final int btn_normal_half = 2131099741;
    public static final int btn_press = 2131099742;
    public static final int button_material_dark = 2131099749;
    public static final int button_material_light = 2131099750;
    public static final int cardview_dark_background = 2131099762;
    public static final int cardview_light_background = 2131099763;
    public static final int cardview_shadow_end_color = 2131099764;
    public static final int cardview_shadow_start_color = 2131099765;
    public static final int checkbox_themeable_attribute_color = 2131099776;
    public static final int common_util_fc2 = 2131099818;
    public static final int common_util_fc5 = 2131099819;
    public static final int design_bottom_navigation_shadow_color = 2131099827;
    public static final int design_box_stroke_color = 2131099828;
    public static final int design_dark_default_color_background = 2131099829;
    public static final int design_dark_default_color_error = 2131099830;
    public static final int design_dark_default_color_on_background = 2131099831;
    public static final int design_dark_default_color_on_error = 2131099832;
    public static final int design_dark_default_color_on_primary = 2131099833;
    public static final int design_dark_default_color_on_secondary = 2131099834;
    public static final int design_dark_default_color_on_surface = 2131099835;
    public static final int design_dark_default_color_primary = 2131099836;
    public static final int design_dark_default_color_primary_dark = 2131099837;
    public static final int design_dark_default_color_primary_variant = 2131099838;
    public static final int design_dark_default_color_secondary = 2131099839;
    public static final int design_dark_default_color_secondary_variant = 2131099840;
    public static final int design_dark_default_color_surface = 2131099841;
    public static final int design_default_color_background = 2131099842;
    public static final int design_default_color_error = 2131099843;
    public static final int design_default_color_on_background = 2131099844;
    public static final int design_default_color_on_error = 2131099845;
    public static final int design_default_color_on_primary = 2131099846;
    public static final int design_default_color_on_secondary = 2131099847;
    public static final int design_default_color_on_surface = 2131099848;
    public static final int design_default_color_primary = 2131099849;
    public static final int design_default_color_primary_dark = 2131099850;
    public static final int design_default_color_primary_variant = 2131099851;
    public static final int design_default_color_secondary = 2131099852;
    public static final int design_default_color_secondary_variant = 2131099853;
    public static final int design_default_color_surface = 2131099854;
    public static final int design_error = 2131099855;
    public static final int design_fab_shadow_end_color = 2131099856;
    public static final int design_fab_shadow_mid_color = 2131099857;
    public static final int design_fab_shadow_start_color = 2131099858;
    public static final int design_fab_stroke_end_inner_color = 2131099859;
    public static final int design_fab_stroke_end_outer_color = 2131099860;
    public static final int design_fab_stroke_top_inner_color = 2131099861;
    public static final int design_fab_stroke_top_outer_color = 2131099862;
    public static final int design_icon_tint = 2131099863;
    public static final int design_snackbar_background_color = 2131099864;
    public static final int dialog_btn_bottom_bg = 2131099865;
    public static final int dialog_btn_bottom_bg_50 = 2131099866;
    public static final int dialog_left_btn_color = 2131099867;
    public static final int dialog_right_btn_color = 2131099868;
    public static final int dim_foreground_disabled_material_dark = 2131099869;
    public static final int dim_foreground_disabled_material_light = 2131099870;
    public static final int dim_foreground_material_dark = 2131099871;
    public static final int dim_foreground_material_light = 2131099872;
    public static final int dividing_line = 2131099873;
    public static final int dividing_line_30 = 2131099874;
    public static final int dividing_line_50 = 2131099875;
    public static final int edit_box_normal = 2131099883;
    public static final int edit_font_hint = 2131099884;
    public static final int edit_font_input = 2131099885;
    public static final int error_color_material_dark = 2131099888;
    public static final int error_color_material_light = 2131099889;
    public static final int fc1 = 2131099891;
    public static final int fc10 = 2131099892;
    public static final int fc10_100 = 2131099893;
    public static final int fc10_80 = 2131099894;
    public static final int fc11 = 2131099895;
    public static final int fc11_55 = 2131099896;
    public static final int fc12 = 2131099897;
    public static final int fc12_55 = 2131099898;
    public static final int fc13 = 2131099899;
    public static final int fc13_50 = 2131099900;
    public static final int fc14 = 2131099901;
    public static final int fc14_50 = 2131099902;
    public static final int fc14_80 = 2131099903;
    public static final int fc15 = 2131099904;
    public static final int fc16 = 2131099905;
    public static final int fc17 = 2131099906;
    public static final int fc17_60 = 2131099907;
    public static final int fc18 = 2131099908;
    public static final int fc18_50 = 2131099909;
    public static final int fc19 = 2131099910;
    public static final int fc1_30 = 2131099911;
    public static final int fc1_50 = 2131099912;
    public static final int fc1_half = 2131099913;
    public static final int fc2 = 2131099914;
    public static final int fc20 = 2131099915;
    public static final int fc2_50 = 2131099916;
    public static final int fc2_half = 2131099917;
    /**
     * fc3 and fc3_50 are both blank finals. The static block gives them the two values between
     * fc2_half and fc4, keeping the fc run in order.
     */
    public static final int fc3;
    public static final int fc3_50;
    public static final int fc4 = 2131099920;
    public static final int fc4_50 = 2131099921;
    public static final int fc4_55 = 2131099922;
    /**
     * fc5 is a blank final set in the static block to the value just below fc5_15, so it still
     * sorts ahead of its suffixed variants.
     */
    public static final int fc5;
    public static final int fc5_15 = 2131099924;
    public static final int fc5_30 = 2131099925;
    public static final int fc5_50 = 2131099926;
    public static final int fc5_55 = 2131099927;
    /**
     * fc6 is a blank final whose static value sits just below fc6_0, the first of its suffixed
     * variants.
     */
    public static final int fc6;
    public static final int fc6_0 = 2131099929;
    public static final int fc6_30 = 2131099930;
    public static final int fc6_40 = 2131099931;
    public static final int fc6_50 = 2131099932;
    public static final int fc6_60 = 2131099933;
    public static final int fc6_70 = 2131099934;
    public static final int fc6_80 = 2131099935;
    public static final int fc6_95 = 2131099936;
    public static final int fc7 = 2131099937;
    public static final int fc8 = 2131099938;
    public static final int fc9 = 2131099939;
    public static final int focus_push_divider_bg = 2131099942;
    public static final int foreground_material_dark = 2131099943;
    public static final int foreground_material_light = 2131099944;
    public static final int gray = 2131099947;
    public static final int green = 2131099949;
    public static final int highlighted_text_material_dark = 2131099954;
    public static final int highlighted_text_material_light = 2131099955;
    /**
     * Blank final, set in the static block to a value between highlighted_text_material_light and
     * listview_item_normal. Because it is not a constant, it cannot appear in a case label.
     */
    public static final int invites_colleagues_point;
    public static final int listview_item_normal = 2131099993;
    public static final int listview_item_press = 2131099994;
    public static final int ltgray = 2131100009;
    public static final int material_blue_grey_800 = 2131100015;
    public static final int material_blue_grey_900 = 2131100016;
    public static final int material_blue_grey_950 = 2131100017;
    public static final int material_cursor_color = 2131100018;
    public static final int material_deep_teal_200 = 2131100019;
    public static final int material_deep_teal_500 = 2131100020;
    public static final int material_grey_100 = 2131100021;
    public static final int material_grey_300 = 2131100022;
    public static final int material_grey_50 = 2131100023;
    public static final int material_grey_600 = 2131100024;
    public static final int material_grey_800 = 2131100025;
    public static final int material_grey_850 = 2131100026;
    public static final int material_grey_900 = 2131100027;
    public static final int material_on_background_disabled = 2131100028;
    public static final int material_on_background_emphasis_high_type = 2131100029;
    public static final int material_on_background_emphasis_medium = 2131100030;
    public static final int material_on_primary_disabled = 2131100031;
    public static final int material_on_primary_emphasis_high_type = 2131100032;
    public static final int material_on_primary_emphasis_medium = 2131100033;
    public static final int material_on_surface_disabled = 2131100034;
    public static final int material_on_surface_emphasis_high_type = 2131100035;
    public static final int material_on_surface_emphasis_medium = 2131100036;
    public static final int material_on_surface_stroke = 2131100037;
    public static final int material_slider_active_tick_marks_color = 2131100038;
    public static final int material_slider_active_track_color = 2131100039;
    public static final int material_slider_halo_color = 2131100040;
    public static final int material_slider_inactive_tick_marks_color = 2131100041;
    public static final int material_slider_inactive_track_color = 2131100042;
    public static final int material_slider_thumb_color = 2131100043;
    public static final int material_timepicker_button_background = 2131100044;
    public static final int material_timepicker_button_stroke = 2131100045;
    public static final int material_timepicker_clockface = 2131100046;
    public static final int material_timepicker_modebutton_tint = 2131100047;
    public static final int mtrl_bottom_nav_colored_item_tint = 2131100076;
    public static final int mtrl_bottom_nav_colored_ripple_color = 2131100077;
    public static final int mtrl_bottom_nav_item_tint = 2131100078;
    public static final int mtrl_bottom_nav_ripple_color = 2131100079;
    public static final int mtrl_btn_bg_color_selector = 2131100080;
    public static final int mtrl_btn_ripple_color = 2131100081;
    public static final int mtrl_btn_stroke_color_selector = 2131100082;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131100083;
    public static final int mtrl_btn_text_btn_ripple_color = 2131100084;
    public static final int mtrl_btn_text_color_disabled = 2131100085;
    public static final int mtrl_btn_text_color_selector = 2131100086;
    public static final int mtrl_btn_transparent_bg_color = 2131100087;
    public static final int mtrl_calendar_item_stroke_color = 2131100088;
    public static final int mtrl_calendar_selected_range = 2131100089;
    public static final int mtrl_card_view_foreground = 2131100090;
    public static final int mtrl_card_view_ripple = 2131100091;
    public static final int mtrl_chip_background_color = 2131100092;
    public static final int mtrl_chip_close_icon_tint = 2131100093;
    public static final int mtrl_chip_ripple_color = 2131100094;
    public static final int mtrl_chip_surface_color = 2131100095;
    public static final int mtrl_chip_text_color = 2131100096;
    public static final int mtrl_choice_chip_background_color = 2131100097;
    public static final int mtrl_choice_chip_ripple_color = 2131100098;
    public static final int mtrl_choice_chip_text_color = 2131100099;
    public static final int mtrl_error = 2131100100;
    public static final int mtrl_fab_bg_color_selector = 2131100101;
    public static final int mtrl_fab_icon_text_color_selector = 2131100102;
    public static final int mtrl_fab_ripple_color = 2131100103;
    public static final int mtrl_filled_background_color = 2131100104;
    public static final int mtrl_filled_icon_tint = 2131100105;
    public static final int mtrl_filled_stroke_color = 2131100106;
    public static final int mtrl_indicator_text_color = 2131100107;
    public static final int mtrl_navigation_item_background_color = 2131100108;
    public static final int mtrl_navigation_item_icon_tint = 2131100109;
    public static final int mtrl_navigation_item_text_color = 2131100110;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100111;
    public static final int mtrl_outlined_icon_tint = 2131100112;
    public static final int mtrl_outlined_stroke_color = 2131100113;
    public static final int mtrl_popupmenu_overlay_color = 2131100114;
    public static final int mtrl_scrim_color = 2131100115;
    public static final int mtrl_tabs_colored_ripple_color = 2131100116;
    public static final int mtrl_tabs_icon_color_selector = 2131100117;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100118;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100119;
    public static final int mtrl_tabs_ripple_color = 2131100120;
    public static final int mtrl_text_btn_text_color_selector = 2131100121;
    public static final int mtrl_textinput_default_box_stroke_color = 2131100122;
    public static final int mtrl_textinput_disabled_color = 2131100123;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100124;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131100125;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131100126;
    public static final int notification_action_color_filter = 2131100133;
    public static final int notification_icon_bg_color = 2131100134;
    public static final int primary_dark_material_dark = 2131100155;
    public static final int primary_dark_material_light = 2131100156;
    public static final int primary_material_dark = 2131100159;
    public static final int primary_material_light = 2131100160;
    public static final int primary_text_default_material_dark = 2131100161;
    public static final int primary_text_default_material_light = 2131100162;
    public static final int primary_text_disabled_material_dark = 2131100163;
    public static final int primary_text_disabled_material_light = 2131100164;
    public static final int radiobutton_themeable_attribute_color = 2131100173;
    public static final int red = 2131100174;
    public static final int ripple_material_dark = 2131100177;
    public static final int ripple_material_light = 2131100178;
    public static final int secondary_text_default_material_dark = 2131100182;
    public static final int secondary_text_default_material_light = 2131100183;
    public static final int secondary_text_disabled_material_dark = 2131100184;
    public static final int secondary_text_disabled_material_light = 2131100185;
    public static final int selector_app_store_text_color = 2131100186;
    /**
     * Blank final, set in the static block to the value just below
     * switch_thumb_disabled_material_dark.
     */
    public static final int status_pop_menu_bg;
    public static final int switch_thumb_disabled_material_dark = 2131100218;
    public static final int switch_thumb_disabled_material_light = 2131100219;
    public static final int switch_thumb_material_dark = 2131100220;
    public static final int switch_thumb_material_light = 2131100221;
    public static final int switch_thumb_normal_material_dark = 2131100222;
    public static final int switch_thumb_normal_material_light = 2131100223;
    public static final int test_mtrl_calendar_day = 2131100225;
    public static final int test_mtrl_calendar_day_selected = 2131100226;
    public static final int title_bar_line = 2131100243;
    public static final int tooltip_background_dark = 2131100250;
    public static final int tooltip_background_light = 2131100251;
    public static final int transparent = 2131100254;
    /**
     * Blank final, set in the static block to a value between transparent and
     * v10_btn1_common_fill.
     */
    public static final int transparent_white_75percent;
    public static final int v10_btn1_common_fill = 2131100262;
    public static final int v10_btn1_common_fill_50 = 2131100263;
    public static final int v10_btn1_common_fill_enable = 2131100264;
    public static final int v10_btn1_common_stoke = 2131100265;
    public static final int v10_btn2_common_fill_enable = 2131100266;
    public static final int v10_btn2_common_fill_end = 2131100267;
    public static final int v10_btn2_common_fill_end_50 = 2131100268;
    public static final int v10_btn2_common_fill_start = 2131100269;
    public static final int v10_btn2_common_fill_start_50 = 2131100270;
    public static final int v10_btn3_common_fill = 2131100271;
    public static final int v10_btn3_common_fill_50 = 2131100272;
    public static final int v10_btn3_common_fill_enable = 2131100273;
    public static final int v10_btn3_common_stoke = 2131100274;
    /**
     * The last two fields are both blank finals. The static block gives them the two highest
     * values in the table, in the listed order.
     */
    public static final int yzj_image_border_color_fc6;
    public static final int yzj_point_color;

    static {
        // Runs once when the class initializes. Java requires every blank final above to be
        // assigned exactly once here, so adding a value-less field without a line in this block,
        // or assigning one twice, fails to compile.
        app_center_logo_corner_mark = 2131099687;
        bg1 = 2131099707;
        fc3 = 2131099918;
        fc3_50 = 2131099919;
        fc5 = 2131099923;
        fc6 = 2131099928;
        invites_colleagues_point = 2131099969;
        status_pop_menu_bg = 2131100217;
        transparent_white_75percent = 2131100256;
        yzj_image_border_color_fc6 = 2131100307;
        yzj_point_color = 2131100308;
    }
}
