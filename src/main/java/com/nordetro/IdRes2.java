/*
 * Holds int identifiers for views, tags and option values as public static final fields, with no
 * methods; other code reads them by name to find or mark elements. Fields with a literal inline
 * are compile-time constants copied into callers. The rest are blank finals assigned in the single
 * static block, so they take their values only when this class initializes and cannot be used
 * where Java demands a constant expression. Values rise strictly with declaration order from
 * 2131296453 to 2131303977, each distinct. None falls inside the ranges used by ColorRes2 or
 * StringRes2.
 */
package com.nordetro;

/**
 * Final with only static members; the implicit public constructor exists, but an instance holds no
 * data, so fields are always read through the class name.
 */
public final class IdRes2 {
    /**
     * A literal constant: its value 2131296453 is inlined into any class that reads it, so
     * renumbering it requires recompiling those classes too.
     */
    public static final int action_bar = 2131296453;
    public static final int action_bar_activity_content = 2131296454;
    public static final int action_bar_container = 2131296455;
    public static final int action_bar_root = 2131296456;
    public static final int action_bar_spinner = 2131296457;
    public static final int action_bar_subtitle = 2131296458;
    public static final int action_bar_title = 2131296459;
    public static final int action_container = 2131296460;
    public static final int action_context_bar = 2131296461;
    public static final int action_divider = 2131296462;
    public static final int action_image = 2131296463;
    public static final int action_menu_divider = 2131296464;
    public static final int action_menu_presenter = 2131296465;
    public static final int action_mode_bar = 2131296466;
    public static final int action_mode_bar_stub = 2131296467;
    public static final int action_mode_close_button = 2131296468;
    public static final int action_text = 2131296469;
    public static final int actions = 2131296470;
    public static final int activity_chooser_view_content = 2131296471;
    /**
     * The values are not consecutive (activity_chooser_view_content is 2131296471 and add is
     * 2131296478), so no identifier may be derived from another by an offset.
     */
    public static final int add = 2131296478;
    public static final int alertTitle = 2131296535;
    public static final int async = 2131296606;
    public static final int auto = 2131296630;
    public static final int back = 2131296646;
    public static final int blocking = 2131296668;
    public static final int bottom = 2131296675;
    /**
     * Blank final assigned 2131296681 below, which keeps ascending order: bottom 2131296675, then
     * bottom_bar 2131296681, then bt_complete 2131296701.
     */
    public static final int bottom_bar;
    public static final int bt_complete;
    public static final int bt_photo;
    public static final int btn_back;
    public static final int btn_del;
    public static final int btn_ok;
    public static final int btn_preview;
    /**
     * A literal constant among blank finals: a switch with cases buttonPanel and btn_ok compiles
     * only for buttonPanel, because btn_ok (2131297042) is set at run time and is not a constant
     * expression.
     */
    public static final int buttonPanel = 2131297082;
    public static final int camera;
    public static final int capture = 2131297107;
    public static final int captureImageButton;
    public static final int cb_check;
    public static final int cb_origin;
    public static final int checkView;
    public static final int checkbox = 2131297239;
    public static final int chronometer = 2131297340;
    public static final int circle = 2131297342;
    public static final int cloudy = 2131297366;
    /**
     * content gets 2131297554 at class initialization while the next field, contentPanel, holds
     * the literal 2131297557; the two values differ, so comparing them works whichever way each is
     * initialized.
     */
    public static final int content;
    public static final int contentPanel = 2131297557;
    public static final int custom = 2131297583;
    public static final int customPanel = 2131297584;
    public static final int cv_crop_image;
    public static final int daylight = 2131297595;
    public static final int decor_content_parent = 2131297604;
    public static final int default_activity_button = 2131297605;
    public static final int deviceDefault = 2131297639;
    public static final int draw3x3 = 2131297737;
    public static final int draw4x4 = 2131297738;
    public static final int drawPhi = 2131297739;
    public static final int edit_query = 2131297758;
    public static final int end = 2131297837;
    public static final int expand_activities_button = 2131297898;
    public static final int expanded_menu = 2131297899;
    public static final int exposureCorrection = 2131297901;
    /**
     * Blank final set to 2131297956 below, between expand_activities_button-related entries ending
     * at 2131297901 and fluorescent at 2131298030.
     */
    public static final int fill;
    public static final int fluorescent = 2131298030;
    public static final int focus = 2131298031;
    /**
     * Set to 2131298032 in the static block, between the literal neighbours focus (2131298031) and
     * focusWithMarker (2131298033); being plain ints, any one of the three can be passed where
     * another is meant without a compiler error.
     */
    public static final int focusMarkerContainer;
    public static final int focusWithMarker = 2131298033;
    public static final int footer_bar;
    public static final int forever = 2131298047;
    public static final int front = 2131298083;
    public static final int glide_custom_view_target_tag = 2131298132;
    public static final int group_divider = 2131298156;
    public static final int h263 = 2131298182;
    public static final int h264 = 2131298183;
    public static final int highest = 2131298200;
    public static final int home = 2131298207;
    public static final int icon = 2131298235;
    public static final int icon_group = 2131298237;
    public static final int image = 2131298340;
    public static final int incandescent = 2131298514;
    public static final int info = 2131298528;
    public static final int italic = 2131298600;
    public static final int item_touch_helper_previous_elevation = 2131298668;
    public static final int iv_cancel;
    public static final int iv_cover;
    public static final int iv_flash;
    public static final int iv_folder_check;
    public static final int iv_samllPhoto;
    public static final int iv_thumb;
    public static final int left = 2131299282;
    public static final int line1 = 2131299297;
    public static final int line3 = 2131299301;
    public static final int listMode = 2131299345;
    /**
     * listView (2131299347) and listMode (2131299345) differ only by 2, and both are plain ints,
     * so passing one in place of the other compiles and only shows up at run time.
     */
    public static final int listView;
    public static final int list_item = 2131299358;
    public static final int ll_customview;
    public static final int ll_dir;
    public static final int ll_switch;
    public static final int lowest = 2131299828;
    public static final int margin;
    public static final int margin_bottom;
    public static final int mask;
    public static final int masker;
    /**
     * These five literal fields hold consecutive numbers, 2131299922 through 2131299926; that run
     * is a fact of these assignments and not a rule other entries follow.
     */
    public static final int max1080p = 2131299922;
    public static final int max2160p = 2131299923;
    public static final int max480p = 2131299924;
    public static final int max720p = 2131299925;
    public static final int maxQvga = 2131299926;
    public static final int message = 2131300139;
    public static final int multiply = 2131300258;
    public static final int none = 2131300367;
    public static final int normal = 2131300368;
    public static final int notification_background = 2131300373;
    public static final int notification_main_column = 2131300377;
    public static final int notification_main_column_container = 2131300378;
    public static final int off = 2131300383;
    public static final int on = 2131300385;
    public static final int parentPanel = 2131300888;
    public static final int picture = 2131300970;
    public static final int progress_circular = 2131301030;
    public static final int progress_horizontal = 2131301031;
    public static final int radio = 2131301068;
    public static final int rectangle = 2131301107;
    public static final int recycler;
    public static final int right = 2131301200;
    public static final int right_icon = 2131301207;
    public static final int right_side = 2131301209;
    public static final int root = 2131301420;
    public static final int screen = 2131301489;
    public static final int scrollIndicatorDown = 2131301494;
    public static final int scrollIndicatorUp = 2131301495;
    public static final int scrollView = 2131301497;
    public static final int search_badge = 2131301515;
    public static final int search_bar = 2131301516;
    public static final int search_button = 2131301521;
    public static final int search_close_btn = 2131301523;
    public static final int search_edit_frame = 2131301532;
    public static final int search_go_btn = 2131301567;
    public static final int search_mag_icon = 2131301588;
    public static final int search_plate = 2131301603;
    public static final int search_src_text = 2131301615;
    public static final int search_voice_btn = 2131301620;
    public static final int select_dialog_listview = 2131301636;
    public static final int shortcut = 2131301772;
    public static final int spacer = 2131301878;
    public static final int split_action_bar = 2131301881;
    public static final int src_atop = 2131301885;
    public static final int src_in = 2131301886;
    public static final int src_over = 2131301887;
    public static final int start = 2131301894;
    public static final int submenuarrow = 2131301919;
    public static final int submit_area = 2131301920;
    /**
     * This and surface_view_root are blank finals set to the consecutive values 2131301929 and
     * 2131301930 in the static block.
     */
    public static final int surface_view;
    public static final int surface_view_root;
    public static final int tabMode = 2131301992;
    public static final int tag_transition_group = 2131302030;
    public static final int tag_unhandled_key_event_manager = 2131302031;
    public static final int tag_unhandled_key_listeners = 2131302032;
    public static final int text = 2131302058;
    public static final int text2 = 2131302059;
    public static final int textSpacerNoButtons = 2131302062;
    public static final int textSpacerNoTitle = 2131302063;
    /**
     * Blank final given 2131302089 below, which lies between textSpacerNoTitle (2131302063) and
     * time (2131302101), matching where it is declared.
     */
    public static final int texture_view;
    public static final int time = 2131302101;
    public static final int title = 2131302132;
    public static final int titleDividerNoCustom = 2131302135;
    public static final int title_template = 2131302143;
    public static final int top = 2131302223;
    public static final int topPanel = 2131302224;
    public static final int top_bar;
    public static final int torch = 2131302232;
    public static final int tv_continuepicture;
    public static final int tv_des;
    public static final int tv_dir;
    public static final int tv_folder_name;
    public static final int tv_image_count;
    public static final int tv_singlepicture;
    /**
     * After tv_singlepicture (2131303024) the numbers jump to 2131303609 here, another gap showing
     * the values are not contiguous.
     */
    public static final int uniform = 2131303609;
    public static final int up = 2131303621;
    public static final int video = 2131303698;
    public static final int viewpager;
    public static final int wrap_content = 2131303845;
    /**
     * The highest value in this class; anything declared after it would need a larger number to
     * keep the ascending order.
     */
    public static final int zoom = 2131303977;

