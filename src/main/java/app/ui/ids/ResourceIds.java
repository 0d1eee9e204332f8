package app.ui.ids;

/**
 * Holds Android view id values. Every value has the form 0x7fTTEEEE: 0x7f is the package byte,
 * 0x09 is the type byte, and the low 16 bits are the entry index. For example, 0x7f090022 is entry
 * 0x0022 (34) of type 0x09. The class is final and has only static members, so it is used only
 * through its static fields, never as an instance.
 */
public final class ResourceIds {
   /**
    * These upper-case constants have literal initializers, so they are compile-time constants.
    * Java copies their values into every class that reads them, so changing a value here has no
    * effect on those classes until they are recompiled.
    */
   public static final int BLOCK=0x7f090001;
   public static final int BOTH=0x7f090002;
   public static final int BOTTOM=0x7f090003;
   public static final int BOTTOM_END=0x7f090004;
   public static final int BOTTOM_START=0x7f090005;
   /**
    * Names are case-sensitive. FillInner and FillInnerArc are separate from any lower-case name
    * and must keep their exact spelling wherever they are looked up by name.
    */
   public static final int FillInner=0x7f09001b;
   public static final int FillInnerArc=0x7f09001c;
   /**
    * LEFT (0x7f090022) and left (0x7f090bd2) are different ids despite sharing a word. Code that
    * compares ids must use the constant matching the resource it needs, not a similarly named one.
    */
   public static final int LEFT=0x7f090022;
   public static final int NONE=0x7f09002b;
   public static final int NORMAL=0x7f09002c;
   public static final int NO_DEBUG=0x7f09002d;
   /**
    * NORMAL, Normal and normal are three distinct fields with three distinct values (0x7f09002c,
    * 0x7f09002e, 0x7f091010). Java allows this only because the names differ in case.
    */
   public static final int Normal=0x7f09002e;
   public static final int RIGHT=0x7f090033;
   public static final int SELECT=0x7f090034;
   public static final int SHOW_ALL=0x7f090036;
   public static final int SHOW_PATH=0x7f090037;
   public static final int SHOW_PROGRESS=0x7f090038;
   /**
    * TOP, TOP_END and TOP_START take consecutive entry indexes 0x3d, 0x3e and 0x3f. Nothing in
    * this class depends on that adjacency, so code should not compute one id from another by
    * adding an offset.
    */
   public static final int TOP=0x7f09003d;
   public static final int TOP_END=0x7f09003e;
   public static final int TOP_START=0x7f09003f;
   public static final int TRIANGLE=0x7f090040;

   // aapt resource value: 0x7f090050
   public static final int accelerate = 0x7f090050;

   // aapt resource value: 0x7f090051
   public static final int accessibility_action_clickable_span = 0x7f090051;

   // aapt resource value: 0x7f090052
   public static final int accessibility_custom_action_0 = 0x7f090052;

   // aapt resource value: 0x7f090053
   public static final int accessibility_custom_action_1 = 0x7f090053;

   // aapt resource value: 0x7f090054
   public static final int accessibility_custom_action_10 = 0x7f090054;

   // aapt resource value: 0x7f090055
   public static final int accessibility_custom_action_11 = 0x7f090055;

   // aapt resource value: 0x7f090056
   public static final int accessibility_custom_action_12 = 0x7f090056;

   // aapt resource value: 0x7f090057
   public static final int accessibility_custom_action_13 = 0x7f090057;

   // aapt resource value: 0x7f090058
   public static final int accessibility_custom_action_14 = 0x7f090058;

   // aapt resource value: 0x7f090059
   public static final int accessibility_custom_action_15 = 0x7f090059;

   // aapt resource value: 0x7f09005a
   public static final int accessibility_custom_action_16 = 0x7f09005a;

   // aapt resource value: 0x7f09005b
   public static final int accessibility_custom_action_17 = 0x7f09005b;

   // aapt resource value: 0x7f09005c
   public static final int accessibility_custom_action_18 = 0x7f09005c;

   // aapt resource value: 0x7f09005d
   public static final int accessibility_custom_action_19 = 0x7f09005d;

   // aapt resource value: 0x7f09005e
   public static final int accessibility_custom_action_2 = 0x7f09005e;

   // aapt resource value: 0x7f09005f
   public static final int accessibility_custom_action_20 = 0x7f09005f;

   // aapt resource value: 0x7f090060
   public static final int accessibility_custom_action_21 = 0x7f090060;

   // aapt resource value: 0x7f090061
   public static final int accessibility_custom_action_22 = 0x7f090061;

   // aapt resource value: 0x7f090062
   public static final int accessibility_custom_action_23 = 0x7f090062;

   // aapt resource value: 0x7f090063
   public static final int accessibility_custom_action_24 = 0x7f090063;

   // aapt resource value: 0x7f090064
   public static final int accessibility_custom_action_25 = 0x7f090064;

   // aapt resource value: 0x7f090065
   public static final int accessibility_custom_action_26 = 0x7f090065;

   // aapt resource value: 0x7f090066
   public static final int accessibility_custom_action_27 = 0x7f090066;

   // aapt resource value: 0x7f090067
   public static final int accessibility_custom_action_28 = 0x7f090067;

   // aapt resource value: 0x7f090068
   public static final int accessibility_custom_action_29 = 0x7f090068;

   // aapt resource value: 0x7f090069
   public static final int accessibility_custom_action_3 = 0x7f090069;

   // aapt resource value: 0x7f09006a
   public static final int accessibility_custom_action_30 = 0x7f09006a;

   // aapt resource value: 0x7f09006b
   public static final int accessibility_custom_action_31 = 0x7f09006b;

   // aapt resource value: 0x7f09006c
   public static final int accessibility_custom_action_4 = 0x7f09006c;

   // aapt resource value: 0x7f09006d
   public static final int accessibility_custom_action_5 = 0x7f09006d;

   // aapt resource value: 0x7f09006e
   public static final int accessibility_custom_action_6 = 0x7f09006e;

   // aapt resource value: 0x7f09006f
   public static final int accessibility_custom_action_7 = 0x7f09006f;

   // aapt resource value: 0x7f090070
   public static final int accessibility_custom_action_8 = 0x7f090070;

   // aapt resource value: 0x7f090071
   public static final int accessibility_custom_action_9 = 0x7f090071;

   // aapt resource value: 0x7f0900c5
   public static final int action_bar = 0x7f0900c5;

   // aapt resource value: 0x7f0900c6
   public static final int action_bar_activity_content = 0x7f0900c6;

   // aapt resource value: 0x7f0900c7
   public static final int action_bar_container = 0x7f0900c7;

   // aapt resource value: 0x7f0900c8
   public static final int action_bar_root = 0x7f0900c8;

   // aapt resource value: 0x7f0900c9
   public static final int action_bar_spinner = 0x7f0900c9;

   // aapt resource value: 0x7f0900ca
   public static final int action_bar_subtitle = 0x7f0900ca;

   // aapt resource value: 0x7f0900cb
   public static final int action_bar_title = 0x7f0900cb;

   // aapt resource value: 0x7f0900cc
   public static final int action_container = 0x7f0900cc;

   // aapt resource value: 0x7f0900cd
   public static final int action_context_bar = 0x7f0900cd;

   // aapt resource value: 0x7f0900ce
   public static final int action_divider = 0x7f0900ce;

   // aapt resource value: 0x7f0900cf
   public static final int action_image = 0x7f0900cf;

   // aapt resource value: 0x7f0900d0
   public static final int action_menu_divider = 0x7f0900d0;

   // aapt resource value: 0x7f0900d1
   public static final int action_menu_presenter = 0x7f0900d1;

   // aapt resource value: 0x7f0900d2
   public static final int action_mode_bar = 0x7f0900d2;

   // aapt resource value: 0x7f0900d3
   public static final int action_mode_bar_stub = 0x7f0900d3;

   // aapt resource value: 0x7f0900d4
   public static final int action_mode_close_button = 0x7f0900d4;

   // aapt resource value: 0x7f0900d5
   public static final int action_text = 0x7f0900d5;

   // aapt resource value: 0x7f0900d6
   public static final int actions = 0x7f0900d6;

   // aapt resource value: 0x7f0900d7
   public static final int activity_chooser_view_content = 0x7f0900d7;

   // aapt resource value: 0x7f0900de
   public static final int add = 0x7f0900de;

