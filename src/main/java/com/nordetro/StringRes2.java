/*
 * Holds int identifiers for text entries as public static final fields, with no methods, for other
 * code to read by name. Entries with an inline literal are compile-time constants. The ip_ group
 * is blank and filled by the static block at class initialization. Values rise with declaration
 * order, from 2131820559 to 2131825456, all distinct and above every identifier in ColorRes2 and
 * IdRes2.
 */
package com.nordetro;

/**
 * Final and all-static, so its numbers are reached only through the class name.
 */
public final class StringRes2 {
    public static final int abc_action_bar_home_description = 2131820559;
    public static final int abc_action_bar_up_description = 2131820560;
    public static final int abc_action_menu_overflow_description = 2131820561;
    public static final int abc_action_mode_done = 2131820562;
    public static final int abc_activity_chooser_view_see_all = 2131820563;
    public static final int abc_activitychooserview_choose_application = 2131820564;
    public static final int abc_capital_off = 2131820565;
    public static final int abc_capital_on = 2131820566;
    public static final int abc_menu_alt_shortcut_label = 2131820567;
    public static final int abc_menu_ctrl_shortcut_label = 2131820568;
    public static final int abc_menu_delete_shortcut_label = 2131820569;
    public static final int abc_menu_enter_shortcut_label = 2131820570;
    public static final int abc_menu_function_shortcut_label = 2131820571;
    public static final int abc_menu_meta_shortcut_label = 2131820572;
    public static final int abc_menu_shift_shortcut_label = 2131820573;
    public static final int abc_menu_space_shortcut_label = 2131820574;
    public static final int abc_menu_sym_shortcut_label = 2131820575;
    public static final int abc_prepend_shortcut_label = 2131820576;
    public static final int abc_search_hint = 2131820577;
    public static final int abc_searchview_description_clear = 2131820578;
    public static final int abc_searchview_description_query = 2131820579;
    public static final int abc_searchview_description_search = 2131820580;
    public static final int abc_searchview_description_submit = 2131820581;
    public static final int abc_searchview_description_voice = 2131820582;
    public static final int abc_shareactionprovider_share_with = 2131820583;
    public static final int abc_shareactionprovider_share_with_application = 2131820584;
    public static final int abc_toolbar_collapse_description = 2131820585;
    /**
     * The exocr_ entries jump from 2131820585 to 2131822713 and are consecutive among themselves,
     * 2131822713 to 2131822715.
     */
    public static final int exocr_complete = 2131822713;
    public static final int exocr_continueCap = 2131822714;
    public static final int exocr_singleCap = 2131822715;
    /**
     * Blank final, as are the ten fields after it; they receive the consecutive values 2131823892
     * through 2131823902 below, so none of them can be a switch case label.
     */
    public static final int ip_all_images;
    public static final int ip_complete;
    public static final int ip_folder_image_count;
    public static final int ip_origin;
    public static final int ip_origin_size;
    public static final int ip_photo_crop;
    public static final int ip_preview;
    public static final int ip_preview_count;
    public static final int ip_preview_image_count;
    public static final int ip_select_complete;
    public static final int ip_select_limit;
    /**
     * A literal constant again, 2131825195, larger than every ip_ value assigned in the static
     * block, so ascending order holds.
     */
    public static final int search_menu_title = 2131825195;
    public static final int status_bar_notification_info_overflow = 2131825456;

    static {
        // Each ip_ field above must be assigned exactly once here, or the class fails to compile.
        ip_all_images = 2131823892;
        ip_complete = 2131823893;
        ip_folder_image_count = 2131823894;
        ip_origin = 2131823895;
        ip_origin_size = 2131823896;
        ip_photo_crop = 2131823897;
        ip_preview = 2131823898;
        ip_preview_count = 2131823899;
        ip_preview_image_count = 2131823900;
        ip_select_complete = 2131823901;
        ip_select_limit = 2131823902;
    }
}
