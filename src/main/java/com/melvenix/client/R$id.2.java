/*
 * Maps view ID names to the integer resource IDs that Android uses to find and tell apart views,
 * for example in findViewById or when comparing a clicked view's getId(). The type has no methods
 * or instance state; callers read its public static final fields directly. Each field is set from
 * an int literal, so it is a compile-time constant that the Java compiler copies into every class
 * reading it. The names run in ascending character-code order and the values rise with them by one
 * per constant, so a name's position and its value agree throughout.
 */
package com.melvenix.client;

// This file is an excerpt of a larger class: it shows one section of the resource ID constants,
// covering view IDs from the panel* names through the rl_* names. The rest of the class is in other files.
public final class R$id {
    /**
     * Android packs a resource ID as 0xPPTTEEEE. The top byte 0x7f marks the app's own package,
     * the next byte 0x09 is the type slot that every constant here shares, and the low 16 bits are
     * the entry index. For panelSpecificPeople the entry is 0x11bf, which is 4543 in decimal, and
     * each later constant takes the next entry. The value 0x7f0911bf has its high bit clear, so it
     * fits a positive Java int literal without a cast.
     */
    public static final int panelSpecificPeople=0x7f0911bf;
    public static final int panelStartEnd=0x7f0911c0;
    public static final int panelStartFirst=0x7f0911c1;
    public static final int panelStartingRecord=0x7f0911c2;
    public static final int panelStickerType=0x7f0911c3;
    public static final int panelSuccess=0x7f0911c4;
    public static final int panelSurfaceHolder=0x7f0911c5;
    public static final int panelSwitchScene=0x7f0911c6;
    public static final int panelSwitchSceneButtons=0x7f0911c7;
    public static final int panelTabAll=0x7f0911c8;
    public static final int panelTabApps=0x7f0911c9;
    public static final int panelTabContacts=0x7f0911ca;
    public static final int panelTabGroups=0x7f0911cb;
    public static final int panelTabMissed=0x7f0911cc;
    public static final int panelTabSharedLine=0x7f0911cd;
    public static final int panelTabSms=0x7f0911ce;
    public static final int panelTabVoiceMailPlus=0x7f0911cf;
    public static final int panelTabVoicemail=0x7f0911d0;
    public static final int panelTeleConfInfo=0x7f0911d1;
    public static final int panelTemplate=0x7f0911d2;
    public static final int panelText=0x7f0911d3;
    public static final int panelTimedChatHint=0x7f0911d4;
    public static final int panelTips=0x7f0911d5;
    public static final int panelTitle=0x7f0911d6;
    public static final int panelTitleBar=0x7f0911d7;
    public static final int panelTitleCenter=0x7f0911d8;
    public static final int panelTitleLeft=0x7f0911d9;
    public static final int panelTitleRight=0x7f0911da;
    public static final int panelTools=0x7f0911db;
    public static final int panelTop=0x7f0911dc;
    public static final int panelTop2=0x7f0911dd;
    public static final int panelTopBar=0x7f0911de;
    public static final int panelTopContent=0x7f0911df;
    public static final int panelTranscriptLoading=0x7f0911e0;
    public static final int panelTransferAdmin=0x7f0911e1;
    public static final int panelTransferOption=0x7f0911e2;
    public static final int panelTranslate=0x7f0911e3;
    public static final int panelTurnOnNotification=0x7f0911e4;
    public static final int panelType=0x7f0911e5;
    public static final int panelTypeFiles=0x7f0911e6;
    public static final int panelTypeImages=0x7f0911e7;
    public static final int panelUnlimited=0x7f0911e8;
    public static final int panelUnread=0x7f0911e9;
    public static final int panelUnreadAtTop=0x7f0911ea;
    public static final int panelUnreadHint=0x7f0911eb;
    public static final int panelUnreadMessage=0x7f0911ec;
    public static final int panelUrl=0x7f0911ed;
    public static final int panelUseOwnPhoneTip=0x7f0911ee;
    public static final int panelUserInfo=0x7f0911ef;
    public static final int panelUserName=0x7f0911f0;
    public static final int panelView=0x7f0911f1;
    public static final int panelViewFullTranscript=0x7f0911f2;
    public static final int panelViewUnreadMsg=0x7f0911f3;
    public static final int panelVoiceRcdHint=0x7f0911f4;
    public static final int panelWaiting=0x7f0911f5;
    public static final int panelWaitingShare=0x7f0911f6;
    public static final int panelWarnMsg=0x7f0911f7;
    public static final int panelWhen=0x7f0911f8;
    public static final int panelZoomEmojis=0x7f0911f9;
    /**
     * panelZoomEmojis sorts before panel_auto_connect_audio because names compare by character
     * code, and uppercase 'Z' (0x5A) is lower than the underscore (0x5F). The values follow that
     * order, 0x7f0911f9 then 0x7f0911fa. Camel-case names under a shared prefix therefore always
     * come ahead of the underscore names with that prefix.
     */
    public static final int panel_auto_connect_audio=0x7f0911fa;
    public static final int panel_auto_connect_my_phone_number=0x7f0911fb;
    public static final int panel_auto_select=0x7f0911fc;
    public static final int panel_call_me=0x7f0911fd;
    public static final int panel_contact_requests=0x7f0911fe;
    public static final int panel_contents_include=0x7f0911ff;
    /**
     * The low 16 bits roll from 0x11ff to 0x1200 here as a plain increment, with no gap or
     * reserved value at the boundary. panel_dark is the 66th constant from panelSpecificPeople, so
     * its value is 0x7f0911bf + 65 = 0x7f091200, exactly one above panel_contents_include.
     */
    public static final int panel_dark=0x7f091200;
    public static final int panel_default=0x7f091201;
    public static final int panel_internet=0x7f091202;
    public static final int panel_job_title=0x7f091203;
    public static final int panel_light=0x7f091204;
    public static final int panel_listview_content_title=0x7f091205;
    public static final int panel_listview_message_title=0x7f091206;
    public static final int panel_location=0x7f091207;
    public static final int panel_medium=0x7f091208;
    public static final int panel_medium_dark=0x7f091209;
    public static final int panel_medium_light=0x7f09120a;
    public static final int panel_message_include=0x7f09120b;
    public static final int panel_off=0x7f09120c;
    public static final int panel_original=0x7f09120d;
    public static final int panel_presence=0x7f09120e;
    public static final int panel_recent_search=0x7f09120f;
    public static final int panel_scale_to_fit=0x7f091210;
    public static final int panel_search_result=0x7f091211;
    public static final int panel_sort_by=0x7f091212;
    public static final int panel_textMessage=0x7f091213;
    /**
     * pannel_Desc follows panel_textMessage because the two names first differ at their fourth
     * character, 'e' (0x65) against 'n' (0x6e). The name is used as it stands, and callers must
     * spell it the same way for the reference to resolve.
     */
    public static final int pannel_Desc=0x7f091214;
    public static final int pannel_department=0x7f091215;
    public static final int parallax=0x7f091216;
    /**
     * These are plain ints, so Java does not check that an ID belongs to the layout currently
     * shown. findViewById with a valid constant whose view is absent from the inflated hierarchy
     * returns null rather than failing. The caller has to handle that null, or use an ID that the
     * layout in use actually declares.
     */
    public static final int parent=0x7f091217;
    public static final int parentPanel=0x7f091218;
    public static final int parentRelative=0x7f091219;
    public static final int parent_matrix=0x7f09121a;
    public static final int participantIdContainer=0x7f09121b;
    public static final int participants_layout=0x7f09121c;
    public static final int participants_view=0x7f09121d;
    public static final int password=0x7f09121e;
    public static final int passwordContainer=0x7f09121f;
    public static final int password_layout=0x7f091220;
    public static final int password_toggle=0x7f091221;
    public static final int path=0x7f091222;
    public static final int pathRelative=0x7f091223;
    public static final int pbFileStatus=0x7f091224;
    public static final int pbTranscriptLoadingProgress=0x7f091225;
    public static final int pb_commit=0x7f091226;
    public static final int pb_loading=0x7f091227;
    public static final int pb_progress=0x7f091228;
    public static final int pbxViewPager=0x7f091229;
    public static final int pdfPage=0x7f09122a;
    public static final int pdfPageView=0x7f09122b;
    public static final int pdfSeekBar=0x7f09122c;
    public static final int pdfView=0x7f09122d;
    public static final int peekHeight=0x7f09122e;
    public static final int peerAvatarView=0x7f09122f;
    public static final int peerPresenceStateView=0x7f091230;
    public static final int peer_info_layout=0x7f091231;
    /**
     * pen is a prefix of pen_btn and of the names after it. A string that is a prefix of another
     * sorts first, so pen takes 0x7f091232 and pen_btn 0x7f091233. The same rule places progress
     * before progressBar and right before rightArrow.
     */
    public static final int pen=0x7f091232;
    public static final int pen_btn=0x7f091233;
    public static final int pen_color=0x7f091234;
    public static final int pen_color_selector=0x7f091235;
    public static final int pen_type_selector=0x7f091236;
    public static final int pensetting=0x7f091237;
    public static final int percent=0x7f091238;
    public static final int permission_close=0x7f091239;
    public static final int permission_icon=0x7f09123a;
    public static final int permission_icon_layout=0x7f09123b;
    public static final int permission_open_icon=0x7f09123c;
    public static final int permission_text=0x7f09123d;
    public static final int permission_text1=0x7f09123e;
    public static final int permission_wheel=0x7f09123f;
    public static final int permission_wheel_finish=0x7f091240;
    public static final int permission_wheel_img=0x7f091241;
    public static final int permisson_btn_finish=0x7f091242;
    public static final int personName=0x7f091243;
    public static final int person_available=0x7f091244;
    public static final int person_chat_avatar=0x7f091245;
    public static final int person_company=0x7f091246;
    public static final int person_deleted=0x7f091247;
    public static final int person_dept=0x7f091248;
    public static final int person_grid_item_avatar=0x7f091249;
    public static final int person_grid_item_avatar_foreground=0x7f09124a;
    public static final int person_grid_item_avatar_volume_bg=0x7f09124b;
    public static final int person_grid_item_layout_avatar=0x7f09124c;
    public static final int person_grid_item_name=0x7f09124d;
    public static final int person_icon=0x7f09124e;
    public static final int person_job=0x7f09124f;
    public static final int person_layout=0x7f091250;
    public static final int person_list_frame=0x7f091251;
    public static final int person_list_view=0x7f091252;
    /**
     * person_name (0x7f091253) and personName (0x7f091243) are separate IDs that differ by 16.
     * They are not aliases. A lookup with one of them never finds a view declared with the other,
     * so the constant must match the exact ID the layout gives the view.
     */
    public static final int person_name=0x7f091253;
    public static final int person_rv=0x7f091254;
    public static final int person_select_bottom_layout=0x7f091255;
    public static final int person_select_bottom_layout1=0x7f091256;
    public static final int person_select_bottom_layout_root=0x7f091257;
    public static final int person_select_list_view=0x7f091258;
    public static final int person_space_no_data=0x7f091259;
    public static final int personselect_header_root=0x7f09125a;
    public static final int phoneLV=0x7f09125b;
    public static final int phoneNumber=0x7f09125c;
    public static final int phoneNumberListView=0x7f09125d;
    public static final int phoneTV=0x7f09125e;
    public static final int phone_layout=0x7f09125f;
    public static final int photo=0x7f091260;
    public static final int photoHorizentalRecycler=0x7f091261;
    public static final int pic=0x7f091262;
    public static final int pic_sign_layout=0x7f091263;
    public static final int pic_workbench_app=0x7f091264;
    /**
     * The picker_* IDs follow letter order, not calendar order. picker_day is 0x7f091265, below
     * picker_month (0x7f091268) and picker_year (0x7f091269), with the two picker_item IDs in
     * between. Code should not read meaning into which of these values is larger.
     */
    public static final int picker_day=0x7f091265;
    public static final int picker_item=0x7f091266;
    public static final int picker_item_container=0x7f091267;
    public static final int picker_month=0x7f091268;
    public static final int picker_year=0x7f091269;
    public static final int picture=0x7f09126a;
    public static final int pieView=0x7f09126b;
    public static final int pin=0x7f09126c;
    public static final int plMoreFeedback=0x7f09126d;
    public static final int play_icon=0x7f09126e;
    public static final int play_video=0x7f09126f;
    public static final int plistView=0x7f091270;
    public static final int pointListRv=0x7f091271;
    public static final int pop_menu_mask=0x7f091272;
    public static final int popup_extra=0x7f091273;
    public static final int popup_portrait=0x7f091274;
    public static final int popup_username=0x7f091275;
    public static final int popwindow_list=0x7f091276;
    public static final int portal_app_detail_con=0x7f091277;
    public static final int portal_app_title_txt=0x7f091278;
    public static final int portal_ver_txt=0x7f091279;
    public static final int portrait=0x7f09127a;
    public static final int position=0x7f09127b;
    /**
     * Each field is a constant variable with a distinct value, so these IDs can serve as case
     * labels in a single switch over View.getId(). Java rejects a switch that has two case labels
     * with equal values, and no two values in this class are equal.
     */
    public static final int positiveButton=0x7f09127c;
    public static final int postLayout=0x7f09127d;
    public static final int power_recycle_view=0x7f09127e;
    public static final int pre_amount=0x7f09127f;
    public static final int prefetch_debug_switch=0x7f091280;
    public static final int prefetch_switch=0x7f091281;
    public static final int presenceStateView=0x7f091282;
    public static final int presenceStatus=0x7f091283;
    public static final int presence_status_sharing_screen_view=0x7f091284;
    public static final int presentRoom=0x7f091285;
    public static final int previewBtn=0x7f091286;
    public static final int previewContainer=0x7f091287;
    public static final int previewDelete=0x7f091288;
    public static final int previewImage=0x7f091289;
    public static final int preview_image=0x7f09128a;
    public static final int preview_text=0x7f09128b;
    public static final int preview_view=0x7f09128c;
    public static final int primaryContent=0x7f09128d;
    /**
     * The private_server_info_* fields hold only view IDs, 0x7f09128e through 0x7f091293. They
     * carry no host, port or key data themselves. Whatever text those views show is set or read
     * elsewhere through the view that each ID finds.
     */
    public static final int private_server_info_kdweiboip=0x7f09128e;
    public static final int private_server_info_mars_host=0x7f09128f;
    public static final int private_server_info_mars_long_port=0x7f091290;
    public static final int private_server_info_mars_public_key=0x7f091291;
    public static final int private_server_info_mars_short_port=0x7f091292;
    public static final int private_server_info_openendpoint=0x7f091293;
    public static final int proBar=0x7f091294;
    public static final int processBar=0x7f091295;
    public static final int profile_information=0x7f091296;
    public static final int profile_visibility_linear=0x7f091297;
    public static final int profile_visibility_status=0x7f091298;
    public static final int progress=0x7f091299;
    /**
     * Three similarly named progress IDs are distinct. progressBar is 0x7f09129a, progress_bar is
     * 0x7f0912a5 and progressbar is 0x7f0912a8. The order comes from uppercase 'B' (0x42) < '_'
     * (0x5F) < lowercase 'b' (0x62), which is also why progressBar1 through progressStartingRecord
     * fall between the first two.
     */
    public static final int progressBar=0x7f09129a;
    public static final int progressBar1=0x7f09129b;
    public static final int progressBarBroadcasting=0x7f09129c;
    public static final int progressBarCheckingUpdate=0x7f09129d;
    public static final int progressBarDownload=0x7f09129e;
    public static final int progressBarLoading=0x7f09129f;
    public static final int progressBarPending=0x7f0912a0;
    public static final int progressBarStartingRecording=0x7f0912a1;
    public static final int progressCallVoIP=0x7f0912a2;
    public static final int progressScanKubi=0x7f0912a3;
    public static final int progressStartingRecord=0x7f0912a4;
    public static final int progress_bar=0x7f0912a5;
    public static final int progress_circular=0x7f0912a6;
    public static final int progress_horizontal=0x7f0912a7;
    public static final int progressbar=0x7f0912a8;
    public static final int progresstext=0x7f0912a9;
    public static final int prompt=0x7f0912aa;
    public static final int prompt_message=0x7f0912ab;
    public static final int psw_visiable=0x7f0912ac;
    public static final int ptr_classic_header_rotate_view=0x7f0912ad;
    public static final int ptr_classic_header_rotate_view_header_last_update=0x7f0912ae;
    public static final int ptr_classic_header_rotate_view_header_text=0x7f0912af;
    public static final int ptr_classic_header_rotate_view_header_title=0x7f0912b0;
    public static final int ptr_classic_header_rotate_view_progressbar=0x7f0912b1;
    public static final int ptr_layout=0x7f0912b2;
    public static final int public_attention_unfollow_btn=0x7f0912b3;
    public static final int public_file_underline=0x7f0912b4;
    public static final int public_info_name=0x7f0912b5;
    public static final int public_sub_listView=0x7f0912b6;
    public static final int publisher=0x7f0912b7;
    public static final int pure_cyan=0x7f0912b8;
    public static final int pure_teal=0x7f0912b9;
    public static final int push_device_info=0x7f0912ba;
    public static final int pushdialog_appicon=0x7f0912bb;
    public static final int pushdialog_close=0x7f0912bc;
    public static final int pwd_grey_line=0x7f0912bd;
    public static final int pwd_strength_dash=0x7f0912be;
    public static final int pwd_strength_dash_line1=0x7f0912bf;
    public static final int pwd_strength_dash_line2=0x7f0912c0;
    public static final int pwd_strength_dash_line3=0x7f0912c1;
    public static final int pwd_strength_tag=0x7f0912c2;
    public static final int qr_viewfinder_view=0x7f0912c3;
    public static final int quickReply=0x7f0912c4;
    public static final int quickSearchSideBar=0x7f0912c5;
    public static final int quick_create_announcement=0x7f0912c6;
    public static final int quick_imageView=0x7f0912c7;
    public static final int quick_image_layout=0x7f0912c8;
    public static final int quick_network_failed=0x7f0912c9;
    public static final int quick_person_name=0x7f0912ca;
    public static final int quit_workplace_layout=0x7f0912cb;
    public static final int radio=0x7f0912cc;
    public static final int radioZoomLeftDomain=0x7f0912cd;
    public static final int radioZoomRightDomain=0x7f0912ce;
    public static final int raiseHandListView=0x7f0912cf;
    public static final int random=0x7f0912d0;
    public static final int range_mode=0x7f0912d1;
    public static final int ratio=0x7f0912d2;
    /**
     * rbSource comes before rb_doodle because uppercase 'S' (0x53) is lower than the underscore.
     * rb_select (0x7f0912d6) and rb_selected (0x7f0912d7) are adjacent but separate, since the
     * shorter name is a prefix of the longer one.
     */
    public static final int rbSource=0x7f0912d3;
    public static final int rb_doodle=0x7f0912d4;
    public static final int rb_mosaic=0x7f0912d5;
    public static final int rb_select=0x7f0912d6;
    public static final int rb_selected=0x7f0912d7;
    public static final int rc_content_span=0x7f0912d8;
    public static final int rc_control=0x7f0912d9;
    public static final int rc_float_panel=0x7f0912da;
    public static final int rc_float_view=0x7f0912db;
    public static final int rc_hidden_edit=0x7f0912dc;
    public static final int rc_keyboard=0x7f0912dd;
    public static final int rc_mouse=0x7f0912de;
    public static final int rc_question=0x7f0912df;
    /**
     * rcv_calendar_new follows all the rc_* names because the third character '_' (0x5F) is lower
     * than 'v' (0x76). It therefore takes 0x7f0912e0, one above rc_question.
     */
    public static final int rcv_calendar_new=0x7f0912e0;
    public static final int reaction_emoji_panel_view=0x7f0912e1;
    public static final int reaction_emoji_sample_view=0x7f0912e2;
    public static final int reaction_labels_view=0x7f0912e3;
    public static final int reawrd_redpaper_title=0x7f0912e4;
    public static final int recent_searches_view=0x7f0912e5;
    public static final int recommend_contact_divider=0x7f0912e6;
    public static final int recommend_contact_title=0x7f0912e7;
    public static final int recommend_divide_line=0x7f0912e8;
    public static final int record_dialog=0x7f0912e9;
    public static final int recordingPanel=0x7f0912ea;
    public static final int recordingTranscript=0x7f0912eb;
    public static final int recording_amp=0x7f0912ec;
    public static final int recording_cancel=0x7f0912ed;
    public static final int recording_container=0x7f0912ee;
    public static final int recording_words=0x7f0912ef;
    public static final int recoveryOtherOptions=0x7f0912f0;
    public static final int recoveryView=0x7f0912f1;
    public static final int rect=0x7f0912f2;
    public static final int rectangle=0x7f0912f3;
    public static final int rectangles=0x7f0912f4;
    public static final int recy=0x7f0912f5;
    public static final int recycle_medal=0x7f0912f6;
    public static final int recycler=0x7f0912f7;
    /**
     * The same character-code order splits the recycler names into three runs. recyclerView
     * (0x7f0912f8) and its camel-case variants come first, then recycler_app through recycler_view
     * (0x7f0912fb to 0x7f091301), then recyclerview (0x7f091302). recyclerView and recycler_view
     * differ by 9 and find different views.
     */
    public static final int recyclerView=0x7f0912f8;
    public static final int recyclerViewAudioOption=0x7f0912f9;
    public static final int recyclerViewOpts=0x7f0912fa;
    public static final int recycler_app=0x7f0912fb;
    public static final int recycler_card_workbench=0x7f0912fc;
    public static final int recycler_daily_best=0x7f0912fd;
    public static final int recycler_my_approval=0x7f0912fe;
    public static final int recycler_schedule=0x7f0912ff;
    public static final int recycler_schedule_time=0x7f091300;
    public static final int recycler_view=0x7f091301;
    public static final int recyclerview=0x7f091302;
    public static final int redBubble=0x7f091303;
    public static final int red_circle=0x7f091304;
    public static final int red_packet_content=0x7f091305;
    public static final int redo_btn=0x7f091306;
    public static final int redo_layout=0x7f091307;
    public static final int redpacketBg=0x7f091308;
    public static final int reg_phone_code_txt=0x7f091309;
    public static final int reg_phone_number_txt=0x7f09130a;
    public static final int reg_phone_sms_load=0x7f09130b;
    public static final int registrt=0x7f09130c;
    public static final int relation=0x7f09130d;
    public static final int relation__bottom_icon=0x7f09130e;
    public static final int relation_banner=0x7f09130f;
    public static final int relation_no_msg=0x7f091310;
    public static final int relation_no_unread_msg=0x7f091311;
    public static final int remarkname=0x7f091312;
    public static final int remind_register=0x7f091313;
    public static final int repeat=0x7f091314;
    public static final int replace_mobile_phone_btn=0x7f091315;
    public static final int reply_content=0x7f091316;
    public static final int reply_img=0x7f091317;
    public static final int reply_layout=0x7f091318;
    public static final int reply_line=0x7f091319;
    public static final int reply_sender=0x7f09131a;
    public static final int reply_title=0x7f09131b;
    public static final int report=0x7f09131c;
    public static final int resend=0x7f09131d;
    /**
     * The reservation_* names form one unbroken run of 38 constants, 0x7f09131e through
     * 0x7f091343. The check, create and status groups sort by their second word, so the values
     * group views by that word and not by any screen flow.
     */
    public static final int reservation_check_bottom_ll=0x7f09131e;
    public static final int reservation_check_bottom_tv1=0x7f09131f;
    public static final int reservation_check_bottom_tv2=0x7f091320;
    public static final int reservation_check_creator_avater_im=0x7f091321;
    public static final int reservation_check_creator_name_tv=0x7f091322;
    public static final int reservation_check_datetime_tv=0x7f091323;
    public static final int reservation_check_descrip_tv=0x7f091324;
    public static final int reservation_check_status_tv=0x7f091325;
    public static final int reservation_check_title_tv=0x7f091326;
    public static final int reservation_check_vs=0x7f091327;
    public static final int reservation_create_add_description_edt=0x7f091328;
    public static final int reservation_create_add_description_tiptv=0x7f091329;
    public static final int reservation_create_description_ll=0x7f09132a;
    public static final int reservation_create_next_tv=0x7f09132b;
    public static final int reservation_create_start_time_rl=0x7f09132c;
    public static final int reservation_create_start_time_select=0x7f09132d;
    public static final int reservation_create_start_time_tv=0x7f09132e;
    public static final int reservation_create_title_edt=0x7f09132f;
    public static final int reservation_create_title_rl=0x7f091330;
    public static final int reservation_create_title_tip_tv=0x7f091331;
    public static final int reservation_create_vs=0x7f091332;
    public static final int reservation_status_bottom_ll=0x7f091333;
    public static final int reservation_status_bottom_tv=0x7f091334;
    public static final int reservation_status_creator_avater_im=0x7f091335;
    public static final int reservation_status_creator_name_tv=0x7f091336;
    public static final int reservation_status_datetime_tv=0x7f091337;
    public static final int reservation_status_duration_tip_tv=0x7f091338;
    public static final int reservation_status_duration_tv=0x7f091339;
    public static final int reservation_status_end_info_rl=0x7f09133a;
    public static final int reservation_status_im_ll=0x7f09133b;
    public static final int reservation_status_info_ll=0x7f09133c;
    public static final int reservation_status_live_status_im=0x7f09133d;
    public static final int reservation_status_live_status_tv=0x7f09133e;
    public static final int reservation_status_num_tip_tv=0x7f09133f;
    public static final int reservation_status_num_tv=0x7f091340;
    public static final int reservation_status_space_view=0x7f091341;
    public static final int reservation_status_title_tv=0x7f091342;
    public static final int reservation_status_vs=0x7f091343;
    public static final int reset_pwd_message=0x7f091344;
    public static final int reset_pwd_txt=0x7f091345;
    public static final int restart=0x7f091346;
    public static final int resultListView=0x7f091347;
    public static final int reverse=0x7f091348;
    public static final int reverseSawtooth=0x7f091349;
    public static final int revisionEditView=0x7f09134a;
    public static final int revision_view=0x7f09134b;
    public static final int reward_from=0x7f09134c;
    public static final int reward_layout=0x7f09134d;
    public static final int rg_checkin_times=0x7f09134e;
    public static final int rg_modes=0x7f09134f;
    /**
     * right, rightArrow and right_arrow are three different IDs: 0x7f091350, 0x7f091351 and
     * 0x7f091353. rightToLeft sits between the last two because 'T' is lower than '_'.
     */
    public static final int right=0x7f091350;
    public static final int rightArrow=0x7f091351;
    public static final int rightToLeft=0x7f091352;
    public static final int right_arrow=0x7f091353;
    public static final int right_avatar=0x7f091354;
    public static final int right_btn=0x7f091355;
    public static final int right_btn_delete=0x7f091356;
    public static final int right_icon=0x7f091357;
    public static final int right_layout=0x7f091358;
    public static final int right_side=0x7f091359;
    public static final int right_text=0x7f09135a;
    public static final int ring_call_cancel=0x7f09135b;
    /**
     * rlCnSignForgotPasswdPanel, rlGroup, rlQa and rlSettingIndex have an uppercase letter right
     * after rl. They all therefore precede the whole rl_ block, which starts with
     * rl_a_month_minutes at 0x7f091360.
     */
    public static final int rlCnSignForgotPasswdPanel=0x7f09135c;
    public static final int rlGroup=0x7f09135d;
    public static final int rlQa=0x7f09135e;
    public static final int rlSettingIndex=0x7f09135f;
    public static final int rl_a_month_minutes=0x7f091360;
    public static final int rl_accountandsafe_bindemail=0x7f091361;
    public static final int rl_add_item=0x7f091362;
    public static final int rl_add_tag=0x7f091363;
    public static final int rl_add_tag_input=0x7f091364;
    public static final int rl_address_content_root=0x7f091365;
    public static final int rl_allow_invited=0x7f091366;
    public static final int rl_allow_join=0x7f091367;
    public static final int rl_area=0x7f091368;
    public static final int rl_arrow_click=0x7f091369;
    public static final int rl_attachment=0x7f09136a;
    public static final int rl_avatar=0x7f09136b;
    public static final int rl_avatar_and_checkin=0x7f09136c;
    public static final int rl_bg=0x7f09136d;
    public static final int rl_bottom=0x7f09136e;
    public static final int rl_bottom_bar=0x7f09136f;
    public static final int rl_calendar_day=0x7f091370;
    public static final int rl_calendar_list=0x7f091371;
    public static final int rl_calendar_list_header=0x7f091372;
    public static final int rl_calendar_month=0x7f091373;
    public static final int rl_card_footview_root=0x7f091374;
    public static final int rl_card_item_invoice=0x7f091375;
    public static final int rl_card_show=0x7f091376;
    public static final int rl_center_photo=0x7f091377;
    public static final int rl_cfg_opt=0x7f091378;
    public static final int rl_change_app=0x7f091379;
    public static final int rl_changing_page=0x7f09137a;
    public static final int rl_check_in=0x7f09137b;
    public static final int rl_checkin=0x7f09137c;
    public static final int rl_checkin_sdk_change=0x7f09137d;
    public static final int rl_checkin_sdk_change_1=0x7f09137e;
    public static final int rl_checkin_tips=0x7f09137f;
    /**
     * rl_common__down sorts before rl_common_item_root because its ninth character is '_' (0x5F)
     * against 'i' (0x69). The doubled underscore is part of the name that callers must use.
     */
    public static final int rl_common__down=0x7f091380;
    public static final int rl_common_item_root=0x7f091381;
    public static final int rl_company=0x7f091382;
    public static final int rl_contain_root=0x7f091383;
    public static final int rl_container=0x7f091384;
    public static final int rl_content=0x7f091385;
    public static final int rl_content_root=0x7f091386;
    public static final int rl_count=0x7f091387;
    public static final int rl_ctrl_down=0x7f091388;
    public static final int rl_ctrl_left=0x7f091389;
    public static final int rl_ctrl_right=0x7f09138a;
    public static final int rl_ctrl_up=0x7f09138b;
    public static final int rl_delete_colleague=0x7f09138c;
    public static final int rl_department=0x7f09138d;
    public static final int rl_department_select=0x7f09138e;
    public static final int rl_dept_down=0x7f09138f;
    public static final int rl_dept_shortname_root=0x7f091390;
    public static final int rl_detail=0x7f091391;
    public static final int rl_dialog_abnormal_feedback_root=0x7f091392;
    /**
     * From panelSpecificPeople to rl_dialog_dept there are 469 constants. The values run from
     * 0x7f0911bf to 0x7f091393, a difference of 0x1d4 or 468, so no value is skipped or repeated.
     * Keeping both the sorted order and the step of one means a name added in the middle moves
     * every later value up by one. Any class compiled against the old numbers still holds them,
     * because the literals were copied in at compile time.
     */
    public static final int rl_dialog_dept=0x7f091393;
}