   // aapt resource value: 0x7f090117
   public static final int alertTitle = 0x7f090117;

   // aapt resource value: 0x7f09011a
   public static final int aligned = 0x7f09011a;

   // aapt resource value: 0x7f09011e
   public static final int always = 0x7f09011e;

   // aapt resource value: 0x7f090121
   public static final int animateToEnd = 0x7f090121;

   // aapt resource value: 0x7f090122
   public static final int animateToStart = 0x7f090122;

   // aapt resource value: 0x7f09012e
   public static final int announcement = 0x7f09012e;

   // aapt resource value: 0x7f090131
   public static final int announcement_layout = 0x7f090131;

   // aapt resource value: 0x7f090132
   public static final int announcement_pic = 0x7f090132;

   // aapt resource value: 0x7f090141
   public static final int app_center_list_item = 0x7f090141;

   // aapt resource value: 0x7f090142
   public static final int app_center_list_item_bottom = 0x7f090142;

   // aapt resource value: 0x7f090143
   public static final int app_center_list_item_label = 0x7f090143;

   // aapt resource value: 0x7f090144
   public static final int app_center_list_item_logo = 0x7f090144;

   // aapt resource value: 0x7f090146
   public static final int app_center_list_item_right_icon = 0x7f090146;

   // aapt resource value: 0x7f090147
   public static final int app_center_list_item_tv_add = 0x7f090147;

   // aapt resource value: 0x7f090148
   public static final int app_center_list_item_tv_del = 0x7f090148;

   // aapt resource value: 0x7f09014a
   public static final int app_center_list_item_tv_name = 0x7f09014a;

   // aapt resource value: 0x7f090156
   public static final int asConfigured = 0x7f090156;

   // aapt resource value: 0x7f09015e
   public static final int async = 0x7f09015e;

   // aapt resource value: 0x7f090176
   public static final int auto = 0x7f090176;

   // aapt resource value: 0x7f090178
   public static final int autoComplete = 0x7f090178;

   // aapt resource value: 0x7f090179
   public static final int autoCompleteToEnd = 0x7f090179;

   // aapt resource value: 0x7f09017a
   public static final int autoCompleteToStart = 0x7f09017a;

   // aapt resource value: 0x7f09017c
   public static final int automatic = 0x7f09017c;

   // aapt resource value: 0x7f090180
   public static final int avatar = 0x7f090180;

   // aapt resource value: 0x7f090185
   public static final int avatar_layout = 0x7f090185;

   // aapt resource value: 0x7f09018e
   public static final int barrier = 0x7f09018e;

   // aapt resource value: 0x7f09018f
   public static final int baseline = 0x7f09018f;

   // aapt resource value: 0x7f090191
   public static final int beginning = 0x7f090191;

   // aapt resource value: 0x7f090194
   public static final int bg_circle = 0x7f090194;

   // aapt resource value: 0x7f090196
   public static final int bidirectional = 0x7f090196;

   // aapt resource value: 0x7f090198
   public static final int black_circle = 0x7f090198;

   // aapt resource value: 0x7f09019c
   public static final int blocking = 0x7f09019c;

   // aapt resource value: 0x7f0901a2
   public static final int both_month_week_view = 0x7f0901a2;

   // aapt resource value: 0x7f0901a3
   public static final int bottom = 0x7f0901a3;

   // aapt resource value: 0x7f0901ac
   public static final int bottom_line = 0x7f0901ac;

   // aapt resource value: 0x7f0901b7
   public static final int bottom_tv_bath_agree = 0x7f0901b7;

   // aapt resource value: 0x7f0901b9
   public static final int bounce = 0x7f0901b9;

   // aapt resource value: 0x7f0901bb
   public static final int btIvSave = 0x7f0901bb;

   // aapt resource value: 0x7f0902dd
   public static final int btn_admin = 0x7f0902dd;

   // aapt resource value: 0x7f0902ea
   public static final int btn_close = 0x7f0902ea;

   // aapt resource value: 0x7f0902ec
   public static final int btn_commoninvite_colleague = 0x7f0902ec;

   // aapt resource value: 0x7f0902ed
   public static final int btn_commoninvite_extfriend = 0x7f0902ed;

   // aapt resource value: 0x7f090308
   public static final int btn_left = 0x7f090308;

   // aapt resource value: 0x7f090315
   public static final int btn_popup = 0x7f090315;

   // aapt resource value: 0x7f090318
   public static final int btn_right = 0x7f090318;

   // aapt resource value: 0x7f090319
   public static final int btn_right_register = 0x7f090319;

   // aapt resource value: 0x7f09031a
   public static final int btn_right_two = 0x7f09031a;

   // aapt resource value: 0x7f09033a
   public static final int buttonPanel = 0x7f09033a;

   // aapt resource value: 0x7f090351
   public static final int cancel_button = 0x7f090351;

   // aapt resource value: 0x7f090376
   public static final int center = 0x7f090376;

   // aapt resource value: 0x7f090379
   public static final int center_text = 0x7f090379;

   // aapt resource value: 0x7f09037a
   public static final int center_text_layout = 0x7f09037a;

   // aapt resource value: 0x7f09037e
   public static final int chain = 0x7f09037e;

   // aapt resource value: 0x7f090394
   public static final int chat_groupname_normal = 0x7f090394;

   // aapt resource value: 0x7f09039a
   public static final int chat_title_layout = 0x7f09039a;

   // aapt resource value: 0x7f0903d7
   public static final int checkbox = 0x7f0903d7;

   // aapt resource value: 0x7f0903d9
   public static final int checked = 0x7f0903d9;

   // aapt resource value: 0x7f0903e1
   public static final int chip = 0x7f0903e1;

   // aapt resource value: 0x7f0903e2
   public static final int chip1 = 0x7f0903e2;

   // aapt resource value: 0x7f0903e3
   public static final int chip2 = 0x7f0903e3;

   // aapt resource value: 0x7f0903e4
   public static final int chip3 = 0x7f0903e4;

   // aapt resource value: 0x7f0903e5
   public static final int chip_group = 0x7f0903e5;

   // aapt resource value: 0x7f09043c
   public static final int chronometer = 0x7f09043c;

   // aapt resource value: 0x7f09043f
   public static final int circle_center = 0x7f09043f;

   // aapt resource value: 0x7f090441
   public static final int circular = 0x7f090441;

   // aapt resource value: 0x7f09044d
   public static final int clear_text = 0x7f09044d;

   // aapt resource value: 0x7f09046f
   public static final int collapseActionView = 0x7f09046f;

   // aapt resource value: 0x7f09048c
   public static final int common_item_withavatar_diverline = 0x7f09048c;

   // aapt resource value: 0x7f090490
   public static final int common_item_withavatar_iv_top = 0x7f090490;

   // aapt resource value: 0x7f090491
   public static final int common_item_withavatar_leftIcon = 0x7f090491;

   // aapt resource value: 0x7f090496
   public static final int common_item_withavatar_tv_left_tips = 0x7f090496;

   // aapt resource value: 0x7f09049d
   public static final int common_mask_tips_text = 0x7f09049d;

   // aapt resource value: 0x7f0904a7
   public static final int common_nodata_view = 0x7f0904a7;

   // aapt resource value: 0x7f0904a8
   public static final int common_nodata_view_icon = 0x7f0904a8;

   // aapt resource value: 0x7f0904aa
   public static final int common_nodata_view_tips = 0x7f0904aa;

   // aapt resource value: 0x7f0904e4
   public static final int confirm_button = 0x7f0904e4;

   // aapt resource value: 0x7f0904f5
   public static final int contact_person_delete_btn = 0x7f0904f5;

   // aapt resource value: 0x7f090506
   public static final int contact_status_iv_icon = 0x7f090506;

   // aapt resource value: 0x7f090507
   public static final int contact_status_ll_root = 0x7f090507;

   // aapt resource value: 0x7f090509
   public static final int contact_status_tv_content = 0x7f090509;

   // aapt resource value: 0x7f09050f
   public static final int container = 0x7f09050f;

   // aapt resource value: 0x7f090512
   public static final int content = 0x7f090512;

   // aapt resource value: 0x7f090515
   public static final int contentPanel = 0x7f090515;

   // aapt resource value: 0x7f09051d
   public static final int coordinator = 0x7f09051d;

   // aapt resource value: 0x7f09051e
   public static final int cos = 0x7f09051e;

