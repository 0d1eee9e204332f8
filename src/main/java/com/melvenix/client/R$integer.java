/*
 * Gives thirty-one integer resources their IDs, 0x7f0a0000 through 0x7f0a001e, one per line in
 * name order. Each constant is the lookup key, not the number itself. gridview_num_columns is
 * 0x7f0a000a, which is 2131361802 in decimal, and the column count it names is read with
 * Resources.getInteger. Using the field directly as a count would therefore give a far too large
 * value.
 */
package com.melvenix.client;

public final class R$integer {
    public final static int abc_config_activityDefaultDur = 0x7f0a0000;
    public final static int abc_config_activityShortDur = 0x7f0a0001;
    public final static int animation_default_duration = 0x7f0a0002;
    public final static int app_bar_elevation_anim_duration = 0x7f0a0003;
    public final static int bottom_sheet_slide_duration = 0x7f0a0004;
    public final static int cancel_button_image_alpha = 0x7f0a0005;
    public final static int config_tooltipAnimTime = 0x7f0a0006;
    public final static int design_snackbar_text_max_lines = 0x7f0a0007;
    public final static int design_tab_indicator_anim_duration_ms = 0x7f0a0008;
    public final static int gridview_item_txt_line = 0x7f0a0009;
    public final static int gridview_num_columns = 0x7f0a000a;
    public final static int hide_password_duration = 0x7f0a000b;
    public final static int mtrl_badge_max_character_count = 0x7f0a000c;
    /**
     * mtrl_btn_anim_delay_ms (0x0d) sorts before mtrl_btn_anim_duration_ms (0x0e) because "de"
     * precedes "du". The mtrl_card_ pair at 0x12 and 0x13 follows the same rule.
     */
    public final static int mtrl_btn_anim_delay_ms = 0x7f0a000d;
    public final static int mtrl_btn_anim_duration_ms = 0x7f0a000e;
    public final static int mtrl_calendar_header_orientation = 0x7f0a000f;
    public final static int mtrl_calendar_selection_text_lines = 0x7f0a0010;
    public final static int mtrl_calendar_year_selector_span = 0x7f0a0011;
    public final static int mtrl_card_anim_delay_ms = 0x7f0a0012;
    public final static int mtrl_card_anim_duration_ms = 0x7f0a0013;
    public final static int mtrl_chip_anim_duration = 0x7f0a0014;
    public final static int mtrl_tab_indicator_anim_duration_ms = 0x7f0a0015;
    public final static int show_password_duration = 0x7f0a0016;
    public final static int status_bar_notification_info_maxnum = 0x7f0a0017;
    public final static int zm_config_long_meeting_id_format_type = 0x7f0a0018;
    public final static int zm_config_pmi_digits_for_pso = 0x7f0a0019;
    public final static int zm_content_max_images_each_line = 0x7f0a001a;
    public final static int zm_group_chat_topic_max_length = 0x7f0a001b;
    public final static int zm_qa_question_input_max_lines = 0x7f0a001c;
    public final static int zm_qa_question_show_max_lines = 0x7f0a001d;
    /**
     * zm_sip_ic_diable_alpha is the last entry at 0x7f0a001e. Its low half is 30, so entries 0
     * through 30 make thirty-one constants.
     */
    public final static int zm_sip_ic_diable_alpha = 0x7f0a001e;

    private R$integer() {
    }
}
