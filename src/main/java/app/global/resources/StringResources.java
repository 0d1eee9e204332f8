/*
 * Maps each string name to a fixed int id held in a public static final field, so other code can
 * refer to a string by name instead of by number. Most fields get their value at the declaration
 * and are therefore compile-time constants. A smaller set is declared blank and filled in by the
 * static initializer at the end of the class. Reads of the first kind are copied into the calling
 * class when it is compiled, while reads of the second kind load the field at run time and cause
 * this class to be initialized first. Across the whole listing, ids rise strictly in declaration
 * order, with gaps between name groups.
 */
package app.global.resources;

/**
 * Marked final so no subclass can exist; the class holds no instance state and every field is a
 * static int, so callers read its members through the class name, as in StringResources.app_name.
 */
public final class StringResources {
    /**
     * A field with an initializer like this one is inlined: a caller compiled against 2131820559
     * keeps that literal even if the value here later changes, so altering an id means recompiling
     * every class that reads it. Such fields can also appear as case labels in a switch.
     */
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
     * Ids jump between name groups, for example from 2131820585 for
     * abc_toolbar_collapse_description to 2131821014 here, so neighbouring fields are not always
     * neighbouring numbers; only the rising order holds, not a fixed step.
     */
    public static final int act_titlebar_btn_admin_text = 2131821014;
    public static final int act_titlebar_btn_commoninvite_colleague_text = 2131821015;
    public static final int act_titlebar_btn_commoninvite_extfriend_text = 2131821016;
    public static final int app_center_list_head_tv_type_text = 2131821174;
    public static final int app_info_extra_tv_bout_text = 2131821228;
    public static final int app_name = 2131821231;
    public static final int appbar_scrolling_view_behavior = 2131821264;
    public static final int bottom_sheet_behavior = 2131821324;
    public static final int bottomsheet_action_expand_halfway = 2131821325;
    public static final int character_counter_content_description = 2131821485;
    public static final int character_counter_overflowed_content_description = 2131821486;
    public static final int character_counter_pattern = 2131821487;
    public static final int chip_text = 2131821764;
    public static final int clear_text_end_icon_content_description = 2131821776;
    /**
     * Blank final with no initializer: it is not a constant expression, so it cannot be a switch
     * case label, and it compiles only because the static block below assigns it exactly once. Its
     * value, 2131821835, still sits in order between clear_text_end_icon_content_description at
     * 2131821776 and common_search_cancel_text at 2131821840.
     */
    public static final int common_mask_tips_admin;
    public static final int common_mask_tips_parttimejob;
    public static final int common_search_cancel_text = 2131821840;
    public static final int common_search_text_hint = 2131821841;
    public static final int common_util_day_text = 2131821843;
    public static final int common_util_friday = 2131821844;
    public static final int common_util_hour_before = 2131821845;
    public static final int common_util_m_month_d_day = 2131821846;
    public static final int common_util_min_before = 2131821847;
    public static final int common_util_monday = 2131821848;
    public static final int common_util_month_text = 2131821849;
    public static final int common_util_one_sec_before = 2131821850;
    public static final int common_util_permission_cancel = 2131821851;
    public static final int common_util_permission_confirm = 2131821852;
    public static final int common_util_permission_request_title = 2131821853;
    public static final int common_util_saturday = 2131821854;
    public static final int common_util_second_before = 2131821855;
    public static final int common_util_sunday = 2131821856;
    public static final int common_util_the_day_before = 2131821857;
    public static final int common_util_thursday = 2131821858;
    public static final int common_util_today_text = 2131821859;
    public static final int common_util_tuesday = 2131821860;
    public static final int common_util_wednesday = 2131821861;
    public static final int common_util_year_text = 2131821862;
    public static final int common_util_yesterday_text = 2131821863;
    /**
     * These three blank finals are filled by the static block with 2131822252 through 2131822254,
     * one apart, matching their declaration order here.
     */
    public static final int core_foundation_date_format_1;
    public static final int core_foundation_today;
    public static final int core_foundation_yesterday;
    public static final int cv_app_name = 2131822301;
    public static final int error_icon_content_description = 2131822692;
    public static final int exposed_dropdown_menu_content_description = 2131822722;
    /**
     * The ext_ group mixes both styles: ext_226, ext_228 and ext_229 are blank and set in the
     * static block, whereas ext_265 through ext_271 carry constant initializers; both kinds still
     * follow one ascending sequence from 2131822819 to 2131823103.
     */
    public static final int ext_226;
    public static final int ext_228;
    public static final int ext_229;
    public static final int ext_265 = 2131822859;
    public static final int ext_269 = 2131822861;
    public static final int ext_270 = 2131822863;
    public static final int ext_271 = 2131822864;
    /**
     * Order check across the two styles: ext_586 gets 2131823075 in the static block, ext_587 is
     * 2131823076 at its declaration, ext_588, ext_588_1 and ext_588_2 get 2131823077 to 2131823079
     * in the static block, and ext_588_3 is 2131823080, so the run stays contiguous although its
     * values are set in two places.
     */
    public static final int ext_586;
    public static final int ext_587 = 2131823076;
    public static final int ext_588;
    public static final int ext_588_1;
    public static final int ext_588_2;
    public static final int ext_588_3 = 2131823080;
    public static final int ext_business;
    public static final int ext_group;
    public static final int fab_transformation_scrim_behavior = 2131823167;
    public static final int fab_transformation_sheet_behavior = 2131823168;
    public static final int fetching_message = 2131823320;
    public static final int file_not_found = 2131823346;
    public static final int fri = 2131823453;
    public static final int gallery_view_1 = 2131823465;
    public static final int gallery_view_2 = 2131823466;
    public static final int gallery_view_3 = 2131823467;
    public static final int hide_bottom_view_on_scroll_behavior = 2131823605;
    public static final int icon_content_description = 2131823626;
    public static final int image_choose_all_picture = 2131823633;
    public static final int image_choose_all_video = 2131823634;
    public static final int item_view_role_description = 2131823910;
    public static final int layout_app_info_authtype_tv_auth_type_text = 2131823953;
    public static final int material_clock_display_divider = 2131824123;
    public static final int material_clock_toggle_content_description = 2131824124;
    public static final int material_hour_selection = 2131824125;
    public static final int material_hour_suffix = 2131824126;
    public static final int material_minute_selection = 2131824127;
    public static final int material_minute_suffix = 2131824128;
    public static final int material_slider_range_end = 2131824129;
    public static final int material_slider_range_start = 2131824130;
    public static final int material_timepicker_am = 2131824131;
    public static final int material_timepicker_clock_mode_description = 2131824132;
    public static final int material_timepicker_hour = 2131824133;
    public static final int material_timepicker_minute = 2131824134;
    public static final int material_timepicker_pm = 2131824135;
    public static final int material_timepicker_select_time = 2131824136;
    public static final int material_timepicker_text_input_mode_description = 2131824137;
    public static final int method_request = 2131824379;
    public static final int mon = 2131824473;
    public static final int mtrl_badge_numberless_content_description = 2131824492;
    public static final int mtrl_chip_close_icon_content_description = 2131824493;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131824494;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131824495;
    public static final int mtrl_picker_a11y_next_month = 2131824496;
    public static final int mtrl_picker_a11y_prev_month = 2131824497;
    public static final int mtrl_picker_announce_current_selection = 2131824498;
    public static final int mtrl_picker_cancel = 2131824499;
    public static final int mtrl_picker_confirm = 2131824500;
    public static final int mtrl_picker_date_header_selected = 2131824501;
    public static final int mtrl_picker_date_header_title = 2131824502;
    public static final int mtrl_picker_date_header_unselected = 2131824503;
    public static final int mtrl_picker_day_of_week_column_header = 2131824504;
    public static final int mtrl_picker_invalid_format = 2131824505;
    public static final int mtrl_picker_invalid_format_example = 2131824506;
    public static final int mtrl_picker_invalid_format_use = 2131824507;
    public static final int mtrl_picker_invalid_range = 2131824508;
    public static final int mtrl_picker_navigate_to_year_description = 2131824509;
    public static final int mtrl_picker_out_of_range = 2131824510;
    public static final int mtrl_picker_range_header_only_end_selected = 2131824511;
    public static final int mtrl_picker_range_header_only_start_selected = 2131824512;
    public static final int mtrl_picker_range_header_selected = 2131824513;
    public static final int mtrl_picker_range_header_title = 2131824514;
    public static final int mtrl_picker_range_header_unselected = 2131824515;
    public static final int mtrl_picker_save = 2131824516;
    public static final int mtrl_picker_text_input_date_hint = 2131824517;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131824518;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131824519;
    public static final int mtrl_picker_text_input_day_abbr = 2131824520;
    public static final int mtrl_picker_text_input_month_abbr = 2131824521;
    public static final int mtrl_picker_text_input_year_abbr = 2131824522;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131824523;
    public static final int mtrl_picker_toggle_to_day_selection = 2131824524;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131824525;
    public static final int mtrl_picker_toggle_to_year_selection = 2131824526;
    public static final int nav_back = 2131824617;
    public static final int not_support_temporary = 2131824755;
    public static final int password_toggle_content_description = 2131824837;
    public static final int path_password_eye = 2131824838;
    public static final int path_password_eye_mask_strike_through = 2131824839;
    public static final int path_password_eye_mask_visible = 2131824840;
    public static final int path_password_strike_through = 2131824841;
    public static final int picture_choose_10 = 2131824909;
    public static final int pop_tips_text_contact = 2131824924;
    public static final int pop_tips_text_me = 2131824925;
    public static final int pop_tips_text_xiaoyun = 2131824926;
    public static final int sat = 2131825086;
    public static final int search_menu_title = 2131825195;
    public static final int search_text_hint = 2131825205;
    public static final int send = 2131825240;
    public static final int status_bar_notification_info_overflow = 2131825456;
    /**
     * string_1 and string_2 are plain constants one apart, 2131825464 and 2131825465, and are
     * inlined into callers like the other initialized fields.
     */
    public static final int string_1 = 2131825464;
    public static final int string_2 = 2131825465;
    public static final int sun = 2131825476;
    public static final int thu = 2131825547;
    public static final int titlebar_btn_register = 2131825637;
    public static final int tue = 2131825839;
    /**
     * Blank final set in the static block to 2131825856; code that reads unread_tips loads the
     * field at run time, which forces initialization of this class before the first read returns.
     */
    public static final int unread_tips;
    public static final int user_is_leave;
    public static final int user_status_unactived = 2131825885;
    public static final int v8_contact_list_item_tv_icon_manager_text = 2131825925;
    public static final int wed = 2131826101;
    /**
     * The last three fields are blank and set to 2131826209, 2131826210 and 2131826211, the
     * highest ids in the class, keeping the rising order to the end.
     */
    public static final int yzj_language_english;
    public static final int yzj_language_follow_sys;
    public static final int yzj_language_simple_chinese;