   // aapt resource value: 0x7f090529
   public static final int createTimeMin = 0x7f090529;

   // aapt resource value: 0x7f09052f
   public static final int custom = 0x7f09052f;

   // aapt resource value: 0x7f090530
   public static final int customPanel = 0x7f090530;

   // aapt resource value: 0x7f090535
   public static final int cut = 0x7f090535;

   // aapt resource value: 0x7f090539
   public static final int date_picker_actions = 0x7f090539;

   // aapt resource value: 0x7f090542
   public static final int decelerate = 0x7f090542;

   // aapt resource value: 0x7f090543
   public static final int decelerateAndComplete = 0x7f090543;

   // aapt resource value: 0x7f090544
   public static final int decor_content_parent = 0x7f090544;

   // aapt resource value: 0x7f090545
   public static final int default_activity_button = 0x7f090545;

   // aapt resource value: 0x7f090546
   public static final int default_mode = 0x7f090546;

   // aapt resource value: 0x7f090550
   public static final int deltaRelative = 0x7f090550;

   // aapt resource value: 0x7f09055f
   public static final int design_bottom_sheet = 0x7f09055f;

   // aapt resource value: 0x7f090560
   public static final int design_menu_item_action_area = 0x7f090560;

   // aapt resource value: 0x7f090561
   public static final int design_menu_item_action_area_stub = 0x7f090561;

   // aapt resource value: 0x7f090562
   public static final int design_menu_item_text = 0x7f090562;

   // aapt resource value: 0x7f090563
   public static final int design_navigation_view = 0x7f090563;

   // aapt resource value: 0x7f09056a
   public static final int dgv_wobble_tag = 0x7f09056a;

   // aapt resource value: 0x7f09056e
   public static final int dialog_button = 0x7f09056e;

   // aapt resource value: 0x7f090590
   public static final int disableHome = 0x7f090590;

   // aapt resource value: 0x7f090593
   public static final int disabled = 0x7f090593;

   // aapt resource value: 0x7f0905be
   public static final int downloadCricle = 0x7f0905be;

   // aapt resource value: 0x7f0905c2
   public static final int dragDown = 0x7f0905c2;

   // aapt resource value: 0x7f0905c3
   public static final int dragEnd = 0x7f0905c3;

   // aapt resource value: 0x7f0905c4
   public static final int dragLeft = 0x7f0905c4;

   // aapt resource value: 0x7f0905c5
   public static final int dragRight = 0x7f0905c5;

   // aapt resource value: 0x7f0905c6
   public static final int dragStart = 0x7f0905c6;

   // aapt resource value: 0x7f0905c7
   public static final int dragUp = 0x7f0905c7;

   // aapt resource value: 0x7f0905d0
   public static final int dropdown_menu = 0x7f0905d0;

   // aapt resource value: 0x7f0905d4
   public static final int easeIn = 0x7f0905d4;

   // aapt resource value: 0x7f0905d5
   public static final int easeInOut = 0x7f0905d5;

   // aapt resource value: 0x7f0905d6
   public static final int easeOut = 0x7f0905d6;

   // aapt resource value: 0x7f0905de
   public static final int edit_query = 0x7f0905de;

   // aapt resource value: 0x7f09062d
   public static final int end = 0x7f09062d;

   // aapt resource value: 0x7f09062e
   public static final int english_index_text = 0x7f09062e;

   // aapt resource value: 0x7f090669
   public static final int expand = 0x7f090669;

   // aapt resource value: 0x7f09066a
   public static final int expand_activities_button = 0x7f09066a;

   // aapt resource value: 0x7f09066b
   public static final int expanded_menu = 0x7f09066b;

   // aapt resource value: 0x7f090670
   public static final int ext_icon = 0x7f090670;

   // aapt resource value: 0x7f090676
   public static final int fade = 0x7f090676;

   // aapt resource value: 0x7f090688
   public static final int fetchLayout = 0x7f090688;

   // aapt resource value: 0x7f090689
   public static final int fetch_loading = 0x7f090689;

   // aapt resource value: 0x7f090694
   public static final int fileSize = 0x7f090694;

   // aapt resource value: 0x7f0906a4
   public static final int fill = 0x7f0906a4;

   // aapt resource value: 0x7f0906a7
   public static final int filled = 0x7f0906a7;

   // aapt resource value: 0x7f0906c4
   public static final int first_day_of_month = 0x7f0906c4;

   // aapt resource value: 0x7f0906c7
   public static final int first_line_iv2 = 0x7f0906c7;

   // aapt resource value: 0x7f0906c8
   public static final int first_line_text = 0x7f0906c8;

   // aapt resource value: 0x7f0906c9
   public static final int first_line_text2 = 0x7f0906c9;

   // aapt resource value: 0x7f0906ce
   public static final int fixed = 0x7f0906ce;

   // aapt resource value: 0x7f0906e9
   public static final int flip = 0x7f0906e9;

   // aapt resource value: 0x7f0906ea
   public static final int floating = 0x7f0906ea;

   // aapt resource value: 0x7f0906ff
   public static final int forever = 0x7f0906ff;

   // aapt resource value: 0x7f090718
   public static final int fragment_container = 0x7f090718;

   // aapt resource value: 0x7f09071a
   public static final int frameContent = 0x7f09071a;

   // aapt resource value: 0x7f09073d
   public static final int ghost_view = 0x7f09073d;

   // aapt resource value: 0x7f09073e
   public static final int ghost_view_holder = 0x7f09073e;

   // aapt resource value: 0x7f090754
   public static final int glide_custom_view_target_tag = 0x7f090754;

   // aapt resource value: 0x7f090755
   public static final int glide_tag_id = 0x7f090755;

   // aapt resource value: 0x7f090756
   public static final int go_to_group_pic = 0x7f090756;

   // aapt resource value: 0x7f090758
   public static final int gone = 0x7f090758;

   // aapt resource value: 0x7f090761
   public static final int gridview_wobble_anima_tag = 0x7f090761;

   // aapt resource value: 0x7f090762
   public static final int groupIcon = 0x7f090762;

   // aapt resource value: 0x7f090764
   public static final int groupName = 0x7f090764;

   // aapt resource value: 0x7f090769
   public static final int group_class_consumer = 0x7f090769;

   // aapt resource value: 0x7f09076a
   public static final int group_class_icon = 0x7f09076a;

   // aapt resource value: 0x7f09076c
   public static final int group_divider = 0x7f09076c;

   // aapt resource value: 0x7f090774
   public static final int group_name = 0x7f090774;

   // aapt resource value: 0x7f09077e
   public static final int group_type_icon = 0x7f09077e;

   // aapt resource value: 0x7f090782
   public static final int guideline = 0x7f090782;

   // aapt resource value: 0x7f090789
   public static final int hardware = 0x7f090789;

   // aapt resource value: 0x7f090793
   public static final int header_title = 0x7f090793;

   // aapt resource value: 0x7f09079f
   public static final int home = 0x7f09079f;

   // aapt resource value: 0x7f0907a0
   public static final int homeAsUp = 0x7f0907a0;

   // aapt resource value: 0x7f0907a1
   public static final int homeMain = 0x7f0907a1;

   // aapt resource value: 0x7f0907a2
   public static final int homeMainFeatureFellow = 0x7f0907a2;

   // aapt resource value: 0x7f0907a3
   public static final int homeMainFeatureFellowAldemex = 0x7f0907a3;

   // aapt resource value: 0x7f0907a6
   public static final int honorRequest = 0x7f0907a6;

   // aapt resource value: 0x7f0907bb
   public static final int icon = 0x7f0907bb;

   // aapt resource value: 0x7f0907bd
   public static final int icon_group = 0x7f0907bd;

   // aapt resource value: 0x7f0907f5
   public static final int ifRoom = 0x7f0907f5;

   // aapt resource value: 0x7f0907f6
   public static final int ignore = 0x7f0907f6;

   // aapt resource value: 0x7f0907f7
   public static final int ignoreRequest = 0x7f0907f7;

   // aapt resource value: 0x7f090822
   public static final int im_title_right = 0x7f090822;

   // aapt resource value: 0x7f090824
   public static final int image = 0x7f090824;

   // aapt resource value: 0x7f0908c5
   public static final int img_not_disturb = 0x7f0908c5;

   // aapt resource value: 0x7f0908d3
   public static final int include_auth_type = 0x7f0908d3;