    static {
        // Every blank final above must be assigned exactly once in this block; a field declared
        // without a value and left out here does not compile. These assignments run in textual
        // order during class initialization.
        bottom_bar = 2131296681;
        bt_complete = 2131296701;
        bt_photo = 2131296703;
        btn_back = 2131296994;
        btn_del = 2131297009;
        btn_ok = 2131297042;
        btn_preview = 2131297046;
        camera = 2131297101;
        captureImageButton = 2131297108;
        cb_check = 2131297134;
        cb_origin = 2131297137;
        checkView = 2131297234;
        content = 2131297554;
        cv_crop_image = 2131297590;
        fill = 2131297956;
        focusMarkerContainer = 2131298032;
        footer_bar = 2131298038;
        iv_cancel = 2131298755;
        iv_cover = 2131298789;
        iv_flash = 2131298827;
        iv_folder_check = 2131298830;
        iv_samllPhoto = 2131298955;
        iv_thumb = 2131299008;
        listView = 2131299347;
        ll_customview = 2131299538;
        ll_dir = 2131299558;
        ll_switch = 2131299752;
        margin = 2131299897;
        margin_bottom = 2131299898;
        mask = 2131299900;
        masker = 2131299902;
        recycler = 2131301111;
        surface_view = 2131301929;
        surface_view_root = 2131301930;
        texture_view = 2131302089;
        top_bar = 2131302228;
        tv_continuepicture = 2131302435;
        tv_des = 2131302480;
        tv_dir = 2131302494;
        tv_folder_name = 2131302588;
        tv_image_count = 2131302634;
        tv_singlepicture = 2131303024;
        // Last blank final: 2131303772 falls between video (2131303698) and wrap_content
        // (2131303845), so ascending order holds up to the end of the class.
        viewpager = 2131303772;
    }
}