    // Assigned at class initialization, so these ids are not compile-time constants
    static {
        // Each blank static final above must be assigned exactly once in this block; dropping one
        // of these lines or assigning a field twice is a compile error. None of these assignments
        // reads another field, so their order among themselves does not change any value.
        common_mask_tips_admin = 2131821835;
        common_mask_tips_parttimejob = 2131821837;
        core_foundation_date_format_1 = 2131822252;
        core_foundation_today = 2131822253;
        core_foundation_yesterday = 2131822254;
        ext_226 = 2131822819;
        ext_228 = 2131822821;
        ext_229 = 2131822822;
        ext_586 = 2131823075;
        // The three ext_588 variants here take the consecutive ids 2131823077 to 2131823079,
        // directly after ext_587 and directly before ext_588_3, both of which are declared with
        // constant values above.
        ext_588 = 2131823077;
        ext_588_1 = 2131823078;
        ext_588_2 = 2131823079;
        ext_business = 2131823101;
        ext_group = 2131823103;
        // Assignments follow declaration order: unread_tips at 2131825856 falls after tue at
        // 2131825839, and user_is_leave at 2131825883 falls before user_status_unactived at
        // 2131825885.
        unread_tips = 2131825856;
        user_is_leave = 2131825883;
        yzj_language_english = 2131826209;
        yzj_language_follow_sys = 2131826210;
        yzj_language_simple_chinese = 2131826211;
    }
}
