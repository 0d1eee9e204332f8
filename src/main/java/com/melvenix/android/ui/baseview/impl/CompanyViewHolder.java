package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;

/**
 * A company row of a company list (act_find_company_item): the company's logo, name and member
 * count, bound like the rows of MyCompanyAdapter. The holder is kept in the row's tag.
 */
public class CompanyViewHolder {

    private final ImageView logoView;
    private final TextView nameView;
    private final TextView memberCountView;

    private CompanyViewHolder(View row) {
        logoView = (ImageView) row.findViewById(R.id.my_company_item_iv_logo);
        nameView = (TextView) row.findViewById(R.id.my_company_item_tv_result);
        memberCountView = (TextView) row.findViewById(R.id.tv_member_count);
    }

    /** The holder of the row, made on first use. */
    public static CompanyViewHolder getHolder(View row) {
        Object tag = row.getTag();
        if (tag instanceof CompanyViewHolder) {
            return (CompanyViewHolder) tag;
        }
        CompanyViewHolder holder = new CompanyViewHolder(row);
        row.setTag(holder);
        return holder;
    }

    public void bindItem(int position, CompanyContact company) {
        ImageLoaderUtils.loadAppIconDefault(logoView.getContext(), company.networkPhotoUrl, logoView,
                R.drawable.changeteam_tip_placeholder);
        nameView.setText(company.networkName);
        memberCountView.setText(company.usercount);
        memberCountView.setVisibility(company.usercount == null || company.usercount.length() == 0
                ? View.GONE : View.VISIBLE);
    }
}