   // aapt resource value: 0x7f0908d4
   public static final int incoming = 0x7f0908d4;

   // aapt resource value: 0x7f0908de
   public static final int index_text = 0x7f0908de;

   // aapt resource value: 0x7f0908e0
   public static final int info = 0x7f0908e0;

   // aapt resource value: 0x7f0908f9
   public static final int invisible = 0x7f0908f9;

   // aapt resource value: 0x7f090928
   public static final int italic = 0x7f090928;

   // aapt resource value: 0x7f09093e
   public static final int item_check = 0x7f09093e;

   // aapt resource value: 0x7f09094c
   public static final int item_draw_bg = 0x7f09094c;

   // aapt resource value: 0x7f09094d
   public static final int item_draw_line = 0x7f09094d;

   // aapt resource value: 0x7f090951
   public static final int item_image = 0x7f090951;

   // aapt resource value: 0x7f090968
   public static final int item_todo_from_avatar = 0x7f090968;

   // aapt resource value: 0x7f090969
   public static final int item_todo_tv_content = 0x7f090969;

   // aapt resource value: 0x7f09096c
   public static final int item_touch_helper_previous_elevation = 0x7f09096c;

   // aapt resource value: 0x7f09099b
   public static final int iv_auth_type = 0x7f09099b;

   // aapt resource value: 0x7f09099c
   public static final int iv_avatar = 0x7f09099c;

   // aapt resource value: 0x7f0909a7
   public static final int iv_birthday_cap = 0x7f0909a7;

   // aapt resource value: 0x7f090a11
   public static final int iv_free_call = 0x7f090a11;

   // aapt resource value: 0x7f090a1e
   public static final int iv_image = 0x7f090a1e;

   // aapt resource value: 0x7f090a2b
   public static final int iv_item_control = 0x7f090a2b;

   // aapt resource value: 0x7f090a2c
   public static final int iv_item_control_right = 0x7f090a2c;

   // aapt resource value: 0x7f090a94
   public static final int iv_send_msg = 0x7f090a94;

   // aapt resource value: 0x7f090a98
   public static final int iv_sex = 0x7f090a98;

   // aapt resource value: 0x7f090abd
   public static final int iv_tab_icon = 0x7f090abd;

   // aapt resource value: 0x7f090ac9
   public static final int iv_todo_notice_remind = 0x7f090ac9;

   // aapt resource value: 0x7f090ace
   public static final int iv_unread = 0x7f090ace;

   // aapt resource value: 0x7f090ae7
   public static final int jumpToEnd = 0x7f090ae7;

   // aapt resource value: 0x7f090ae8
   public static final int jumpToStart = 0x7f090ae8;

   // aapt resource value: 0x7f090af3
   public static final int labelGroup = 0x7f090af3;

   // aapt resource value: 0x7f090af6
   public static final int labeled = 0x7f090af6;

   // aapt resource value: 0x7f090afc
   public static final int largeLabel = 0x7f090afc;

   // aapt resource value: 0x7f090afd
   public static final int large_image = 0x7f090afd;

   // aapt resource value: 0x7f090aff
   public static final int last_msg = 0x7f090aff;

   // aapt resource value: 0x7f090b00
   public static final int last_select_day = 0x7f090b00;

   // aapt resource value: 0x7f090b01
   public static final int last_select_day_ignore_current = 0x7f090b01;

   // aapt resource value: 0x7f090b06
   public static final int lay_item_control = 0x7f090b06;

   // aapt resource value: 0x7f090b07
   public static final int layout = 0x7f090b07;

   // aapt resource value: 0x7f090b1f
   public static final int layout_app_extra = 0x7f090b1f;

   // aapt resource value: 0x7f090bd2
   public static final int left = 0x7f090bd2;

   // aapt resource value: 0x7f090bd4
   public static final int left_check_icon = 0x7f090bd4;

   // aapt resource value: 0x7f090bd5
   public static final int left_first_avatar = 0x7f090bd5;

   // aapt resource value: 0x7f090bd6
   public static final int left_first_avatar_layout = 0x7f090bd6;

   // aapt resource value: 0x7f090bd7
   public static final int left_icon = 0x7f090bd7;

   // aapt resource value: 0x7f090bd8
   public static final int left_text = 0x7f090bd8;

   // aapt resource value: 0x7f090be0
   public static final int line = 0x7f090be0;

   // aapt resource value: 0x7f090be1
   public static final int line1 = 0x7f090be1;

   // aapt resource value: 0x7f090be5
   public static final int line3 = 0x7f090be5;

   // aapt resource value: 0x7f090bf9
   public static final int linear = 0x7f090bf9;

   // aapt resource value: 0x7f090c11
   public static final int listMode = 0x7f090c11;

   // aapt resource value: 0x7f090c13
   public static final int listView = 0x7f090c13;

   // aapt resource value: 0x7f090c1e
   public static final int list_item = 0x7f090c1e;

   // aapt resource value: 0x7f090c73
   public static final int llName = 0x7f090c73;

   // aapt resource value: 0x7f090ca6
   public static final int ll_btn_admin = 0x7f090ca6;

   // aapt resource value: 0x7f090cc4
   public static final int ll_commoninvite_title = 0x7f090cc4;

   // aapt resource value: 0x7f090d09
   public static final int ll_group_top = 0x7f090d09;

   // aapt resource value: 0x7f090d0c
   public static final int ll_head = 0x7f090d0c;

   // aapt resource value: 0x7f090d5d
   public static final int ll_progress = 0x7f090d5d;

   // aapt resource value: 0x7f090dac
   public static final int ll_tap = 0x7f090dac;

   // aapt resource value: 0x7f090db9
   public static final int ll_todonotice_batch = 0x7f090db9;

   // aapt resource value: 0x7f090dba
   public static final int ll_todonotice_onekey = 0x7f090dba;

   // aapt resource value: 0x7f090dc7
   public static final int ll_week = 0x7f090dc7;

   // aapt resource value: 0x7f090df3
   public static final int lottie_layer_name = 0x7f090df3;

   // aapt resource value: 0x7f090e2f
   public static final int main_container = 0x7f090e2f;

   // aapt resource value: 0x7f090e3d
   public static final int masked = 0x7f090e3d;

   // aapt resource value: 0x7f090e3f
   public static final int material_clock_display = 0x7f090e3f;

   // aapt resource value: 0x7f090e40
   public static final int material_clock_face = 0x7f090e40;

   // aapt resource value: 0x7f090e41
   public static final int material_clock_hand = 0x7f090e41;

   // aapt resource value: 0x7f090e42
   public static final int material_clock_period_am_button = 0x7f090e42;

   // aapt resource value: 0x7f090e43
   public static final int material_clock_period_pm_button = 0x7f090e43;

   // aapt resource value: 0x7f090e44
   public static final int material_clock_period_toggle = 0x7f090e44;

   // aapt resource value: 0x7f090e45
   public static final int material_hour_text_input = 0x7f090e45;

   // aapt resource value: 0x7f090e46
   public static final int material_hour_tv = 0x7f090e46;

   // aapt resource value: 0x7f090e47
   public static final int material_label = 0x7f090e47;

   // aapt resource value: 0x7f090e48
   public static final int material_minute_text_input = 0x7f090e48;

   // aapt resource value: 0x7f090e49
   public static final int material_minute_tv = 0x7f090e49;

   // aapt resource value: 0x7f090e4a
   public static final int material_textinput_timepicker = 0x7f090e4a;

   // aapt resource value: 0x7f090e4b
   public static final int material_timepicker_cancel_button = 0x7f090e4b;

   // aapt resource value: 0x7f090e4c
   public static final int material_timepicker_container = 0x7f090e4c;

   // aapt resource value: 0x7f090e4d
   public static final int material_timepicker_edit_text = 0x7f090e4d;

   // aapt resource value: 0x7f090e4e
   public static final int material_timepicker_mode_button = 0x7f090e4e;

   // aapt resource value: 0x7f090e4f
   public static final int material_timepicker_ok_button = 0x7f090e4f;

   // aapt resource value: 0x7f090e50
   public static final int material_timepicker_view = 0x7f090e50;

   // aapt resource value: 0x7f090e51
   public static final int material_value_index = 0x7f090e51;

   // aapt resource value: 0x7f090f2b
   public static final int message = 0x7f090f2b;

   // aapt resource value: 0x7f090f4f
   public static final int middle = 0x7f090f4f;

