/*
 * Gives each animator resource an int ID: twenty in all, from 0x7f020000 at
 * design_appbar_state_list_animator to 0x7f020013 at mtrl_fab_transformation_sheet_expand_spec,
 * one step per line in name order. These are the kind of IDs that loaders such as AnimatorInflater
 * take. The view-animation IDs in R$anim use the high half 0x7f01 instead of 0x7f02.
 */
package com.melvenix.client;

public final class R$animator {
    public final static int design_appbar_state_list_animator = 0x7f020000;
    public final static int design_fab_hide_motion_spec = 0x7f020001;
    public final static int design_fab_show_motion_spec = 0x7f020002;
    /**
     * The four linear_indeterminate_ entries take consecutive values 0x03 to 0x06, because line1
     * sorts before line2 and head sorts before tail.
     */
    public final static int linear_indeterminate_line1_head_interpolator = 0x7f020003;
    public final static int linear_indeterminate_line1_tail_interpolator = 0x7f020004;
    public final static int linear_indeterminate_line2_head_interpolator = 0x7f020005;
    public final static int linear_indeterminate_line2_tail_interpolator = 0x7f020006;
    public final static int mtrl_btn_state_list_anim = 0x7f020007;
    public final static int mtrl_btn_unelevated_state_list_anim = 0x7f020008;
    public final static int mtrl_card_state_list_anim = 0x7f020009;
    public final static int mtrl_chip_state_list_anim = 0x7f02000a;
    public final static int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7f02000b;
    public final static int mtrl_extended_fab_change_size_expand_motion_spec = 0x7f02000c;
    public final static int mtrl_extended_fab_hide_motion_spec = 0x7f02000d;
    public final static int mtrl_extended_fab_show_motion_spec = 0x7f02000e;
    public final static int mtrl_extended_fab_state_list_animator = 0x7f02000f;
    public final static int mtrl_fab_hide_motion_spec = 0x7f020010;
    public final static int mtrl_fab_show_motion_spec = 0x7f020011;
    public final static int mtrl_fab_transformation_sheet_collapse_spec = 0x7f020012;
    public final static int mtrl_fab_transformation_sheet_expand_spec = 0x7f020013;

    /**
     * The private constructor keeps the class from being instantiated, so it only holds static
     * constants.
     */
    private R$animator() {
    }
}
