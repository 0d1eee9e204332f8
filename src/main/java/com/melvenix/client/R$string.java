/*
 * Defines 736 named int constants and nothing else: no methods, no instance state and no required
 * call order. Each field is a public static final int set from a literal, so it is a compile-time
 * constant that the Java compiler copies into any class that reads it. The values form two runs,
 * and each run rises by exactly one per field in ASCII order of the field names. The first run
 * goes from 2131825316 to 2131825735 for names from share_ through toast_, and the second goes
 * from 2131827132 to 2131827447 for the zm_ names, so no two fields share a value.
 */
package com.melvenix.client;

/**
 * Declared final, so no subclass can add or hide constants, and every member is static, so no
 * instance is needed to read one. The dollar sign is a legal identifier character, so the binary
 * name com.melvenix.client.R$string, looked up by reflection, names this top-level class. A nested
 * class string declared inside a class R in this package would have that same binary name. Callers
 * copy the literal values in when they compile, so a changed value here reaches a caller only
 * after that caller is recompiled.
 */
public final class R$string {

    /**
     * Opens the first run at 2131825316, which is 0x7F1112A4 in hex. Each later field up to
     * toast_error_verify_code_not_empty adds exactly one, so a field's value is this base plus its
     * position in the run, counting from zero. For example, share_file, two fields below, is
     * 2131825316 + 2 = 2131825318. Because every value is a constant expression, any of these
     * fields can serve as a case label in a switch on an int.
     */
    public final static int share_dialog_success_tv_share_text = 2131825316;
    public final static int share_failed_im = 2131825317;
    public final static int share_file = 2131825318;
    public final static int share_file_error = 2131825319;
    public final static int share_file_ext = 2131825320;
    public final static int share_file_tile = 2131825321;
    public final static int share_live_footer = 2131825322;
    public final static int share_qr_code_error = 2131825323;
    public final static int share_success = 2131825324;
    public final static int share_to = 2131825325;
    public final static int share_to_wechat = 2131825326;
    public final static int share_unlogin = 2131825327;
    public final static int share_voice_meeting_footer = 2131825328;
    /**
     * Sorts before sharelistview_cancel_btn_text because names are ordered by character code, and
     * the underscore after share (0x5F) comes before the letter l (0x6C). That gives 2131825329
     * here and 2131825330 on the next field.
     */
    public final static int share_wx_create_group_tip = 2131825329;
    public final static int sharelistview_cancel_btn_text = 2131825330;
    public final static int sharelistview_top_hint_text = 2131825331;
    public final static int shareto_cloudhome = 2131825332;
    /**
     * Sits between the shareto_ and show_ names only because of its spelling: sh then i falls
     * between sh then a and sh then o. Its value, 2131825333, follows that position and not any
     * grouping by meaning.
     */
    public final static int shipped_ffmpeg_version = 2131825333;
    public final static int show_all_message = 2131825334;
    public final static int show_import_group = 2131825335;
    public final static int show_industry_and_types_listivew_item_tv_name_text = 2131825336;
    public final static int show_tip_wifi_changed = 2131825337;
    public final static int show_tip_wifi_create = 2131825338;
    public final static int show_unread_message = 2131825339;
    /**
     * Follows show_unread_message (2131825339) with 2131825340 because the third letters are
     * compared, and o comes before w. A name spelled this way therefore sorts after every show_
     * field.
     */
    public final static int shwo_app_to_personal_page = 2131825340;
    public final static int siege_mater = 2131825341;
    /**
     * Begins the sign_ fields, which take the 85 values from 2131825342 to 2131825426. Renaming
     * any field in this band moves it within the ordering, so the values of the fields it passes
     * would each shift by one.
     */
    public final static int sign_add_group = 2131825342;
    public final static int sign_adv_set = 2131825343;
    public final static int sign_adv_set_manage = 2131825344;
    public final static int sign_adv_set_manage_sub = 2131825345;
    public final static int sign_bind = 2131825346;
    public final static int sign_bind_failed = 2131825347;
    public final static int sign_bind_success = 2131825348;
    public final static int sign_bind_tip = 2131825349;
    public final static int sign_clear = 2131825350;
    public final static int sign_close = 2131825351;
    public final static int sign_date_manage = 2131825352;
    public final static int sign_delete_checkpoint = 2131825353;
    public final static int sign_delete_department = 2131825354;
    public final static int sign_delete_format = 2131825355;
    public final static int sign_delete_group = 2131825356;
    public final static int sign_delete_group_failed = 2131825357;
    public final static int sign_delete_group_success = 2131825358;
    public final static int sign_edit_group = 2131825359;
    public final static int sign_elasticity_rule_off_duty_tip_1 = 2131825360;
    public final static int sign_elasticity_rule_off_duty_tip_2 = 2131825361;
    public final static int sign_elasticity_rule_type_0 = 2131825362;
    public final static int sign_elasticity_rule_type_1 = 2131825363;
    public final static int sign_exc_check = 2131825364;
    public final static int sign_exc_early = 2131825365;
    public final static int sign_exc_late = 2131825366;
    /**
     * Capital letters come before lowercase in ASCII: X is 0x58 and c is 0x63. So
     * sign_feedback_XX_hour_XX_min gets 2131825367, ahead of sign_feedback_commit at 2131825369,
     * even though the latter looks earlier alphabetically when case is ignored.
     */
    public final static int sign_feedback_XX_hour_XX_min = 2131825367;
    public final static int sign_feedback_XX_min = 2131825368;
    public final static int sign_feedback_commit = 2131825369;
    public final static int sign_feedback_failed = 2131825370;
    public final static int sign_feedback_in_record = 2131825371;
    public final static int sign_group = 2131825372;
    /**
     * Digit runs inside a name are compared one character at a time, not as numbers. The two
     * sign_group_add_ digit strings agree up to the 15th digit, where 1 beats 7. So this field
     * gets 2131825373 and the next gets 2131825374, regardless of which digit string is longer.
     */
    public final static int sign_group_add_14890287791843184_text = 2131825373;
    public final static int sign_group_add_148902877918437808_text = 2131825374;
    public final static int sign_group_add_et_sign_group_name_hint = 2131825375;
    public final static int sign_group_add_failed = 2131825376;
    public final static int sign_group_add_tv_sign_group_add_check_point_text = 2131825377;
    public final static int sign_group_add_tv_sign_group_add_department_text = 2131825378;
    public final static int sign_group_add_tv_sign_group_department_text = 2131825379;
    public final static int sign_group_add_tv_sign_group_name_text = 2131825380;
    public final static int sign_group_edit_failed = 2131825381;
    public final static int sign_group_manage = 2131825382;
    public final static int sign_group_setup_148902877919328428_text = 2131825383;
    public final static int sign_group_setup_checkin_need_takephoto = 2131825384;
    public final static int sign_group_setup_checkin_need_takephoto_tips = 2131825385;
    public final static int sign_group_setup_checkin_rule_type = 2131825386;
    public final static int sign_group_setup_checkout_need_takephoto = 2131825387;
    public final static int sign_group_setup_checkout_need_takephoto_tips = 2131825388;
    public final static int sign_group_setup_checkout_search_range = 2131825389;
    public final static int sign_group_setup_checkout_search_range_tips = 2131825390;
    /**
     * The three early_sign fields take consecutive values 2131825391, 2131825392 and 2131825393.
     * The third, early_sign_4, therefore has base plus two and not a value derived from its digit.
     * Code must look each one up by name rather than compute it from the suffix.
     */
    public final static int sign_group_setup_tv_early_sign_1_text = 2131825391;
    public final static int sign_group_setup_tv_early_sign_2_text = 2131825392;
    public final static int sign_group_setup_tv_early_sign_4_text = 2131825393;
    public final static int sign_has_shorcut = 2131825394;
    public final static int sign_in_record = 2131825395;
    public final static int sign_in_setting = 2131825396;
    /**
     * sign_in_setting (2131825396) precedes this field (2131825397) because its underscore after
     * sign_in sorts below p. So every sign_in_ name comes before every sign_inp name.
     */
    public final static int sign_input_group_dept_tip = 2131825397;
    public final static int sign_input_group_name_tip = 2131825398;
    public final static int sign_input_group_point_tip = 2131825399;
    public final static int sign_machine_manage = 2131825400;
    public final static int sign_machine_manage_sub = 2131825401;
    public final static int sign_mix_btn_layout_mix_img_text = 2131825402;
    public final static int sign_mix_btn_layout_mix_sign_text = 2131825403;
    public final static int sign_mix_btn_layout_mix_word_text = 2131825404;
    public final static int sign_outside_check = 2131825405;
    public final static int sign_pensetting_btn_close_setting_text = 2131825406;
    public final static int sign_pensetting_title_text = 2131825407;
    public final static int sign_save = 2131825408;
    public final static int sign_save_group = 2131825409;
    public final static int sign_set_attendance_networkset_failed = 2131825410;
    public final static int sign_set_point = 2131825411;
    public final static int sign_share_msg = 2131825412;
    public final static int sign_shenpi_bind = 2131825413;
    public final static int sign_show_more_functions = 2131825414;
    public final static int sign_show_more_functions_sub = 2131825415;
    public final static int sign_state_manage = 2131825416;
    public final static int sign_state_manage_148902877920576223_text = 2131825417;
    public final static int sign_state_manage_148902877920578307_text = 2131825418;
    public final static int sign_state_manage_14890287792058614_text = 2131825419;
    public final static int sign_title = 2131825420;
    /**
     * A longer digit string can sort before a shorter one. The field two below has the 18-digit
     * segment 148902877920836557 and gets 2131825422. The next has the 17-digit, numerically
     * smaller 14890287792083770 and still gets 2131825423, because at the 15th character 6 is
     * below 7.
     */
    public final static int sign_write_btn_layout_148902877920810221_text = 2131825421;
    public final static int sign_write_btn_layout_148902877920836557_text = 2131825422;
    public final static int sign_write_btn_layout_14890287792083770_text = 2131825423;
    public final static int sign_write_btn_layout_148902877920841108_text = 2131825424;
    public final static int sign_write_btn_layout_14890287792087072_text = 2131825425;
    /**
     * Letters sort after digits, so save_btn_text_text follows all five digit-named
     * sign_write_btn_layout_ fields and closes the sign_ band at 2131825426.
     */
    public final static int sign_write_btn_layout_save_btn_text_text = 2131825426;
    /**
     * signreminder_ comes after every sign_ name because the underscore (0x5F) is below r (0x72).
     * That gives 2131825427 here and 2131825428 on the next field.
     */
    public final static int signreminder_list_item_tv_remindtime_text = 2131825427;
    public final static int signreminder_list_item_tv_weekmark_text = 2131825428;
    /**
     * Follows the sign fields because at the fourth character g comes before n. It takes
     * 2131825429 and begins the names spelled sin.
     */
    public final static int single_task_tip = 2131825429;
    public final static int single_voice_msg_cannot_forward = 2131825430;
    /**
     * small_video_content precedes smart_call_owe_sure because l is below r at the fifth
     * character, and sms_name_2 comes after both because a is below s at the third.
     */
    public final static int small_video_content = 2131825431;
    public final static int smart_call_owe_sure = 2131825432;
    public final static int smart_call_owe_tips = 2131825433;
    public final static int sms_name_2 = 2131825434;
    public final static int social_share_limit = 2131825435;
    public final static int someone_is_share_file = 2131825436;
    public final static int sort_my_app = 2131825437;
    public final static int source = 2131825438;
    public final static int speak = 2131825439;
    public final static int srl_component_falsify = 2131825440;
    public final static int srl_content_empty = 2131825441;
    public final static int start = 2131825442;
    /**
     * Uppercase P (0x50) sorts below the underscore (0x5F), so startPongTask_delay_with_1_params
     * gets 2131825443, one ahead of start_analyse_file at 2131825444. This holds even though
     * start_ looks like the shorter prefix.
     */
    public final static int startPongTask_delay_with_1_params = 2131825443;
    public final static int start_analyse_file = 2131825444;
    public final static int start_bottom_logo_text = 2131825445;
    public final static int start_download_ext_friend_data = 2131825446;
    public final static int start_downloading_wps = 2131825447;
    public final static int start_im_multi_process = 2131825448;
    public final static int start_insert_db = 2131825449;
    public final static int start_pre_fetch_message = 2131825450;
    public final static int start_time = 2131825451;
    public final static int start_video_error = 2131825452;
    /**
     * The unbroken word startcheckcmdtask comes after every start_ field, because the underscore
     * sorts below c. It takes 2131825453, right after start_video_error at 2131825452.
     */
    public final static int startcheckcmdtask_delay = 2131825453;
    public final static int startconnectdelaytask_with_2_params = 2131825454;
    public final static int startup_permission_setting_cover = 2131825455;
    /**
     * Follows startup_permission_setting_cover (2131825455) with 2131825456 because the fourth
     * letters r and t decide the order. So every stat name lands after every star name.
     */
    public final static int status_bar_notification_info_overflow = 2131825456;
    public final static int status_fulltext_hint = 2131825457;
    public final static int status_notification_content = 2131825458;
    public final static int status_notnull = 2131825459;
    public final static int status_pop_item_popup_username_text = 2131825460;
    public final static int status_pop_popup_extra_text = 2131825461;
    public final static int stop_record = 2131825462;
    public final static int str_url_error = 2131825463;
    /**
     * str_url_error holds 2131825463 and string_1 holds 2131825464 because the underscore after
     * str sorts below i. string_1 and string_2 then follow in digit order.
     */
    public final static int string_1 = 2131825464;
    public final static int string_2 = 2131825465;
    public final static int string_can_not_contain_illegal_string = 2131825466;
    public final static int string_can_not_empty = 2131825467;
    public final static int submit_again = 2131825468;
    public final static int submit_fail = 2131825469;
    public final static int submit_score = 2131825470;
    public final static int submit_success = 2131825471;
    /**
     * In this band a prefix sorts before its extensions, and the first differing character decides
     * the rest. subscribable_list (2131825472) precedes subscribe (2131825473), which precedes
     * subscribe_success (2131825474), which precedes subscription (2131825475), because b is below
     * p at the ninth character.
     */
    public final static int subscribable_list = 2131825472;
    public final static int subscribe = 2131825473;
    public final static int subscribe_success = 2131825474;
    public final static int subscription_message = 2131825475;
    public final static int sun = 2131825476;
    public final static int sure = 2131825477;
    public final static int sure_clear_cache = 2131825478;
    public final static int sure_clear_yzj_team_message = 2131825479;
    public final static int sure_del_the_group = 2131825480;
    public final static int sure_del_the_msg = 2131825481;
    public final static int sure_delete_contact = 2131825482;
    public final static int sure_delete_the_calendar = 2131825483;
    public final static int sure_to_delete_member = 2131825484;
    public final static int switch_company_manager = 2131825485;
    public final static int switch_loud_speaker_mode = 2131825486;
    public final static int switch_network_148902877922140939_text = 2131825487;
    public final static int switch_receiver_play_mode = 2131825488;
    /**
     * Numeric suffixes sort as text, so sydw_1, sydw_10 and sydw_11 take 2131825489 to 2131825491
     * before sydw_2 gets 2131825492. As a result sydw_2 has a larger value than sydw_10, and
     * sydw_9 ends the group at 2131825499. Computing one of these values from the suffix digit
     * would pick the wrong field.
     */
    public final static int sydw_1 = 2131825489;
    public final static int sydw_10 = 2131825490;
    public final static int sydw_11 = 2131825491;
    public final static int sydw_2 = 2131825492;
    public final static int sydw_3 = 2131825493;
    public final static int sydw_4 = 2131825494;
    public final static int sydw_5 = 2131825495;
    public final static int sydw_6 = 2131825496;
    public final static int sydw_7 = 2131825497;
    public final static int sydw_8 = 2131825498;
    public final static int sydw_9 = 2131825499;
    /**
     * sys_live_ follows sydw_ because d is below s at the third character. The four sys_live_
     * fields take 2131825500 through 2131825503.
     */
    public final static int sys_live_guest_welcome = 2131825500;
    public final static int sys_live_helper = 2131825501;
    public final static int sys_live_master_leave = 2131825502;
    public final static int sys_live_master_welcome = 2131825503;
    /**
     * The digit 9 sorts below every lowercase letter, so t9_keyboard takes 2131825504 ahead of the
     * first task_ field at 2131825505.
     */
    public final static int t9_keyboard = 2131825504;
    /**
     * Here the 18-digit segment 148902877922737028 precedes the 17-digit 14890287792288164. At the
     * 13th character 7 is below 8, so this field is 2131825505 and the next is 2131825506,
     * whatever the digit counts.
     */
    public final static int task_detail_148902877922737028_text = 2131825505;
    public final static int task_detail_14890287792288164_text = 2131825506;
    public final static int task_detail_tv_label_task_executors_text = 2131825507;
    public final static int task_detail_tv_label_task_finish_date_text = 2131825508;
    public final static int task_detail_tv_label_task_scope_text = 2131825509;
    public final static int task_detail_tv_task_finish_date_text = 2131825510;
    public final static int task_detail_tv_task_leader_text = 2131825511;
    public final static int task_detail_tv_task_private_text = 2131825512;
    public final static int task_new_148902877923125818_text = 2131825513;
    public final static int task_new_14890287792312816_text = 2131825514;
    public final static int task_new_btn_task_create_text = 2131825515;
    public final static int task_new_content_hint = 2131825516;
    public final static int task_new_task_executors__tv_expand_text = 2131825517;
    public final static int task_new_tv_label_task_executors_text = 2131825518;
    public final static int task_new_tv_label_task_finish_date_text = 2131825519;
    public final static int task_new_tv_label_task_scope_text = 2131825520;
    public final static int task_new_tv_num_text = 2131825521;
    public final static int task_new_tv_task_finish_date_text = 2131825522;
    public final static int task_new_tv_task_leader_text = 2131825523;
    public final static int task_new_tv_task_private_text = 2131825524;
    public final static int team_name = 2131825525;
    public final static int team_sign = 2131825526;
    public final static int team_sign_msg = 2131825527;
    public final static int teamwork_select_title = 2131825528;
    public final static int telephone_tip_permission_log = 2131825529;
    public final static int telephone_tip_permission_miui_done = 2131825530;
    public final static int telephone_tip_permission_miui_go = 2131825531;
    public final static int telephone_tip_permission_miui_message = 2131825532;
    public final static int telephone_tip_permission_phone = 2131825533;
    /**
     * telphone comes after all telephone_ fields because e is below p at the fourth character. It
     * takes 2131825534, right after telephone_tip_permission_phone at 2131825533.
     */
    public final static int telphone = 2131825534;
    public final static int temp_no_subscript = 2131825535;
    public final static int temp_no_subscript_detail = 2131825536;
    public final static int test_download_homepage_workbar = 2131825537;
    public final static int test_download_homepage_workbar_progress = 2131825538;
    public final static int text_load_error = 2131825539;
    public final static int text_load_more = 2131825540;
    public final static int text_no_more = 2131825541;
    public final static int the_day_before_yesterdy = 2131825542;
    public final static int the_other_is_busy = 2131825543;
    public final static int thirty_minutes_ago = 2131825544;
    public final static int this_app = 2131825545;
    public final static int this_file_in_destination_dir = 2131825546;
    public final static int thu = 2131825547;
    public final static int ti_shi_sha_bi_ma = 2131825548;
    public final static int ticket_error = 2131825549;
    public final static int time = 2131825550;
    public final static int time_changed = 2131825551;
    public final static int time_compare = 2131825552;
    public final static int time_format = 2131825553;
    /**
     * time_format (2131825553) precedes timeline_menu_cancel (2131825554) because the underscore
     * sorts below l. So all time_ names come before all timeline names.
     */
    public final static int timeline_menu_cancel = 2131825554;
    public final static int timeline_menu_delete = 2131825555;
    public final static int timeline_type_bulletin = 2131825556;
    public final static int timeline_type_company = 2131825557;
    public final static int timeline_type_discussion = 2131825558;
    public final static int timeline_type_follow = 2131825559;
    /**
     * Begins the tip_ fields, which run to tip_yesterday_mark at 2131825593. tips at 2131825594
     * follows them because the underscore after tip sorts below s.
     */
    public final static int tip = 2131825560;
    public final static int tip_auto = 2131825561;
    public final static int tip_call_customer_service = 2131825562;
    public final static int tip_click_back = 2131825563;
    public final static int tip_click_scan = 2131825564;
    public final static int tip_committing = 2131825565;
    public final static int tip_day_after_tomorrow = 2131825566;
    public final static int tip_downloading = 2131825567;
    public final static int tip_drag = 2131825568;
    public final static int tip_expand_more = 2131825569;
    public final static int tip_file_download_front = 2131825570;
    public final static int tip_file_not_support_preview = 2131825571;
    public final static int tip_focus_push_close = 2131825572;
    public final static int tip_focus_push_description = 2131825573;
    public final static int tip_focus_push_has_open = 2131825574;
    public final static int tip_group_person_count_exceed = 2131825575;
    public final static int tip_keep_on = 2131825576;
    public final static int tip_low_version = 2131825577;
    public final static int tip_not_support_offline_composite = 2131825578;
    public final static int tip_off_work_focus_push_details = 2131825579;
    public final static int tip_one_hour = 2131825580;
    public final static int tip_online = 2131825581;
    public final static int tip_online_preview = 2131825582;
    public final static int tip_please_input = 2131825583;
    public final static int tip_right_long_layout_tv_tip_text_text = 2131825584;
    public final static int tip_shoot_failed = 2131825585;
    public final static int tip_show_preinstall_org_tv_tip_text_text = 2131825586;
    public final static int tip_stop_record_first = 2131825587;
    public final static int tip_storage_no_free = 2131825588;
    public final static int tip_three_hour = 2131825589;
    public final static int tip_tomorrow = 2131825590;
    public final static int tip_two_hour = 2131825591;
    public final static int tip_update_record = 2131825592;
    public final static int tip_yesterday_mark = 2131825593;
    public final static int tips = 2131825594;
    public final static int tips_add_app = 2131825595;
    public final static int tips_alphabet = 2131825596;
    public final static int tips_birthday = 2131825597;
    public final static int tips_can_not_db = 2131825598;
    public final static int tips_colleague_chat = 2131825599;
    public final static int tips_download_wps_file = 2131825600;
    public final static int tips_find_org = 2131825601;
    public final static int tips_group_file_delete_maybe_without_permission = 2131825602;
    public final static int tips_group_file_delete_without_own_files = 2131825603;
    public final static int tips_group_file_move_maybe_without_permission = 2131825604;
    public final static int tips_group_file_move_without_own_files = 2131825605;
    public final static int tips_group_file_sure_delete = 2131825606;
    public final static int tips_mention = 2131825607;
    public final static int tips_no_client_and_create = 2131825608;
    public final static int tips_not_open_file = 2131825609;
    public final static int tips_not_open_wps_file = 2131825610;
    public final static int tips_not_open_yozo_file = 2131825611;
    public final static int tips_quick_function = 2131825612;
    public final static int tips_server = 2131825613;
    public final static int tips_sign_setting = 2131825614;
    /**
     * title (2131825615) comes right after tips_sign_setting (2131825614) because p is below t at
     * the third character. The title_ and titlebar_ fields then follow, up to 2131825652.
     */
    public final static int title = 2131825615;
    public final static int title_activity_todo_notice_done = 2131825616;
    public final static int title_activity_todo_notice_tag_all = 2131825617;
    public final static int title_do_not_disturb_folded_group = 2131825618;
    public final static int title_error_not_enough = 2131825619;
    public final static int title_error_null = 2131825620;
    public final static int title_error_too_much = 2131825621;
    public final static int title_external_groups_folded_group = 2131825622;
    public final static int title_group_invite_detail = 2131825623;
    public final static int title_item_flag = 2131825624;
    public final static int title_mutil_sessions = 2131825625;
    public final static int title_public_account = 2131825626;
    public final static int title_public_account_kingdee = 2131825627;
    public final static int title_public_account_msg = 2131825628;
    public final static int title_rest = 2131825629;
    public final static int title_select_workday = 2131825630;
    public final static int title_set_calendar = 2131825631;
    public final static int title_tag = 2131825632;
    public final static int title_todo_done_new_notice = 2131825633;
    public final static int title_todo_new_notice = 2131825634;
    public final static int title_todo_new_notice_all = 2131825635;
    public final static int title_todo_notice = 2131825636;
    /**
     * Every titlebar_ name follows every title_ name because the underscore after title sorts
     * below b. title_todo_notice ends at 2131825636 and this field takes 2131825637.
     */
    public final static int titlebar_btn_register = 2131825637;
    public final static int titlebar_popupwinodw_item_2kingdee = 2131825638;
    public final static int titlebar_popupwinodw_item_2pc = 2131825639;
    public final static int titlebar_popupwinodw_item_add_ext_friend_person_space = 2131825640;
    public final static int titlebar_popupwinodw_item_invente = 2131825641;
    public final static int titlebar_popupwinodw_item_moretalk = 2131825642;
    public final static int titlebar_popupwinodw_item_openelse = 2131825643;
    public final static int titlebar_popupwinodw_item_saoyisao = 2131825644;
    public final static int titlebar_popupwinodw_item_sc = 2131825645;
    public final static int titlebar_popupwinodw_item_scan_card_api = 2131825646;
    public final static int titlebar_popupwinodw_item_scan_card_sdk = 2131825647;
    public final static int titlebar_popupwinodw_item_send_file_2_computer = 2131825648;
    public final static int titlebar_popupwinodw_item_share = 2131825649;
    public final static int titlebar_popupwinodw_item_unbind = 2131825650;
    public final static int titlebar_popupwinodw_item_wps = 2131825651;
    public final static int titlebar_popupwinodw_item_zf = 2131825652;
    /**
     * Begins the toast_ fields, whose suffixes sort as text. So toast_10 (2131825654) follows
     * toast_1 (2131825653), and toast_2 only comes after toast_19. A value cannot be found by
     * adding a suffix number to this base.
     */
    public final static int toast_1 = 2131825653;
    public final static int toast_10 = 2131825654;
    public final static int toast_11 = 2131825655;
    public final static int toast_14 = 2131825656;
    public final static int toast_15 = 2131825657;
    public final static int toast_16 = 2131825658;
    public final static int toast_17 = 2131825659;
    public final static int toast_18 = 2131825660;
    public final static int toast_19 = 2131825661;
    public final static int toast_2 = 2131825662;
    public final static int toast_20 = 2131825663;
    public final static int toast_21 = 2131825664;
    public final static int toast_22 = 2131825665;
    public final static int toast_27 = 2131825666;
    public final static int toast_3 = 2131825667;
    public final static int toast_31 = 2131825668;
    public final static int toast_34 = 2131825669;
    public final static int toast_35 = 2131825670;
    public final static int toast_36 = 2131825671;
    public final static int toast_37 = 2131825672;
    public final static int toast_38 = 2131825673;
    public final static int toast_39 = 2131825674;
    public final static int toast_4 = 2131825675;
    public final static int toast_40 = 2131825676;
    public final static int toast_41 = 2131825677;
    public final static int toast_42 = 2131825678;
    public final static int toast_43 = 2131825679;
    public final static int toast_44 = 2131825680;
    public final static int toast_45 = 2131825681;
    public final static int toast_46 = 2131825682;
    public final static int toast_47 = 2131825683;
    public final static int toast_48 = 2131825684;
    public final static int toast_49 = 2131825685;
    public final static int toast_50 = 2131825686;
    public final static int toast_51 = 2131825687;
    public final static int toast_52 = 2131825688;
    /**
     * The suffix 521 sorts between 52 and 53 as text. So toast_52 is 2131825688, toast_521 is
     * 2131825689 and toast_53 is 2131825690.
     */
    public final static int toast_521 = 2131825689;
    public final static int toast_53 = 2131825690;
    public final static int toast_54 = 2131825691;
    public final static int toast_55 = 2131825692;
    public final static int toast_56 = 2131825693;
    public final static int toast_57 = 2131825694;
    public final static int toast_58 = 2131825695;
    public final static int toast_59 = 2131825696;
    public final static int toast_60 = 2131825697;
    public final static int toast_61 = 2131825698;
    public final static int toast_62 = 2131825699;
    public final static int toast_63 = 2131825700;
    public final static int toast_65 = 2131825701;
    public final static int toast_66 = 2131825702;
    public final static int toast_67 = 2131825703;
    public final static int toast_69 = 2131825704;
    public final static int toast_70 = 2131825705;
    public final static int toast_71 = 2131825706;
    public final static int toast_72 = 2131825707;
    public final static int toast_73 = 2131825708;
    public final static int toast_74 = 2131825709;
    public final static int toast_75 = 2131825710;
    public final static int toast_77 = 2131825711;
    public final static int toast_78 = 2131825712;
    public final static int toast_79 = 2131825713;
    public final static int toast_80 = 2131825714;
    public final static int toast_81 = 2131825715;
    public final static int toast_82 = 2131825716;
    public final static int toast_83 = 2131825717;
    public final static int toast_84 = 2131825718;
    public final static int toast_85 = 2131825719;
    public final static int toast_86 = 2131825720;
    public final static int toast_87 = 2131825721;
    public final static int toast_88 = 2131825722;
    public final static int toast_89 = 2131825723;
    public final static int toast_9 = 2131825724;
    public final static int toast_90 = 2131825725;
    public final static int toast_91 = 2131825726;
    public final static int toast_92 = 2131825727;
    public final static int toast_93 = 2131825728;
    public final static int toast_94 = 2131825729;
    /**
     * Letters sort after digits, so the named toast_ fields start here at 2131825730, right after
     * toast_94 at 2131825729.
     */
    public final static int toast_copy_text_success = 2131825730;
    public final static int toast_err_wx_invoice_no_installed = 2131825731;
    public final static int toast_error_account_can_not_empty = 2131825732;
    public final static int toast_error_phone_number_can_not_empty = 2131825733;
    public final static int toast_error_phone_number_invalid = 2131825734;
    /**
     * Ends the first run at 2131825735 (0x7F111447), which is 2131825316 + 419 and matches the 420
     * fields from share_dialog_success_tv_share_text down to here. The next field jumps to
     * 2131827132, so the 1396 values in between belong to no field of this class.
     */
    public final static int toast_error_verify_code_not_empty = 2131825735;
    /**
     * Opens the second run at 2131827132 (0x7F1119BC), which then rises by one per field through
     * the zm_ names. The gap before it means the second run's values cannot be found by counting
     * fields from the start of the class; count from this field instead.
     */
    public final static int zm_hint_not_personal_note_13602 = 2131827132;
    public final static int zm_hint_passcode_schedule_171920 = 2131827133;
    public final static int zm_hint_password_set_new = 2131827134;
    public final static int zm_hint_password_verify = 2131827135;
    public final static int zm_hint_phone_number = 2131827136;
    public final static int zm_hint_phone_number_109213 = 2131827137;
    public final static int zm_hint_private_chat_disabled = 2131827138;
    public final static int zm_hint_proxy_password = 2131827139;
    public final static int zm_hint_proxy_user_name = 2131827140;
    public final static int zm_hint_retype_pwd_67667 = 2131827141;
    public final static int zm_hint_screen_name = 2131827142;
    public final static int zm_hint_search = 2131827143;
    public final static int zm_hint_search_call_14480 = 2131827144;
    public final static int zm_hint_search_contacts = 2131827145;
    public final static int zm_hint_search_contacts_18680 = 2131827146;
    public final static int zm_hint_search_content_115433 = 2131827147;
    public final static int zm_hint_search_content_67667 = 2131827148;
    public final static int zm_hint_search_groups_59554 = 2131827149;
    public final static int zm_hint_search_im_18680 = 2131827150;
    public final static int zm_hint_search_jump_chat = 2131827151;
    public final static int zm_hint_search_messages_18680 = 2131827152;
    public final static int zm_hint_search_zoom_apps_68451 = 2131827153;
    public final static int zm_hint_send_e2e_msg = 2131827154;
    public final static int zm_hint_send_plain_msg = 2131827155;
    public final static int zm_hint_share_screen_disabled_117294 = 2131827156;
    public final static int zm_hint_share_screen_id_52777 = 2131827157;
    public final static int zm_hint_share_screen_stopped_52777 = 2131827158;
    public final static int zm_hint_sharing_screen_52777 = 2131827159;
    public final static int zm_hint_sip_pick_contact_14480 = 2131827160;
    public final static int zm_hint_sso_url = 2131827161;
    public final static int zm_hint_sticker_send_failed = 2131827162;
    public final static int zm_hint_vanity_url = 2131827163;
    public final static int zm_hint_verification_code = 2131827164;
    public final static int zm_hint_verification_code_109213 = 2131827165;
    public final static int zm_hint_your_phone_number_41171 = 2131827166;
    public final static int zm_hint_zoom_account = 2131827167;
    public final static int zm_hint_zoom_pwd = 2131827168;
    /**
     * zm_hintl_not_set comes after every zm_hint_ field because the underscore (0x5F) sorts below
     * l (0x6C). It takes 2131827169, one after zm_hint_zoom_pwd at 2131827168.
     */
    public final static int zm_hintl_not_set = 2131827169;
    /**
     * zm_input_ follows zm_hintl because h is below i, and the next prefix, zm_intergeated_, sorts
     * after it because p is below t. The zm_input_ fields take 2131827170 through 2131827173.
     */
    public final static int zm_input_age_illegal_msg_148333 = 2131827170;
    public final static int zm_input_age_illegal_sign_in_title_148333 = 2131827171;
    public final static int zm_input_age_illegal_title_148333 = 2131827172;
    public final static int zm_input_illegal_sign_in_msg_148333 = 2131827173;
    public final static int zm_intergeated_phone_not_set_31439 = 2131827174;
    public final static int zm_intergeated_phone_tips_1_31439 = 2131827175;
    public final static int zm_intergeated_phone_tips_2_31439 = 2131827176;
    public final static int zm_intergeated_phone_tips_31439 = 2131827177;
    public final static int zm_intergeated_phone_tips_3_31439 = 2131827178;
    public final static int zm_intergeated_phone_tips_4_31439 = 2131827179;
    public final static int zm_join_auth_fail_msg_164979 = 2131827180;
    public final static int zm_join_auth_fail_sign_title_164979 = 2131827181;
    public final static int zm_join_auth_fail_switch_title_164979 = 2131827182;
    public final static int zm_join_meeting_fail_dialog_msg_164409 = 2131827183;
    public final static int zm_join_meeting_fail_dialog_title_164409 = 2131827184;
    public final static int zm_kubi_bluetooth_turn_on_request = 2131827185;
    public final static int zm_kubi_connect_kubi_list_title = 2131827186;
    public final static int zm_kubi_disconnect_kubi_xxx = 2131827187;
    public final static int zm_kubi_no_kubi_found = 2131827188;
    public final static int zm_kubi_request_location_permission = 2131827189;
    public final static int zm_kubi_request_to_turn_on_gps = 2131827190;
    public final static int zm_kubi_status_connected = 2131827191;
    public final static int zm_kubi_status_connecting = 2131827192;
    public final static int zm_kubi_status_disconnected = 2131827193;
    public final static int zm_kubi_status_disconnecting = 2131827194;
    public final static int zm_kubi_switch_kubi_list_title = 2131827195;
    /**
     * zm_language_ precedes zm_lbl_ because a is below b at the second letter. The language fields
     * take 2131827196 through 2131827206, and the zm_lbl_ band starts right after.
     */
    public final static int zm_language_chinese_88102 = 2131827196;
    public final static int zm_language_english_88102 = 2131827197;
    public final static int zm_language_french_88102 = 2131827198;
    public final static int zm_language_german_88102 = 2131827199;
    public final static int zm_language_interpretation_mute_org_audio_140281 = 2131827200;
    public final static int zm_language_interpretation_original_audio_103374 = 2131827201;
    public final static int zm_language_japanese_88102 = 2131827202;
    public final static int zm_language_korean_88102 = 2131827203;
    public final static int zm_language_portuguese_88102 = 2131827204;
    public final static int zm_language_russian_88102 = 2131827205;
    public final static int zm_language_spanish_88102 = 2131827206;
    /**
     * Starts the 241 zm_lbl_ fields, 2131827207 through 2131827447, with an uppercase name. PMI
     * sorts ahead of every lowercase-initial zm_lbl_ name because capital letters have lower
     * codes.
     */
    public final static int zm_lbl_PMI_disabled_153610 = 2131827207;
    public final static int zm_lbl_accept_terms = 2131827208;
    /**
     * A name and the same name plus a numeric suffix are separate fields with separate values.
     * zm_lbl_accept_terms is 2131827208 and this field is 2131827209, so using one in place of the
     * other gives a different constant.
     */
    public final static int zm_lbl_accept_terms_159086 = 2131827209;
    public final static int zm_lbl_add_app_63798 = 2131827210;
    public final static int zm_lbl_add_contact = 2131827211;
    public final static int zm_lbl_add_contact_by_email_79032 = 2131827212;
    public final static int zm_lbl_add_contact_from_phone_contact_79032 = 2131827213;
    public final static int zm_lbl_add_contact_here_79032 = 2131827214;
    public final static int zm_lbl_add_contacts_79032 = 2131827215;
    public final static int zm_lbl_add_invitees = 2131827216;
    public final static int zm_lbl_add_members_same_org_with_admin_181697 = 2131827217;
    public final static int zm_lbl_add_number_description_161035 = 2131827218;
    public final static int zm_lbl_add_phone_contact_33300 = 2131827219;
    public final static int zm_lbl_add_reply_88133 = 2131827220;
    public final static int zm_lbl_add_your_phone_number_159819 = 2131827221;
    public final static int zm_lbl_added_33300 = 2131827222;
    public final static int zm_lbl_addrbook_phone_number = 2131827223;
    public final static int zm_lbl_alert_me_for_im_message = 2131827224;
    public final static int zm_lbl_alert_option_desc = 2131827225;
    public final static int zm_lbl_alert_sound = 2131827226;
    public final static int zm_lbl_alert_vibrate = 2131827227;
    public final static int zm_lbl_all_calls_103311 = 2131827228;
    public final static int zm_lbl_all_questions_41047 = 2131827229;
    public final static int zm_lbl_allow_ask_anonymous_question_34305 = 2131827230;
    public final static int zm_lbl_allow_join_choose_type = 2131827231;
    public final static int zm_lbl_allow_join_everyone = 2131827232;
    public final static int zm_lbl_allow_join_meeting_127873 = 2131827233;
    public final static int zm_lbl_allow_join_qualified_domain = 2131827234;
    public final static int zm_lbl_allow_join_signed = 2131827235;
    public final static int zm_lbl_allow_join_specified_domains = 2131827236;
    public final static int zm_lbl_allow_new_member_see_chat_history = 2131827237;
    public final static int zm_lbl_allow_panelists_rename_68099 = 2131827238;
    public final static int zm_lbl_allow_participants_rename_68099 = 2131827239;
    public final static int zm_lbl_already_have_verified_number_109213 = 2131827240;
    public final static int zm_lbl_always_receive_notification_31156 = 2131827241;
    public final static int zm_lbl_annotation_75334 = 2131827242;
    public final static int zm_lbl_answered_question_only_41047 = 2131827243;
    public final static int zm_lbl_anytime_115416 = 2131827244;
    public final static int zm_lbl_attendees_can_comment_41047 = 2131827245;
    public final static int zm_lbl_attendees_can_upvote_41047 = 2131827246;
    public final static int zm_lbl_audio_connection_19247 = 2131827247;
    public final static int zm_lbl_audio_option = 2131827248;
    public final static int zm_lbl_audio_option_127873 = 2131827249;
    public final static int zm_lbl_audio_option_3rd_party_127873 = 2131827250;
    public final static int zm_lbl_audio_option_telephony = 2131827251;
    public final static int zm_lbl_audio_option_voip = 2131827252;
    public final static int zm_lbl_audio_option_voip_and_telephony_detail_127873 = 2131827253;
    public final static int zm_lbl_auto_connect_audio_92027 = 2131827254;
    public final static int zm_lbl_auto_connect_audio_alert_message_92027 = 2131827255;
    public final static int zm_lbl_auto_connect_audio_alert_title_92027 = 2131827256;
    public final static int zm_lbl_auto_connect_audio_auto_select_92027 = 2131827257;
    public final static int zm_lbl_auto_connect_audio_auto_select_abbr_92027 = 2131827258;
    public final static int zm_lbl_auto_connect_audio_call_me_92027 = 2131827259;
    public final static int zm_lbl_auto_connect_audio_call_me_with_number_92027 = 2131827260;
    public final static int zm_lbl_auto_connect_audio_description_1_170517 = 2131827261;
    public final static int zm_lbl_auto_connect_audio_description_2_170517 = 2131827262;
    public final static int zm_lbl_auto_connect_audio_description_3_170517 = 2131827263;
    public final static int zm_lbl_auto_connect_audio_internet_170517 = 2131827264;
    public final static int zm_lbl_auto_connect_audio_my_phone_number_92027 = 2131827265;
    public final static int zm_lbl_auto_connect_audio_off_170517 = 2131827266;
    public final static int zm_lbl_auto_mute_mic_on_join_meeting = 2131827267;
    public final static int zm_lbl_auto_mute_mic_on_join_meeting_instructions = 2131827268;
    public final static int zm_lbl_available_kubis = 2131827269;
    public final static int zm_lbl_basic_learn_more_122473 = 2131827270;
    public final static int zm_lbl_before_time_120783 = 2131827271;
    public final static int zm_lbl_below_new_comment_88133 = 2131827272;
    public final static int zm_lbl_below_new_msg_68444 = 2131827273;
    public final static int zm_lbl_blocked = 2131827274;
    public final static int zm_lbl_buddy_added = 2131827275;
    public final static int zm_lbl_buddy_invite_email = 2131827276;
    public final static int zm_lbl_buddy_invite_invitation_msg = 2131827277;
    public final static int zm_lbl_buddy_invited = 2131827278;
    public final static int zm_lbl_calendar_auth_expired_111420 = 2131827279;
    public final static int zm_lbl_call_history_empty_14480 = 2131827280;
    public final static int zm_lbl_call_room_93836 = 2131827281;
    public final static int zm_lbl_callin_country_change_fail_104883 = 2131827282;
    public final static int zm_lbl_callin_country_not_set = 2131827283;
    public final static int zm_lbl_ch_mthd_120783 = 2131827284;
    public final static int zm_lbl_ch_user_type_120783 = 2131827285;
    public final static int zm_lbl_change_feedback_12050 = 2131827286;
    public final static int zm_lbl_change_pw_confirm_message_107846 = 2131827287;
    public final static int zm_lbl_change_pw_confirm_title_107846 = 2131827288;
    public final static int zm_lbl_channel_type_title_160938 = 2131827289;
    public final static int zm_lbl_choose_photo = 2131827290;
    public final static int zm_lbl_choose_room_type_94232 = 2131827291;
    /**
     * Mixed case follows the same byte order. closedCaption takes 2131827292,
     * closedCaption_description takes 2131827293, and zm_lbl_cn_join_meeting_privacy_109213 comes
     * after both at 2131827294, because l is below n.
     */
    public final static int zm_lbl_closedCaption = 2131827292;
    public final static int zm_lbl_closedCaption_description = 2131827293;
    public final static int zm_lbl_cn_join_meeting_privacy_109213 = 2131827294;
    public final static int zm_lbl_cn_login_privacy_137212 = 2131827295;
    public final static int zm_lbl_comment_add_88133 = 2131827296;
    public final static int zm_lbl_comment_at_all_88133 = 2131827297;
    public final static int zm_lbl_comment_at_me_88133 = 2131827298;
    public final static int zm_lbl_comment_mark_unread_88133 = 2131827299;
    public final static int zm_lbl_confirm = 2131827300;
    public final static int zm_lbl_connecting_to_audio_123338 = 2131827301;
    public final static int zm_lbl_contact_all_groups_156714 = 2131827302;
    public final static int zm_lbl_contact_from_gmail_58879 = 2131827303;
    public final static int zm_lbl_contact_from_outlook_58879 = 2131827304;
    public final static int zm_lbl_contact_from_phone_58879 = 2131827305;
    public final static int zm_lbl_contact_group_description = 2131827306;
    public final static int zm_lbl_contact_invite_zoom_58879 = 2131827307;
    public final static int zm_lbl_contact_invite_zoom_des_58879 = 2131827308;
    public final static int zm_lbl_contact_private_groups_59554 = 2131827309;
    public final static int zm_lbl_contact_public_groups_59554 = 2131827310;
    public final static int zm_lbl_contact_request_sent = 2131827311;
    public final static int zm_lbl_contact_requests_14291 = 2131827312;
    public final static int zm_lbl_content_load_error = 2131827313;
    public final static int zm_lbl_content_me = 2131827314;
    public final static int zm_lbl_content_no_share = 2131827315;
    public final static int zm_lbl_content_not_support_preview_50227 = 2131827316;
    public final static int zm_lbl_content_search_result_empty = 2131827317;
    public final static int zm_lbl_content_search_result_empty_115433 = 2131827318;
    public final static int zm_lbl_content_send_to = 2131827319;
    public final static int zm_lbl_content_set_file_name_instructions = 2131827320;
    public final static int zm_lbl_content_share_by = 2131827321;
    public final static int zm_lbl_content_share_by_me = 2131827322;
    public final static int zm_lbl_content_share_in_buddy = 2131827323;
    public final static int zm_lbl_content_share_in_group = 2131827324;
    public final static int zm_lbl_content_share_in_more_group_59554 = 2131827325;
    public final static int zm_lbl_content_share_in_more_group_89710 = 2131827326;
    public final static int zm_lbl_content_time_other_day_format = 2131827327;
    public final static int zm_lbl_content_time_today_format = 2131827328;
    public final static int zm_lbl_content_upload_file_59554 = 2131827329;
    public final static int zm_lbl_content_you = 2131827330;
    public final static int zm_lbl_context_menu_call_back = 2131827331;
    public final static int zm_lbl_context_menu_delete = 2131827332;
    public final static int zm_lbl_copy_invite_link_155922 = 2131827333;
    public final static int zm_lbl_copy_to_clipboard = 2131827334;
    public final static int zm_lbl_copy_url_160566 = 2131827335;
    public final static int zm_lbl_copyright = 2131827336;
    public final static int zm_lbl_create_group_all_members_181697 = 2131827337;
    public final static int zm_lbl_create_group_edit_external_160938 = 2131827338;
    public final static int zm_lbl_create_group_include_external_160938 = 2131827339;
    public final static int zm_lbl_create_group_name_160938 = 2131827340;
    public final static int zm_lbl_create_group_same_organization_only_181697 = 2131827341;
    public final static int zm_lbl_create_group_type_160938 = 2131827342;
    public final static int zm_lbl_create_group_type_text_160938 = 2131827343;
    /**
     * Suffix digits compare as text, so _160938 sorts before _59554 because 1 is below 5. This
     * field is 2131827344 and its _59554 twin is 2131827345, which is the reverse of the numeric
     * order of the suffixes.
     */
    public final static int zm_lbl_create_private_group_160938 = 2131827344;
    public final static int zm_lbl_create_private_group_59554 = 2131827345;
    public final static int zm_lbl_create_private_group_hint_160938 = 2131827346;
    public final static int zm_lbl_create_public_group_160938 = 2131827347;
    public final static int zm_lbl_create_public_group_59554 = 2131827348;
    public final static int zm_lbl_create_public_group_hint_160938 = 2131827349;
    public final static int zm_lbl_custom_status_13602 = 2131827350;
    public final static int zm_lbl_custom_status_des_109011 = 2131827351;
    public final static int zm_lbl_custom_status_des_13602 = 2131827352;
    /**
     * The uppercase LA entry takes 2131827353, ahead of australia at 2131827354, because L (0x4C)
     * sorts below a (0x61). Every uppercase data_center_ name precedes every lowercase one.
     */
    public final static int zm_lbl_data_center_LA_151081 = 2131827353;
    public final static int zm_lbl_data_center_australia_151081 = 2131827354;
    public final static int zm_lbl_data_center_canada_151081 = 2131827355;
    public final static int zm_lbl_data_center_china_151081 = 2131827356;
    public final static int zm_lbl_data_center_europe_151081 = 2131827357;
    public final static int zm_lbl_data_center_hk_160093 = 2131827358;
    public final static int zm_lbl_data_center_india_151081 = 2131827359;
    public final static int zm_lbl_data_center_japan_151081 = 2131827360;
    public final static int zm_lbl_data_center_us_151081 = 2131827361;
    public final static int zm_lbl_date = 2131827362;
    public final static int zm_lbl_date_on_schedle = 2131827363;
    public final static int zm_lbl_deactivated_62074 = 2131827364;
    public final static int zm_lbl_deactivated_by_their_account_admin_62074 = 2131827365;
    public final static int zm_lbl_delete = 2131827366;
    public final static int zm_lbl_desc_dial_in_countries_127873 = 2131827367;
    public final static int zm_lbl_desktop_away = 2131827368;
    public final static int zm_lbl_desktop_offline_33945 = 2131827369;
    public final static int zm_lbl_desktop_online_33945 = 2131827370;
    public final static int zm_lbl_dial_meeting_desc_18332 = 2131827371;
    public final static int zm_lbl_dial_pick_number_18332 = 2131827372;
    public final static int zm_lbl_dial_select_number_18332 = 2131827373;
    public final static int zm_lbl_disable_addon_notification = 2131827374;
    public final static int zm_lbl_disable_in_meeting_19898 = 2131827375;
    public final static int zm_lbl_disable_original_sound_145354 = 2131827376;
    public final static int zm_lbl_do_not_disturb_19898 = 2131827377;
    public final static int zm_lbl_do_not_remind_me_23626 = 2131827378;
    public final static int zm_lbl_domain_list_120783 = 2131827379;
    public final static int zm_lbl_domains_schedule = 2131827380;
    public final static int zm_lbl_download_emoji_process_23626 = 2131827381;
    public final static int zm_lbl_draft_88133 = 2131827382;
    public final static int zm_lbl_drive_mode_description_40060 = 2131827383;
    public final static int zm_lbl_drop_message_hint_88133 = 2131827384;
    public final static int zm_lbl_drop_mode_hint_88133 = 2131827385;
    public final static int zm_lbl_duration = 2131827386;
    public final static int zm_lbl_edit_dial_in_country_127873 = 2131827387;
    public final static int zm_lbl_edit_group_cannot_add_external_toast_160938 = 2131827388;
    public final static int zm_lbl_edit_group_history_message_disable_hint_160938 = 2131827389;
    public final static int zm_lbl_edit_group_history_message_hint_160938 = 2131827390;
    public final static int zm_lbl_emoji_download_emoji_23626 = 2131827391;
    public final static int zm_lbl_emoji_download_error_23626 = 2131827392;
    public final static int zm_lbl_emoji_one_category_activity_23626 = 2131827393;
    public final static int zm_lbl_emoji_one_category_flags_23626 = 2131827394;
    public final static int zm_lbl_emoji_one_category_food_23626 = 2131827395;
    public final static int zm_lbl_emoji_one_category_nature_23626 = 2131827396;
    public final static int zm_lbl_emoji_one_category_objects_23626 = 2131827397;
    public final static int zm_lbl_emoji_one_category_people_23626 = 2131827398;
    public final static int zm_lbl_emoji_one_category_symbols_23626 = 2131827399;
    public final static int zm_lbl_emoji_one_category_travel_23626 = 2131827400;
    public final static int zm_lbl_emoji_pkg_title_23626 = 2131827401;
    public final static int zm_lbl_emoji_receive_emoji_23626 = 2131827402;
    public final static int zm_lbl_empty_group_name_greater_3 = 2131827403;
    public final static int zm_lbl_enable_address_book = 2131827404;
    public final static int zm_lbl_enable_driving_mode = 2131827405;
    public final static int zm_lbl_enable_driving_mode_instructions = 2131827406;
    public final static int zm_lbl_enable_kubi_robot_device = 2131827407;
    public final static int zm_lbl_enable_kubi_robot_device_instructions = 2131827408;
    public final static int zm_lbl_enable_original_sound_145354 = 2131827409;
    public final static int zm_lbl_enable_phone_match_33300 = 2131827410;
    public final static int zm_lbl_enable_phone_match_alert_79032 = 2131827411;
    public final static int zm_lbl_enable_waiting_room_127873 = 2131827412;
    public final static int zm_lbl_encryption_ecb_155209 = 2131827413;
    public final static int zm_lbl_encryption_gcm_155209 = 2131827414;
    public final static int zm_lbl_end_repeat = 2131827415;
    public final static int zm_lbl_end_repeat_never = 2131827416;
    public final static int zm_lbl_everyone = 2131827417;
    /**
     * zm_lbl_everyone (2131827417) and zm_lbl_everyone_101105 (2131827418) are separate constants.
     * The suffixed name sorts right after its shorter prefix, as every such pair in this class
     * does.
     */
    public final static int zm_lbl_everyone_101105 = 2131827418;
    public final static int zm_lbl_external_128508 = 2131827419;
    public final static int zm_lbl_external_acc_128508 = 2131827420;
    public final static int zm_lbl_external_storage = 2131827421;
    public final static int zm_lbl_external_users_can_be_added_181697 = 2131827422;
    public final static int zm_lbl_external_users_cannot_added_160938 = 2131827423;
    public final static int zm_lbl_external_users_cannot_be_added_181697 = 2131827424;
    public final static int zm_lbl_external_value_128508 = 2131827425;
    public final static int zm_lbl_facebook_contacts = 2131827426;
    public final static int zm_lbl_file_transfer_paused_70707 = 2131827427;
    public final static int zm_lbl_file_type_files_51946 = 2131827428;
    public final static int zm_lbl_file_type_filter_51946 = 2131827429;
    public final static int zm_lbl_file_type_images = 2131827430;
    public final static int zm_lbl_find_people_and_start_chat_79032 = 2131827431;
    public final static int zm_lbl_follow_hint_88133 = 2131827432;
    public final static int zm_lbl_follow_thread_88133 = 2131827433;
    public final static int zm_lbl_forget_password_57079 = 2131827434;
    public final static int zm_lbl_forget_password_link = 2131827435;
    public final static int zm_lbl_forward_to = 2131827436;
    public final static int zm_lbl_frequently_used_88133 = 2131827437;
    public final static int zm_lbl_from = 2131827438;
    public final static int zm_lbl_from_19898 = 2131827439;
    public final static int zm_lbl_from_thread_88133 = 2131827440;
    public final static int zm_lbl_give_feedback_12050 = 2131827441;
    public final static int zm_lbl_google_contacts = 2131827442;
    public final static int zm_lbl_group_59554 = 2131827443;
    public final static int zm_lbl_h323_conf = 2131827444;
    public final static int zm_lbl_h323_conf_2 = 2131827445;
    public final static int zm_lbl_h323_ip_address = 2131827446;
    /**
     * Closes the second run at 2131827447 (0x7F111AF7), which is 2131827132 + 315 and matches 316
     * zm_ fields. This is the largest value in the class and stays 15656200 below
     * Integer.MAX_VALUE (2147483647), so every constant here is a positive int.
     */
    public final static int zm_lbl_h323_meeting_id = 2131827447;
}