   // aapt resource value: 0x7f090f53
   public static final int mini = 0x7f090f53;

   // aapt resource value: 0x7f090f5e
   public static final int mode_all = 0x7f090f5e;

   // aapt resource value: 0x7f090f5f
   public static final int mode_fix = 0x7f090f5f;

   // aapt resource value: 0x7f090f60
   public static final int mode_only_current = 0x7f090f60;

   // aapt resource value: 0x7f090f61
   public static final int mon = 0x7f090f61;

   // aapt resource value: 0x7f090f65
   public static final int month_grid = 0x7f090f65;

   // aapt resource value: 0x7f090f66
   public static final int month_navigation_bar = 0x7f090f66;

   // aapt resource value: 0x7f090f67
   public static final int month_navigation_fragment_toggle = 0x7f090f67;

   // aapt resource value: 0x7f090f68
   public static final int month_navigation_next = 0x7f090f68;

   // aapt resource value: 0x7f090f69
   public static final int month_navigation_previous = 0x7f090f69;

   // aapt resource value: 0x7f090f6a
   public static final int month_title = 0x7f090f6a;

   // aapt resource value: 0x7f090f70
   public static final int motion_base = 0x7f090f70;

   // aapt resource value: 0x7f090f75
   public static final int msg_filter_arrow = 0x7f090f75;

   // aapt resource value: 0x7f090f77
   public static final int msg_layout = 0x7f090f77;

   // aapt resource value: 0x7f090f80
   public static final int mtrl_calendar_day_selector_frame = 0x7f090f80;

   // aapt resource value: 0x7f090f81
   public static final int mtrl_calendar_days_of_week = 0x7f090f81;

   // aapt resource value: 0x7f090f82
   public static final int mtrl_calendar_frame = 0x7f090f82;

   // aapt resource value: 0x7f090f83
   public static final int mtrl_calendar_main_pane = 0x7f090f83;

   // aapt resource value: 0x7f090f84
   public static final int mtrl_calendar_months = 0x7f090f84;

   // aapt resource value: 0x7f090f85
   public static final int mtrl_calendar_selection_frame = 0x7f090f85;

   // aapt resource value: 0x7f090f86
   public static final int mtrl_calendar_text_input_frame = 0x7f090f86;

   // aapt resource value: 0x7f090f87
   public static final int mtrl_calendar_year_selector_frame = 0x7f090f87;

   // aapt resource value: 0x7f090f88
   public static final int mtrl_card_checked_layer_id = 0x7f090f88;

   // aapt resource value: 0x7f090f89
   public static final int mtrl_child_content_container = 0x7f090f89;

   // aapt resource value: 0x7f090f8a
   public static final int mtrl_internal_children_alpha_tag = 0x7f090f8a;

   // aapt resource value: 0x7f090f8b
   public static final int mtrl_motion_snapshot_view = 0x7f090f8b;

   // aapt resource value: 0x7f090f8c
   public static final int mtrl_picker_fullscreen = 0x7f090f8c;

   // aapt resource value: 0x7f090f8d
   public static final int mtrl_picker_header = 0x7f090f8d;

   // aapt resource value: 0x7f090f8e
   public static final int mtrl_picker_header_selection_text = 0x7f090f8e;

   // aapt resource value: 0x7f090f8f
   public static final int mtrl_picker_header_title_and_selection = 0x7f090f8f;

   // aapt resource value: 0x7f090f90
   public static final int mtrl_picker_header_toggle = 0x7f090f90;

   // aapt resource value: 0x7f090f91
   public static final int mtrl_picker_text_input_date = 0x7f090f91;

   // aapt resource value: 0x7f090f92
   public static final int mtrl_picker_text_input_range_end = 0x7f090f92;

   // aapt resource value: 0x7f090f93
   public static final int mtrl_picker_text_input_range_start = 0x7f090f93;

   // aapt resource value: 0x7f090f94
   public static final int mtrl_picker_title_text = 0x7f090f94;

   // aapt resource value: 0x7f090f95
   public static final int mtrl_view_tag_bottom_padding = 0x7f090f95;

   // aapt resource value: 0x7f090f99
   public static final int multi_images_frame_root = 0x7f090f99;

   // aapt resource value: 0x7f090f9a
   public static final int multi_mode = 0x7f090f9a;

   // aapt resource value: 0x7f090fa2
   public static final int multiply = 0x7f090fa2;

   // aapt resource value: 0x7f090ff5
   public static final int navigation_header_container = 0x7f090ff5;

   // aapt resource value: 0x7f090ff8
   public static final int never = 0x7f090ff8;

   // aapt resource value: 0x7f09100f
   public static final int none = 0x7f09100f;

   // aapt resource value: 0x7f091010
   public static final int normal = 0x7f091010;

   // aapt resource value: 0x7f091013
   public static final int notice_circle = 0x7f091013;

   // aapt resource value: 0x7f091015
   public static final int notification_background = 0x7f091015;

   // aapt resource value: 0x7f091019
   public static final int notification_main_column = 0x7f091019;

   // aapt resource value: 0x7f09101a
   public static final int notification_main_column_container = 0x7f09101a;

   // aapt resource value: 0x7f09101f
   public static final int off = 0x7f09101f;

   // aapt resource value: 0x7f091021
   public static final int on = 0x7f091021;

   // aapt resource value: 0x7f091030
   public static final int only_month_view = 0x7f091030;

   // aapt resource value: 0x7f091031
   public static final int only_week_view = 0x7f091031;

   // aapt resource value: 0x7f0910be
   public static final int outgoing = 0x7f0910be;

   // aapt resource value: 0x7f0910bf
   public static final int outline = 0x7f0910bf;

   // aapt resource value: 0x7f0910c1
   public static final int outside_friends_icon = 0x7f0910c1;

   // aapt resource value: 0x7f0910c4
   public static final int packed = 0x7f0910c4;

   // aapt resource value: 0x7f091216
   public static final int parallax = 0x7f091216;

   // aapt resource value: 0x7f091217
   public static final int parent = 0x7f091217;

   // aapt resource value: 0x7f091218
   public static final int parentPanel = 0x7f091218;

   // aapt resource value: 0x7f091219
   public static final int parentRelative = 0x7f091219;

   // aapt resource value: 0x7f09121a
   public static final int parent_matrix = 0x7f09121a;

   // aapt resource value: 0x7f091221
   public static final int password_toggle = 0x7f091221;

   // aapt resource value: 0x7f091222
   public static final int path = 0x7f091222;

   // aapt resource value: 0x7f091223
   public static final int pathRelative = 0x7f091223;

   // aapt resource value: 0x7f091238
   public static final int percent = 0x7f091238;

   // aapt resource value: 0x7f09126c
   public static final int pin = 0x7f09126c;

   // aapt resource value: 0x7f09126f
   public static final int play_video = 0x7f09126f;

   // aapt resource value: 0x7f091272
   public static final int pop_menu_mask = 0x7f091272;

   // aapt resource value: 0x7f091273
   public static final int popup_extra = 0x7f091273;

   // aapt resource value: 0x7f091274
   public static final int popup_portrait = 0x7f091274;

   // aapt resource value: 0x7f091275
   public static final int popup_username = 0x7f091275;

   // aapt resource value: 0x7f091276
   public static final int popwindow_list = 0x7f091276;

   // aapt resource value: 0x7f09127b
   public static final int position = 0x7f09127b;

   // aapt resource value: 0x7f09127d
   public static final int postLayout = 0x7f09127d;

   // aapt resource value: 0x7f09129a
   public static final int progressBar = 0x7f09129a;

   // aapt resource value: 0x7f0912a6
   public static final int progress_circular = 0x7f0912a6;

   // aapt resource value: 0x7f0912a7
   public static final int progress_horizontal = 0x7f0912a7;

   // aapt resource value: 0x7f0912a9
   public static final int progresstext = 0x7f0912a9;

   // aapt resource value: 0x7f0912ad
   public static final int ptr_classic_header_rotate_view = 0x7f0912ad;

   // aapt resource value: 0x7f0912ae
   public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f0912ae;

   // aapt resource value: 0x7f0912af
   public static final int ptr_classic_header_rotate_view_header_text = 0x7f0912af;

   // aapt resource value: 0x7f0912b0
   public static final int ptr_classic_header_rotate_view_header_title = 0x7f0912b0;

