/*
 * Holds IDs for sixty-four mipmap image resources, 0x7f0e0000 to 0x7f0e003f, in name order with
 * one step per line. As in the other tables, the int names the image rather than holding it. The
 * image is fetched through Resources with this ID, and the density variant is chosen at run time.
 */
package com.melvenix.client;

public final class R$mipmap {
    /**
     * cast_connected starts the numbering at low half 0x0000. The ten cast_ entries occupy 0x00 to
     * 0x09. cast_help_01 to cast_help_04 come before cast_help_line and cast_help_tip_ because
     * digits sort below letters.
     */
    public final static int cast_connected = 0x7f0e0000;
    public final static int cast_help_01 = 0x7f0e0001;
    public final static int cast_help_02 = 0x7f0e0002;
    public final static int cast_help_03 = 0x7f0e0003;
    public final static int cast_help_04 = 0x7f0e0004;
    public final static int cast_help_line = 0x7f0e0005;
    public final static int cast_help_tip_1 = 0x7f0e0006;
    public final static int cast_help_tip_2 = 0x7f0e0007;
    public final static int cast_help_tip_3 = 0x7f0e0008;
    public final static int cast_help_tip_4 = 0x7f0e0009;
    public final static int exocr_checkbox_checked = 0x7f0e000a;
    public final static int exocr_checkbox_normal = 0x7f0e000b;
    public final static int exocr_grid_camera = 0x7f0e000c;
    public final static int exocr_text_indicator = 0x7f0e000d;
    /**
     * The meeting_ names fill the rest of the table, from 0x0e here to meeting_window_screen at
     * 0x3f: fifty entries, after the four exocr_ ones at 0x0a to 0x0d.
     */
    public final static int meeting_avatar = 0x7f0e000e;
    public final static int meeting_camera = 0x7f0e000f;
    public final static int meeting_camera_switch = 0x7f0e0010;
    public final static int meeting_close = 0x7f0e0011;
    public final static int meeting_connect_empty = 0x7f0e0012;
    public final static int meeting_end = 0x7f0e0013;
    public final static int meeting_func_close = 0x7f0e0014;
    public final static int meeting_func_more = 0x7f0e0015;
    public final static int meeting_go = 0x7f0e0016;
    public final static int meeting_invite_call = 0x7f0e0017;
    public final static int meeting_like = 0x7f0e0018;
    public final static int meeting_master_disconnect = 0x7f0e0019;
    public final static int meeting_member = 0x7f0e001a;
    public final static int meeting_mic = 0x7f0e001b;
    public final static int meeting_mic_access = 0x7f0e001c;
    /**
     * meeting_mic_off (0x1d) and meeting_mic_off_tip (0x1e) come before meeting_mic_on (0x1f). At
     * the first differing character 'f' sorts before 'n', and a shorter name sorts before any
     * longer name that starts with it.
     */
    public final static int meeting_mic_off = 0x7f0e001d;
    public final static int meeting_mic_off_tip = 0x7f0e001e;
    public final static int meeting_mic_on = 0x7f0e001f;
    public final static int meeting_mic_on_tip = 0x7f0e0020;
    public final static int meeting_more_screen = 0x7f0e0021;
    public final static int meeting_more_share = 0x7f0e0022;
    public final static int meeting_off_mic = 0x7f0e0023;
    public final static int meeting_remove = 0x7f0e0024;
    public final static int meeting_room_tip_audio = 0x7f0e0025;
    public final static int meeting_room_tip_live = 0x7f0e0026;
    public final static int meeting_room_tip_video = 0x7f0e0027;
    public final static int meeting_selected = 0x7f0e0028;
    public final static int meeting_selected_normal = 0x7f0e0029;
    public final static int meeting_selected_over = 0x7f0e002a;
    public final static int meeting_share = 0x7f0e002b;
    public final static int meeting_suspended = 0x7f0e002c;
    public final static int meeting_video_add_member = 0x7f0e002d;
    public final static int meeting_video_camera_off = 0x7f0e002e;
    public final static int meeting_video_camera_on = 0x7f0e002f;
    public final static int meeting_video_close = 0x7f0e0030;
    /**
     * The four meeting_video_guide_ images take 0x31 through 0x34, ordered 1_1, 1_2, 2_1, 2_2 by
     * comparing character by character.
     */
    public final static int meeting_video_guide_1_1 = 0x7f0e0031;
    public final static int meeting_video_guide_1_2 = 0x7f0e0032;
    public final static int meeting_video_guide_2_1 = 0x7f0e0033;
    public final static int meeting_video_guide_2_2 = 0x7f0e0034;
    public final static int meeting_video_member = 0x7f0e0035;
    public final static int meeting_video_mic_off = 0x7f0e0036;
    public final static int meeting_video_mic_on = 0x7f0e0037;
    public final static int meeting_video_rotate = 0x7f0e0038;
    public final static int meeting_video_rotate_re = 0x7f0e0039;
    public final static int meeting_video_speaker_off = 0x7f0e003a;
    public final static int meeting_video_speaker_on = 0x7f0e003b;
    public final static int meeting_video_switch_camera = 0x7f0e003c;
    public final static int meeting_video_tip_screen = 0x7f0e003d;
    public final static int meeting_video_voice = 0x7f0e003e;
    /**
     * meeting_window_screen ends the table at 0x7f0e003f. Its low half is 63, so entries 0 through
     * 63 make sixty-four constants. This largest value is still below 0x80000000, so it is
     * positive as a Java int.
     */
    public final static int meeting_window_screen = 0x7f0e003f;

    /**
     * The private constructor, as in the other tables, leaves the class as a holder of static IDs
     * only.
     */
    private R$mipmap() {
    }
}
