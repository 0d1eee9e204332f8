/*
 * Re-exports string resource ids from this package's R class as int constants on one holder class,
 * under the same names. Each field is assigned once at class initialization and holds exactly its
 * R.string counterpart's id. Renaming or removing a string resource therefore stops this file
 * compiling until the matching field is changed.
 */
package app.environment;

public final class StringResourceIds {
    /**
     * The abc_ entries run from here through abc_toolbar_collapse_description, with each constant
     * named exactly as its resource so either can be found by the same text.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done = R.string.abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
    public static final int abc_capital_off = R.string.abc_capital_off;
    public static final int abc_capital_on = R.string.abc_capital_on;
    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
    public static final int abc_search_hint = R.string.abc_search_hint;
    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
    /**
     * All fields are sorted by name, from the abc_ group through app_name, the common_util_ group,
     * the ext_ entries and the rest. Keeping that order when adding an entry lets each one be
     * found quickly.
     */
    public static final int app_name = R.string.app_name;
    /**
     * The common_util_ group runs through common_util_yesterday_text and includes the three
     * common_util_permission_ ids.
     */
    public static final int common_util_day_text = R.string.common_util_day_text;
    public static final int common_util_friday = R.string.common_util_friday;
    public static final int common_util_hour_before = R.string.common_util_hour_before;
    public static final int common_util_m_month_d_day = R.string.common_util_m_month_d_day;
    public static final int common_util_min_before = R.string.common_util_min_before;
    public static final int common_util_monday = R.string.common_util_monday;
    public static final int common_util_month_text = R.string.common_util_month_text;
    public static final int common_util_one_sec_before = R.string.common_util_one_sec_before;
    public static final int common_util_permission_cancel = R.string.common_util_permission_cancel;
    public static final int common_util_permission_confirm = R.string.common_util_permission_confirm;
    public static final int common_util_permission_request_title = R.string.common_util_permission_request_title;
    public static final int common_util_saturday = R.string.common_util_saturday;
    public static final int common_util_second_before = R.string.common_util_second_before;
    public static final int common_util_sunday = R.string.common_util_sunday;
    public static final int common_util_the_day_before = R.string.common_util_the_day_before;
    public static final int common_util_thursday = R.string.common_util_thursday;
    public static final int common_util_today_text = R.string.common_util_today_text;
    public static final int common_util_tuesday = R.string.common_util_tuesday;
    public static final int common_util_wednesday = R.string.common_util_wednesday;
    public static final int common_util_year_text = R.string.common_util_year_text;
    public static final int common_util_yesterday_text = R.string.common_util_yesterday_text;
    /**
     * The ext_ ids keep their numbered names as they stand and are copied like every other entry.
     */
    public static final int ext_265 = R.string.ext_265;
    public static final int ext_269 = R.string.ext_269;
    public static final int ext_270 = R.string.ext_270;
    public static final int ext_271 = R.string.ext_271;
    /**
     * The remaining fields run from file_not_found to status_bar_notification_info_overflow.
     */
    public static final int file_not_found = R.string.file_not_found;
    public static final int method_request = R.string.method_request;
    public static final int not_support_temporary = R.string.not_support_temporary;
    public static final int search_menu_title = R.string.search_menu_title;
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;

    /**
     * The private constructor and the final class keep this a constants holder that is never
     * instantiated or extended.
     */
    private StringResourceIds() {
    }
}