   // aapt resource value: 0x7f0912b1
   public static final int ptr_classic_header_rotate_view_progressbar = 0x7f0912b1;

   // aapt resource value: 0x7f0912b2
   public static final int ptr_layout = 0x7f0912b2;

   // aapt resource value: 0x7f0912cc
   public static final int radio = 0x7f0912cc;

   // aapt resource value: 0x7f0912d1
   public static final int range_mode = 0x7f0912d1;

   // aapt resource value: 0x7f0912f4
   public static final int rectangles = 0x7f0912f4;

   // aapt resource value: 0x7f091304
   public static final int red_circle = 0x7f091304;

   // aapt resource value: 0x7f09130e
   public static final int relation__bottom_icon = 0x7f09130e;

   // aapt resource value: 0x7f091346
   public static final int restart = 0x7f091346;

   // aapt resource value: 0x7f091348
   public static final int reverse = 0x7f091348;

   // aapt resource value: 0x7f091349
   public static final int reverseSawtooth = 0x7f091349;

   // aapt resource value: 0x7f091350
   public static final int right = 0x7f091350;

   // aapt resource value: 0x7f091353
   public static final int right_arrow = 0x7f091353;

   // aapt resource value: 0x7f091354
   public static final int right_avatar = 0x7f091354;

   // aapt resource value: 0x7f091355
   public static final int right_btn = 0x7f091355;

   // aapt resource value: 0x7f091357
   public static final int right_icon = 0x7f091357;

   // aapt resource value: 0x7f091358
   public static final int right_layout = 0x7f091358;

   // aapt resource value: 0x7f091359
   public static final int right_side = 0x7f091359;

   // aapt resource value: 0x7f09135a
   public static final int right_text = 0x7f09135a;

   // aapt resource value: 0x7f09139d
   public static final int rl_fellow_avatar = 0x7f09139d;

   // aapt resource value: 0x7f0913a2
   public static final int rl_freecall_and_sendmsg_root = 0x7f0913a2;

   // aapt resource value: 0x7f0913b1
   public static final int rl_item_control = 0x7f0913b1;

   // aapt resource value: 0x7f0913e5
   public static final int rl_right_operate_view = 0x7f0913e5;

   // aapt resource value: 0x7f09142c
   public static final int root;

   // aapt resource value: 0x7f091433
   public static final int rounded = 0x7f091433;

   // aapt resource value: 0x7f091437
   public static final int row_index_key = 0x7f091437;

   // aapt resource value: 0x7f091440
   public static final int rtv_msg_tip = 0x7f091440;

   // aapt resource value: 0x7f091458
   public static final int sat = 0x7f091458;

   // aapt resource value: 0x7f09145e
   public static final int save_non_transition_alpha = 0x7f09145e;

   // aapt resource value: 0x7f09145f
   public static final int save_overlay_view = 0x7f09145f;

   // aapt resource value: 0x7f091460
   public static final int sawtooth = 0x7f091460;

   // aapt resource value: 0x7f091465
   public static final int scale = 0x7f091465;

   // aapt resource value: 0x7f091471
   public static final int screen = 0x7f091471;

   // aapt resource value: 0x7f091476
   public static final int scrollIndicatorDown = 0x7f091476;

   // aapt resource value: 0x7f091477
   public static final int scrollIndicatorUp = 0x7f091477;

   // aapt resource value: 0x7f091479
   public static final int scrollView = 0x7f091479;

   // aapt resource value: 0x7f09147d
   public static final int scrollable = 0x7f09147d;

   // aapt resource value: 0x7f09148b
   public static final int search_badge = 0x7f09148b;

   // aapt resource value: 0x7f09148c
   public static final int search_bar = 0x7f09148c;

   // aapt resource value: 0x7f091491
   public static final int search_button = 0x7f091491;

   // aapt resource value: 0x7f091493
   public static final int search_close_btn = 0x7f091493;

   // aapt resource value: 0x7f09149c
   public static final int search_edit_frame = 0x7f09149c;

   // aapt resource value: 0x7f0914bf
   public static final int search_go_btn = 0x7f0914bf;

   // aapt resource value: 0x7f0914c0
   public static final int search_head = 0x7f0914c0;

   // aapt resource value: 0x7f0914c1
   public static final int search_header = 0x7f0914c1;

   // aapt resource value: 0x7f0914c2
   public static final int search_header_clear = 0x7f0914c2;

   // aapt resource value: 0x7f0914d4
   public static final int search_mag_icon = 0x7f0914d4;

   // aapt resource value: 0x7f0914d5
   public static final int search_main_cancel_tv = 0x7f0914d5;

   // aapt resource value: 0x7f0914d7
   public static final int search_main_et = 0x7f0914d7;

   // aapt resource value: 0x7f0914d8
   public static final int search_main_et_icon = 0x7f0914d8;

   // aapt resource value: 0x7f0914e3
   public static final int search_plate = 0x7f0914e3;

   // aapt resource value: 0x7f0914ef
   public static final int search_src_text = 0x7f0914ef;

   // aapt resource value: 0x7f0914f4
   public static final int search_voice_btn = 0x7f0914f4;

   // aapt resource value: 0x7f0914f5
   public static final int searching_progress = 0x7f0914f5;

   // aapt resource value: 0x7f0914f7
   public static final int second_layout = 0x7f0914f7;

   // aapt resource value: 0x7f0914f8
   public static final int second_line_text = 0x7f0914f8;

   // aapt resource value: 0x7f091500
   public static final int selectLayout = 0x7f091500;

   // aapt resource value: 0x7f091504
   public static final int select_dialog_listview = 0x7f091504;

   // aapt resource value: 0x7f091505
   public static final int select_layout = 0x7f091505;

   // aapt resource value: 0x7f091509
   public static final int selected = 0x7f091509;

   // aapt resource value: 0x7f09150a
   public static final int selected_view = 0x7f09150a;

   // aapt resource value: 0x7f09150b
   public static final int selection_type = 0x7f09150b;

   // aapt resource value: 0x7f09150e
   public static final int sendBtn = 0x7f09150e;

   // aapt resource value: 0x7f09158c
   public static final int shortcut = 0x7f09158c;

   // aapt resource value: 0x7f09158f
   public static final int showCustom = 0x7f09158f;

   // aapt resource value: 0x7f091592
   public static final int showHome = 0x7f091592;

   // aapt resource value: 0x7f09159d
   public static final int showTitle = 0x7f09159d;

   // aapt resource value: 0x7f0915ac
   public static final int shrink = 0x7f0915ac;

   // aapt resource value: 0x7f0915c4
   public static final int sin = 0x7f0915c4;

   // aapt resource value: 0x7f0915c6
   public static final int single_mode = 0x7f0915c6;

   // aapt resource value: 0x7f0915e4
   public static final int slide = 0x7f0915e4;

   // aapt resource value: 0x7f0915e6
   public static final int smallLabel = 0x7f0915e6;

   // aapt resource value: 0x7f0915eb
   public static final int snackbar_action = 0x7f0915eb;

   // aapt resource value: 0x7f0915ec
   public static final int snackbar_text = 0x7f0915ec;

   // aapt resource value: 0x7f0915ef
   public static final int software = 0x7f0915ef;

   // aapt resource value: 0x7f0915f6
   public static final int spacer = 0x7f0915f6;

   // aapt resource value: 0x7f0915f8
   public static final int spline = 0x7f0915f8;

   // aapt resource value: 0x7f0915f9
   public static final int split_action_bar = 0x7f0915f9;

   // aapt resource value: 0x7f0915fa
   public static final int spread = 0x7f0915fa;

   // aapt resource value: 0x7f0915fb
   public static final int spread_inside = 0x7f0915fb;

   // aapt resource value: 0x7f0915fc
   public static final int square = 0x7f0915fc;

   // aapt resource value: 0x7f0915fd
   public static final int src_atop = 0x7f0915fd;

   // aapt resource value: 0x7f0915fe
   public static final int src_in = 0x7f0915fe;

   // aapt resource value: 0x7f0915ff
   public static final int src_over = 0x7f0915ff;

   // aapt resource value: 0x7f091602
   public static final int standard = 0x7f091602;

   // aapt resource value: 0x7f091606
   public static final int start = 0x7f091606;

   // aapt resource value: 0x7f091607
   public static final int startHorizontal = 0x7f091607;

   // aapt resource value: 0x7f091608
   public static final int startVertical = 0x7f091608;

