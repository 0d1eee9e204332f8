/*
 * Holds the IDs of forty array resources, numbered 0x7f030000 to 0x7f030027 in name order. An ID
 * only names an array. Its string or integer items are read at run time through Resources, for
 * example with getStringArray or getIntArray, so neither the elements nor their count appear in
 * this class.
 */
package com.melvenix.client;

public final class R$array {
    /**
     * branch_integer_array and branch_string_array differ only after "branch_", and 'i' sorts
     * before 's', so they get 0x00 and 0x01. trunk_integer_array and trunk_string_array follow the
     * same rule at 0x1c and 0x1d.
     */
    public final static int branch_integer_array = 0x7f030000;
    public final static int branch_string_array = 0x7f030001;
    public final static int chinese_week_string_array = 0x7f030002;
    public final static int country_codes = 0x7f030003;
    /**
     * Mixed-case names stay in the same character order: documentType lands at 0x04, between
     * country_codes at 0x03 and guide_desc at 0x05.
     */
    public final static int documentType = 0x7f030004;
    public final static int guide_desc = 0x7f030005;
    public final static int guide_title = 0x7f030006;
    public final static int lunar_first_of_month = 0x7f030007;
    public final static int lunar_str = 0x7f030008;
    public final static int menu_extgroup_chat_voicemeeting = 0x7f030009;
    public final static int menu_mark = 0x7f03000a;
    public final static int menu_mark_low = 0x7f03000b;
    public final static int menu_muti_chat_livemeeting = 0x7f03000c;
    public final static int menu_muti_chat_voicemeeting = 0x7f03000d;
    public final static int month_string_array = 0x7f03000e;
    public final static int musicType = 0x7f03000f;
    public final static int npv_lunar_day_with_measure_hint = 0x7f030010;
    public final static int npv_lunar_month_without_measure_hint = 0x7f030011;
    public final static int npv_lunar_year_without_measure_hint = 0x7f030012;
    public final static int pictureType = 0x7f030013;
    public final static int search_in_group_tab_array = 0x7f030014;
    public final static int search_main_et_hint_array = 0x7f030015;
    public final static int search_main_et_hint_array_feature = 0x7f030016;
    public final static int search_main_tab_array = 0x7f030017;
    public final static int solar_festival = 0x7f030018;
    public final static int solar_term = 0x7f030019;
    public final static int special_festivals = 0x7f03001a;
    public final static int tradition_festival = 0x7f03001b;
    public final static int trunk_integer_array = 0x7f03001c;
    public final static int trunk_string_array = 0x7f03001d;
    public final static int videoType = 0x7f03001e;
    public final static int week_string_array = 0x7f03001f;
    public final static int year_view_week_string_array = 0x7f030020;
    /**
     * The seven zm_ entries close the table at 0x21 through 0x27. Because a name sorts before any
     * longer name that starts with it, each _entry_values array sits exactly one above its _entry
     * array: 0x23 and 0x24 for three choices, 0x26 and 0x27 for two.
     */
    public final static int zm_empty_array_51221 = 0x7f030021;
    public final static int zm_mdm_three_choice_able_entry_51221 = 0x7f030022;
    public final static int zm_mdm_three_choice_entry_51221 = 0x7f030023;
    public final static int zm_mdm_three_choice_entry_values_51221 = 0x7f030024;
    public final static int zm_mdm_two_choice_able_entry_51221 = 0x7f030025;
    public final static int zm_mdm_two_choice_entry_51221 = 0x7f030026;
    public final static int zm_mdm_two_choice_entry_values_51221 = 0x7f030027;

    private R$array() {
    }
}
