/*
 * Holds int identifiers for colors as public static final fields, for other code to read by name
 * wherever a color number is expected; there are no methods and no state beyond these values. Most
 * fields get a literal inline, which makes them compile-time constants copied into any class that
 * reads them. The three fields left blank are filled by the static block when the class
 * initializes. Values rise strictly with declaration order, from 2131099650 to 2131100251, and no
 * two fields share a number.
 */
package com.nordetro;

/**
 * Final, so no subclass can add or hide identifiers; with no constructor written, Java supplies a
 * public no-argument one, but every member is static, so an instance carries nothing.
 */
public final class ColorRes2 {
    /**
     * Initialized with a literal, so this is a constant variable: a class compiled against it
     * keeps 2131099650 in its own bytecode, and changing the number here has no effect on that
     * class until it is recompiled.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099650;
    public static final int abc_background_cache_hint_selector_material_light = 2131099651;
    public static final int abc_btn_colored_borderless_text_material = 2131099652;
    public static final int abc_btn_colored_text_material = 2131099653;
    public static final int abc_color_highlight_material = 2131099654;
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
    /**
     * Numbers skip values between neighbours, here 2131099674 for abc_tint_switch_track and then
     * 2131099677, so no field can be reached by adding one to another.
     */
    public static final int accent_material_dark = 2131099677;
    public static final int accent_material_light = 2131099678;
    public static final int background_floating_material_dark = 2131099701;
    public static final int background_floating_material_light = 2131099702;
    public static final int background_material_dark = 2131099703;
    public static final int background_material_light = 2131099704;
    public static final int bright_foreground_disabled_material_dark = 2131099725;
    public static final int bright_foreground_disabled_material_light = 2131099726;
    public static final int bright_foreground_inverse_material_dark = 2131099727;
    public static final int bright_foreground_inverse_material_light = 2131099728;
    public static final int bright_foreground_material_dark = 2131099729;
    public static final int bright_foreground_material_light = 2131099730;
    public static final int button_material_dark = 2131099749;
    public static final int button_material_light = 2131099750;
    public static final int dim_foreground_disabled_material_dark = 2131099869;
    public static final int dim_foreground_disabled_material_light = 2131099870;
    public static final int dim_foreground_material_dark = 2131099871;
    public static final int dim_foreground_material_light = 2131099872;
    public static final int error_color_material_dark = 2131099888;
    public static final int error_color_material_light = 2131099889;
    public static final int ex_colorPrimaryDark = 2131099890;
    public static final int foreground_material_dark = 2131099943;
    public static final int foreground_material_light = 2131099944;
    public static final int highlighted_text_material_dark = 2131099954;
    public static final int highlighted_text_material_light = 2131099955;
    public static final int ic_back_press = 2131099958;
    public static final int ip_camera_pre = 2131099972;
    public static final int ip_color_accent = 2131099973;
    public static final int ip_color_press = 2131099974;
    public static final int ip_color_primary = 2131099975;
    /**
     * Blank final that gets 2131099976 in the static block, so it is not a constant expression:
     * unlike ip_color_primary (2131099975) it cannot be a switch case label or an annotation
     * element, and reading it from another class first makes this class initialize.
     */
    public static final int ip_color_primary_dark;
    public static final int ip_color_primary_trans = 2131099977;
    /**
     * This and the next field are blank finals given 2131099978 and 2131099979 below, after
     * ip_color_primary_trans (2131099977), so ascending order still holds across the two styles of
     * initialization.
     */
    public static final int ip_text_primary_inverted;
    public static final int ip_text_secondary_inverted;
    /**
     * The numbers jump here from 2131099979 to 2131100015 and keep ascending to the end of the
     * list.
     */
    public static final int material_blue_grey_800 = 2131100015;
    public static final int material_blue_grey_900 = 2131100016;
    public static final int material_blue_grey_950 = 2131100017;
    public static final int material_deep_teal_200 = 2131100019;
    public static final int material_deep_teal_500 = 2131100020;
    public static final int material_grey_100 = 2131100021;
    public static final int material_grey_300 = 2131100022;
    public static final int material_grey_50 = 2131100023;
    public static final int material_grey_600 = 2131100024;
    public static final int material_grey_800 = 2131100025;
    public static final int material_grey_850 = 2131100026;
    public static final int material_grey_900 = 2131100027;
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
    public static final int ripple_material_dark = 2131100177;
    public static final int ripple_material_light = 2131100178;
    public static final int secondary_text_default_material_dark = 2131100182;
    public static final int secondary_text_default_material_light = 2131100183;
    public static final int secondary_text_disabled_material_dark = 2131100184;
    public static final int secondary_text_disabled_material_light = 2131100185;
    public static final int switch_thumb_disabled_material_dark = 2131100218;
    public static final int switch_thumb_disabled_material_light = 2131100219;
    public static final int switch_thumb_material_dark = 2131100220;
    public static final int switch_thumb_material_light = 2131100221;
    public static final int switch_thumb_normal_material_dark = 2131100222;
    public static final int switch_thumb_normal_material_light = 2131100223;
    /**
     * The highest value in this class, 2131100251, is below the lowest in IdRes2 (2131296453), so
     * a color identifier never equals a view identifier even though both are plain ints.
     */
    public static final int tooltip_background_dark = 2131100250;
    public static final int tooltip_background_light = 2131100251;

    static {
        // Java requires each blank final to be assigned exactly once in this block; leaving out or
        // repeating one of these three assignments is a compile error rather than a silent zero.
        ip_color_primary_dark = 2131099976;
        ip_text_primary_inverted = 2131099978;
        ip_text_secondary_inverted = 2131099979;
    }
}