   // aapt resource value: 0x7f091609
   public static final int staticLayout = 0x7f091609;

   // aapt resource value: 0x7f09160a
   public static final int staticPostLayout = 0x7f09160a;

   // aapt resource value: 0x7f09160b
   public static final int status_chat_grouptop_iv_icon = 0x7f09160b;

   // aapt resource value: 0x7f09160c
   public static final int status_chat_grouptop_ll_root = 0x7f09160c;

   // aapt resource value: 0x7f09160d
   public static final int status_chat_grouptop_tv_content = 0x7f09160d;

   // aapt resource value: 0x7f09160e
   public static final int status_chat_grouptop_tv_name = 0x7f09160e;

   // aapt resource value: 0x7f091619
   public static final int stop = 0x7f091619;

   // aapt resource value: 0x7f09161b
   public static final int stretch = 0x7f09161b;

   // aapt resource value: 0x7f09161f
   public static final int submenuarrow = 0x7f09161f;

   // aapt resource value: 0x7f091620
   public static final int submit_area = 0x7f091620;

   // aapt resource value: 0x7f091625
   public static final int sun = 0x7f091625;

   // aapt resource value: 0x7f091641
   public static final int switch_call_remind = 0x7f091641;

   // aapt resource value: 0x7f091668
   public static final int tabMode = 0x7f091668;

   // aapt resource value: 0x7f091673
   public static final int tag_accessibility_actions = 0x7f091673;

   // aapt resource value: 0x7f091674
   public static final int tag_accessibility_clickable_spans = 0x7f091674;

   // aapt resource value: 0x7f091675
   public static final int tag_accessibility_heading = 0x7f091675;

   // aapt resource value: 0x7f091676
   public static final int tag_accessibility_pane_title = 0x7f091676;

   // aapt resource value: 0x7f09168d
   public static final int tag_screen_reader_focusable = 0x7f09168d;

   // aapt resource value: 0x7f09168e
   public static final int tag_transition_group = 0x7f09168e;

   // aapt resource value: 0x7f09168f
   public static final int tag_unhandled_key_event_manager = 0x7f09168f;

   // aapt resource value: 0x7f091690
   public static final int tag_unhandled_key_listeners = 0x7f091690;

   // aapt resource value: 0x7f0916a6
   public static final int test_checkbox_android_button_tint = 0x7f0916a6;

   // aapt resource value: 0x7f0916a7
   public static final int test_checkbox_app_button_tint = 0x7f0916a7;

   // aapt resource value: 0x7f0916a8
   public static final int test_radiobutton_android_button_tint = 0x7f0916a8;

   // aapt resource value: 0x7f0916a9
   public static final int test_radiobutton_app_button_tint = 0x7f0916a9;

   // aapt resource value: 0x7f0916aa
   public static final int text = 0x7f0916aa;

   // aapt resource value: 0x7f0916ab
   public static final int text2 = 0x7f0916ab;

   // aapt resource value: 0x7f0916ae
   public static final int textSpacerNoButtons = 0x7f0916ae;

   // aapt resource value: 0x7f0916af
   public static final int textSpacerNoTitle = 0x7f0916af;

   // aapt resource value: 0x7f0916b2
   public static final int textView = 0x7f0916b2;

   // aapt resource value: 0x7f0916b8
   public static final int text_input_end_icon = 0x7f0916b8;

   // aapt resource value: 0x7f0916b9
   public static final int text_input_error_icon = 0x7f0916b9;

   // aapt resource value: 0x7f0916ba
   public static final int text_input_start_icon = 0x7f0916ba;

   // aapt resource value: 0x7f0916c2
   public static final int textinput_counter = 0x7f0916c2;

   // aapt resource value: 0x7f0916c3
   public static final int textinput_error = 0x7f0916c3;

   // aapt resource value: 0x7f0916c4
   public static final int textinput_helper_text = 0x7f0916c4;

   // aapt resource value: 0x7f0916c5
   public static final int textinput_placeholder = 0x7f0916c5;

   // aapt resource value: 0x7f0916c6
   public static final int textinput_prefix_text = 0x7f0916c6;

   // aapt resource value: 0x7f0916c7
   public static final int textinput_suffix_text = 0x7f0916c7;

   // aapt resource value: 0x7f0916cc
   public static final int third_text = 0x7f0916cc;

   // aapt resource value: 0x7f0916d5
   public static final int time = 0x7f0916d5;

   // aapt resource value: 0x7f0916ee
   public static final int tips_content = 0x7f0916ee;

   // aapt resource value: 0x7f0916ef
   public static final int tips_image = 0x7f0916ef;

   // aapt resource value: 0x7f0916f0
   public static final int tips_key_line = 0x7f0916f0;

   // aapt resource value: 0x7f0916f1
   public static final int tips_key_line_left = 0x7f0916f1;

   // aapt resource value: 0x7f0916f2
   public static final int tips_key_line_right = 0x7f0916f2;

   // aapt resource value: 0x7f0916f3
   public static final int tips_title = 0x7f0916f3;

   // aapt resource value: 0x7f0916f4
   public static final int title = 0x7f0916f4;

   // aapt resource value: 0x7f0916f7
   public static final int titleDividerNoCustom = 0x7f0916f7;

   // aapt resource value: 0x7f0916fc
   public static final int title_divideline = 0x7f0916fc;

   // aapt resource value: 0x7f0916ff
   public static final int title_template = 0x7f0916ff;

   // aapt resource value: 0x7f091701
   public static final int titlebar = 0x7f091701;

   // aapt resource value: 0x7f091702
   public static final int titlebar_btn_fellow_cancel_btn = 0x7f091702;

   // aapt resource value: 0x7f091703
   public static final int titlebar_btn_fellow_send_btn = 0x7f091703;

   // aapt resource value: 0x7f091704
   public static final int titlebar_btn_first_right = 0x7f091704;

   // aapt resource value: 0x7f091705
   public static final int titlebar_btn_left = 0x7f091705;

   // aapt resource value: 0x7f091706
   public static final int titlebar_btn_second_right = 0x7f091706;

   // aapt resource value: 0x7f091707
   public static final int titlebar_btn_title = 0x7f091707;

   // aapt resource value: 0x7f091709
   public static final int titlebar_content_rl = 0x7f091709;

   // aapt resource value: 0x7f09170a
   public static final int titlebar_divide_line = 0x7f09170a;

   // aapt resource value: 0x7f09170b
   public static final int titlebar_first_right_click_tab = 0x7f09170b;

   // aapt resource value: 0x7f09170c
   public static final int titlebar_immersion_iv = 0x7f09170c;

   // aapt resource value: 0x7f09170d
   public static final int titlebar_iv_arrow = 0x7f09170d;

   // aapt resource value: 0x7f09170e
   public static final int titlebar_iv_title = 0x7f09170e;

   // aapt resource value: 0x7f09170f
   public static final int titlebar_left_click_tab = 0x7f09170f;

   // aapt resource value: 0x7f091711
   public static final int titlebar_rl_center = 0x7f091711;

   // aapt resource value: 0x7f091712
   public static final int titlebar_root = 0x7f091712;

   // aapt resource value: 0x7f091713
   public static final int titlebar_root_ll = 0x7f091713;

   // aapt resource value: 0x7f091714
   public static final int titlebar_second_right_click_tab = 0x7f091714;

   // aapt resource value: 0x7f091715
   public static final int titlebar_toolbar = 0x7f091715;

   // aapt resource value: 0x7f09171c
   public static final int todo_checkbox_bottom = 0x7f09171c;

   // aapt resource value: 0x7f09171d
   public static final int todo_checked_num_tv = 0x7f09171d;

   // aapt resource value: 0x7f09171e
   public static final int todo_common_tab = 0x7f09171e;

   // aapt resource value: 0x7f09171f
   public static final int todo_content = 0x7f09171f;

   // aapt resource value: 0x7f091720
   public static final int todo_fragment_fast_operation_layout = 0x7f091720;

   // aapt resource value: 0x7f091722
   public static final int todo_item_bottom_layout = 0x7f091722;

   // aapt resource value: 0x7f091723
   public static final int todo_item_checkbox = 0x7f091723;

   // aapt resource value: 0x7f091724
   public static final int todo_item_root = 0x7f091724;

   // aapt resource value: 0x7f091726
   public static final int todo_list_search = 0x7f091726;

