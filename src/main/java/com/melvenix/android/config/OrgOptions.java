/*
 * Holds the organization-category labels as static strings and arrays, each read from string
 * resources by AppUtils.getString2 when the class is first loaded. The values therefore reflect
 * the language in effect at that moment and do not update after a later language change.
 */
package com.melvenix.android.config;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

public class OrgOptions {
    /**
     * A single top-level label, kept apart from the arrays of sub-items.
     */
    public static final String A_ENTERPRISE_IM = AppUtils.getString2(R.string.enterprise_im);
    public static final String B_COMMUNICATE = AppUtils.getString2(R.string.institutions_ext);
    /**
     * Ten industry labels; the array order is the order of the resource references listed here.
     */
    public static final String C_INDUSTRY[] = {
            AppUtils.getString2(R.string.it_industry_ext)
            , AppUtils.getString2(R.string.financial_industry_ext)
            , AppUtils.getString2(R.string.pro_industry_ext)
            , AppUtils.getString2(R.string.industry_1)
            , AppUtils.getString2(R.string.industry_2)
            , AppUtils.getString2(R.string.industry_3)
            , AppUtils.getString2(R.string.industry_4)
            , AppUtils.getString2(R.string.industry_5)
            , AppUtils.getString2(R.string.industry_6)
            , AppUtils.getString2(R.string.industry_7)
    };
    /**
     * Eleven labels read from the sydw_1 to sydw_11 resources, in that order.
     */
    public static final String D_SYDW[] = {
            AppUtils.getString2(R.string.sydw_1)
            , AppUtils.getString2(R.string.sydw_2)
            , AppUtils.getString2(R.string.sydw_3)
            , AppUtils.getString2(R.string.sydw_4)
            , AppUtils.getString2(R.string.sydw_5)
            , AppUtils.getString2(R.string.sydw_6)
            , AppUtils.getString2(R.string.sydw_7)
            , AppUtils.getString2(R.string.sydw_8)
            , AppUtils.getString2(R.string.sydw_9)
            , AppUtils.getString2(R.string.sydw_10)
            , AppUtils.getString2(R.string.sydw_11)
    };
    public static final String G_OTHER = AppUtils.getString2(R.string.other_org_ext);
    /**
     * Ten labels from the else_1 to else_10 resources, in that order.
     */
    public static final String OTHER_ITEMS[] = {
            AppUtils.getString2(R.string.else_1)
            , AppUtils.getString2(R.string.else_2)
            , AppUtils.getString2(R.string.else_3)
            , AppUtils.getString2(R.string.else_4)
            , AppUtils.getString2(R.string.else_5)
            , AppUtils.getString2(R.string.else_6)
            , AppUtils.getString2(R.string.else_7)
            , AppUtils.getString2(R.string.else_8)
            , AppUtils.getString2(R.string.else_9)
            , AppUtils.getString2(R.string.else_10)
    };
}
