/*
 * Gathers int resource ids as static final fields named after their resources, with no methods, so
 * other code can refer to an id by name. Most fields get their value in their declaration. Nine
 * are blank finals, each given its value exactly once in the static block at the end of the class.
 */
package imsdk.ipc;

public final class ResourceIds {

    /**
     * Blank final: it has no initializer here, so it must be assigned exactly once in the static
     * block or the class will not compile. Because it is not a constant expression, it cannot
     * serve as a switch case label.
     */
    public static final int data_change;
    /**
     * Declarations with an initializer are compile-time constants, so javac copies their values
     * into the classes that use them, and changing one means recompiling those users too. The abc_
     * group runs consecutively from 2131820559 to 2131820585, one value per field.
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
    public static final int app_name = 2131821231;
    /**
     * The common_util_ group is also consecutive, from 2131821843 through 2131821863.
     */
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
     * The ext_ values are not consecutive (2131822859, 2131822861, 2131822863, 2131822864), so no
     * id here can be worked out from a neighbour's value.
     */
    public static final int ext_265 = 2131822859;
    public static final int ext_269 = 2131822861;
    public static final int ext_270 = 2131822863;
    public static final int ext_271 = 2131822864;
    public static final int file_name = 2131823338;
    public static final int file_not_found = 2131823346;
    public static final int method_request = 2131824379;
    public static final int not_support_temporary = 2131824755;
    public static final int pic_content = 2131824894;
    public static final int pic_jpg = 2131824896;
    public static final int pic_name = 2131824897;
    public static final int search_menu_title = 2131825195;
    /**
     * Blank final like data_change; the first read of it loads this class and runs the static
     * block before the value is returned.
     */
    public static final int second;
    public static final int server_restart;
    public static final int single_task_tip;
    public static final int small_video_content = 2131825431;
    public static final int startPongTask_delay_with_1_params;
    public static final int startcheckcmdtask_delay;
    public static final int startconnectdelaytask_with_2_params;
    public static final int status_bar_notification_info_overflow = 2131825456;
    public static final int time_changed;
    public static final int tips_server;

    // These ids are assigned at class initialization rather than inlined as constants
    static {
        // Each of the nine blank finals is assigned here exactly once. None of these lines reads
        // another field, so their order does not matter.
        data_change = 2131822302;
        second = 2131825215;
        server_restart = 2131825247;
        single_task_tip = 2131825429;
        startPongTask_delay_with_1_params = 2131825443;
        startcheckcmdtask_delay = 2131825453;
        startconnectdelaytask_with_2_params = 2131825454;
        time_changed = 2131825551;
        tips_server = 2131825613;
    }
}