   // aapt resource value: 0x7f091727
   public static final int todo_main_root = 0x7f091727;

   // aapt resource value: 0x7f091728
   public static final int todo_nav_head = 0x7f091728;

   // aapt resource value: 0x7f091729
   public static final int todo_nav_head_checkbox = 0x7f091729;

   // aapt resource value: 0x7f09172a
   public static final int todo_nav_head_checkbox_tv_title = 0x7f09172a;

   // aapt resource value: 0x7f09172b
   public static final int todo_nav_head_iv_back = 0x7f09172b;

   // aapt resource value: 0x7f09172c
   public static final int todo_nav_head_tv_close = 0x7f09172c;

   // aapt resource value: 0x7f09172d
   public static final int todo_nav_head_tv_processed = 0x7f09172d;

   // aapt resource value: 0x7f09172e
   public static final int todo_notice_bg = 0x7f09172e;

   // aapt resource value: 0x7f09172f
   public static final int todo_notice_control_content = 0x7f09172f;

   // aapt resource value: 0x7f091730
   public static final int todo_notice_detail = 0x7f091730;

   // aapt resource value: 0x7f091731
   public static final int todo_notice_msg_item_top = 0x7f091731;

   // aapt resource value: 0x7f091733
   public static final int todo_notice_viewpager = 0x7f091733;

   // aapt resource value: 0x7f091734
   public static final int todo_search_header = 0x7f091734;

   // aapt resource value: 0x7f091735
   public static final int todo_search_hint = 0x7f091735;

   // aapt resource value: 0x7f091736
   public static final int todo_search_tips = 0x7f091736;

   // aapt resource value: 0x7f091743
   public static final int todo_tag_recycler;

   // aapt resource value: 0x7f091744
   public static final int todo_title = 0x7f091744;

   // aapt resource value: 0x7f091745
   public static final int todo_title_layout = 0x7f091745;

   // aapt resource value: 0x7f091747
   public static final int todonotice_batch = 0x7f091747;

   // aapt resource value: 0x7f091748
   public static final int todonotice_onekey = 0x7f091748;

   // aapt resource value: 0x7f09174f
   public static final int top = 0x7f09174f;

   // aapt resource value: 0x7f091750
   public static final int topPanel = 0x7f091750;

   // aapt resource value: 0x7f09175b
   public static final int touch_outside = 0x7f09175b;

   // aapt resource value: 0x7f091763
   public static final int transition_current_scene = 0x7f091763;

   // aapt resource value: 0x7f091764
   public static final int transition_layout_save = 0x7f091764;

   // aapt resource value: 0x7f091765
   public static final int transition_position = 0x7f091765;

   // aapt resource value: 0x7f091766
   public static final int transition_scene_layoutid_cache = 0x7f091766;

   // aapt resource value: 0x7f091767
   public static final int transition_transform = 0x7f091767;

   // aapt resource value: 0x7f091768
   public static final int triangle = 0x7f091768;

   // aapt resource value: 0x7f0917c4
   public static final int tv_app_store_btn = 0x7f0917c4;

   // aapt resource value: 0x7f0917cb
   public static final int tv_auth_type = 0x7f0917cb;

   // aapt resource value: 0x7f0917d5
   public static final int tv_bout = 0x7f0917d5;

   // aapt resource value: 0x7f091821
   public static final int tv_contact_person_icon = 0x7f091821;

   // aapt resource value: 0x7f0918b0
   public static final int tv_fileowner = 0x7f0918b0;

   // aapt resource value: 0x7f0918c0
   public static final int tv_free = 0x7f0918c0;

   // aapt resource value: 0x7f0918e8
   public static final int tv_icon_manager = 0x7f0918e8;

   // aapt resource value: 0x7f0918ee
   public static final int tv_indicator = 0x7f0918ee;

   // aapt resource value: 0x7f091903
   public static final int tv_item_bottom_btn = 0x7f091903;

   // aapt resource value: 0x7f091906
   public static final int tv_item_todo_from = 0x7f091906;

   // aapt resource value: 0x7f091908
   public static final int tv_item_todo_time = 0x7f091908;

   // aapt resource value: 0x7f091909
   public static final int tv_item_todo_title = 0x7f091909;

   // aapt resource value: 0x7f09190a
   public static final int tv_item_unsupport_agree = 0x7f09190a;

   // aapt resource value: 0x7f09198e
   public static final int tv_original = 0x7f09198e;

   // aapt resource value: 0x7f091a82
   public static final int tv_tab_title = 0x7f091a82;

   // aapt resource value: 0x7f091a87
   public static final int tv_tag_name;

   // aapt resource value: 0x7f091aa2
   public static final int tv_tip_text = 0x7f091aa2;

   // aapt resource value: 0x7f091aa9
   public static final int tv_title = 0x7f091aa9;

   // aapt resource value: 0x7f091ab0
   public static final int tv_todo_notice_ctrl_text1 = 0x7f091ab0;

   // aapt resource value: 0x7f091ab1
   public static final int tv_todo_notice_ctrl_text2 = 0x7f091ab1;

   // aapt resource value: 0x7f091ab2
   public static final int tv_todo_notice_ctrl_text3 = 0x7f091ab2;

   // aapt resource value: 0x7f091ab3
   public static final int tv_todo_notice_ctrl_text4 = 0x7f091ab3;

   // aapt resource value: 0x7f091abe
   public static final int tv_type = 0x7f091abe;

   // aapt resource value: 0x7f091ac3
   public static final int tv_unread = 0x7f091ac3;

   // aapt resource value: 0x7f091acd
   public static final int tv_useradmin_tip = 0x7f091acd;

   // aapt resource value: 0x7f091c4d
   public static final int txtSearchedit = 0x7f091c4d;

   // aapt resource value: 0x7f091cb3
   public static final int un_read_msg_count = 0x7f091cb3;

   // aapt resource value: 0x7f091cb5
   public static final int unchecked = 0x7f091cb5;

   // aapt resource value: 0x7f091cb9
   public static final int uniform = 0x7f091cb9;

   // aapt resource value: 0x7f091cbb
   public static final int unlabeled = 0x7f091cbb;

   // aapt resource value: 0x7f091cc2
   public static final int unread_count_avatar = 0x7f091cc2;

   // aapt resource value: 0x7f091cc5
   public static final int up = 0x7f091cc5;

   // aapt resource value: 0x7f091cd1
   public static final int useLogo = 0x7f091cd1;

   // aapt resource value: 0x7f091cf0
   public static final int v_divide_2 = 0x7f091cf0;

   // aapt resource value: 0x7f091cf1
   public static final int v_divide_3 = 0x7f091cf1;

   // aapt resource value: 0x7f091cf2
   public static final int v_divide_4 = 0x7f091cf2;

   // aapt resource value: 0x7f091d44
   public static final int view_clickable = 0x7f091d44;

   // aapt resource value: 0x7f091d45
   public static final int view_divide = 0x7f091d45;

   // aapt resource value: 0x7f091d4e
   public static final int view_offset_helper = 0x7f091d4e;

   // aapt resource value: 0x7f091d53
   public static final int view_shadow = 0x7f091d53;

   // aapt resource value: 0x7f091d59
   public static final int viewer = 0x7f091d59;

   // aapt resource value: 0x7f091d5e
   public static final int viewstub_expand = 0x7f091d5e;

   // aapt resource value: 0x7f091d61
   public static final int visible = 0x7f091d61;

   // aapt resource value: 0x7f091d76
   public static final int vp_month = 0x7f091d76;

   // aapt resource value: 0x7f091d79
   public static final int vp_week = 0x7f091d79;

   // aapt resource value: 0x7f091d98
   public static final int withText = 0x7f091d98;

   // aapt resource value: 0x7f091d99
   public static final int withinBounds = 0x7f091d99;

   // aapt resource value: 0x7f091da4
   public static final int wrap = 0x7f091da4;

   // aapt resource value: 0x7f091da5
   public static final int wrap_content = 0x7f091da5;

   // aapt resource value: 0x7f091dd3
   public static final int zero_corner_chip = 0x7f091dd3;

   static {
     root = 0x7f09142c;
     todo_tag_recycler = 0x7f091743;
     // Same rule for tv_tag_name: the value 0x7f091a87 matches the comment above its declaration.
     // Reading this field before ResourceIds finishes static initialization would yield 0 instead
     // of this value.
     tv_tag_name = 0x7f091a87;
   }
}
