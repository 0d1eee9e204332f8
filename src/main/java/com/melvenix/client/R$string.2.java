package com.melvenix.client;

/**
 * Holds the integer IDs of the app's string resources, one public static final int per string.
 * These are compile-time constants, so Java copies each value into every class that reads it.
 * Changing a value here has no effect on already-built callers until they are recompiled, and
 * those callers go on using the old number.
 */
public final class R$string {
    /**
     * Android resource IDs follow the 0xPPTTEEEE layout: package byte, type byte, then entry
     * index. 2131827132 is 0x7F1119BC, so the package is 0x7F (the app's own package), the type is
     * 0x11 and the entry is 0x19BC (6588). Every constant in this class shares the 0x7F11 prefix
     * because all of them are strings.
     */
    public final static int zm_hint_not_personal_note_13602 = 2131827132;
    /**
     * Each entry is exactly one more than the previous line (2131827132, then 2131827133, and so
     * on). The numbering is dense and follows name order. Adding or removing a string shifts the
     * ID of every later entry, so these numbers must never be stored on disk or sent anywhere as
     * lasting keys. Look strings up through the constant instead.
     */
    public final static int zm_hint_passcode_schedule_171920 = 2131827133;
    public final static int zm_hint_password_set_new = 2131827134;
    public final static int zm_hint_password_verify = 2131827135;
    public final static int zm_hint_phone_number = 2131827136;
    /**
     * A name that differs only by a numeric suffix is a separate resource with its own ID.
     * zm_hint_phone_number is 2131827136 and zm_hint_phone_number_109213 is 2131827137. Swapping
     * one for the other shows different text even though the names look alike.
     */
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
    /**
     * Names are ordered character by character, not by the value of their numeric suffix.
     * "_115433" comes before "_67667" because '1' sorts before '6', so this line gets 2131827147
     * and the "_67667" entry gets 2131827148.
     */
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
     * Field names must match the resource entry names exactly, spelling included. Code that
     * resolves a string by its name at run time, for example through Resources.getIdentifier,
     * finds nothing and returns 0 if the name here and the resource name drift apart.
     */
    public final static int zm_hintl_not_set = 2131827169;
    public final static int zm_input_age_illegal_msg_148333 = 2131827170;
    public final static int zm_input_age_illegal_sign_in_title_148333 = 2131827171;
    public final static int zm_input_age_illegal_title_148333 = 2131827172;
    public final static int zm_input_illegal_sign_in_msg_148333 = 2131827173;
    /**
     * In the tips_* entries below, "tips_31439" sorts before "tips_3_31439". After the shared
     * "tips_3", '1' (0x31) is lower than '_' (0x5F). So the plain tips entry gets 2131827177 and
     * the "_3_" entry gets 2131827178.
     */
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
     * Uppercase letters sort before lowercase, so "zm_lbl_PMI_..." comes before
     * "zm_lbl_accept_...". It takes 2131827207, the first ID in the zm_lbl_ run.
     */
    public final static int zm_lbl_PMI_disabled_153610 = 2131827207;
    public final static int zm_lbl_accept_terms = 2131827208;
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
     * A name that is a prefix of another sorts first. zm_lbl_closedCaption takes 2131827292 and
     * zm_lbl_closedCaption_description takes the next ID, 2131827293.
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
     * The same uppercase-first rule puts "data_center_LA" ahead of "data_center_australia". The
     * data-center labels therefore do not run in plain alphabetical order by region.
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
    /**
     * The two encryption labels differ only in their last name segment and get adjacent IDs,
     * 2131827413 and 2131827414. Passing the wrong constant shows the other mode's label without
     * any error.
     */
    public final static int zm_lbl_encryption_ecb_155209 = 2131827413;
    public final static int zm_lbl_encryption_gcm_155209 = 2131827414;
    public final static int zm_lbl_end_repeat = 2131827415;
    public final static int zm_lbl_end_repeat_never = 2131827416;
    public final static int zm_lbl_everyone = 2131827417;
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
    /**
     * zm_lbl_h323_conf_2 is a resource separate from zm_lbl_h323_conf and is one higher
     * (2131827445 against 2131827444).
     */
    public final static int zm_lbl_h323_conf_2 = 2131827445;
    public final static int zm_lbl_h323_ip_address = 2131827446;
    /**
     * This is the highest value in the class, 2131827447, which is 0x7F111AF7. All values stay
     * below Integer.MAX_VALUE (0x7FFFFFFF) because the package byte is 0x7F, so every ID is a
     * positive int. Code can treat 0 as "no resource" without clashing with any ID listed here.
     */
    public final static int zm_lbl_h323_meeting_id = 2131827447;
}
