/*
 * Shows a list of CompanyContact entries. New rows are inflated from act_find_company_item, and
 * view lookup and binding are delegated to CompanyViewHolder.getHolder and bindItem. The list is
 * kept by reference, so the caller changes it and then notifies the adapter.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.baseview.impl.CompanyViewHolder;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class CompanyAdapter extends android.widget.BaseAdapter {

    private LayoutInflater inflater;
    private List<CompanyContact> companies;

    public CompanyAdapter(Context context, List<CompanyContact> companies) {
        inflater = LayoutInflater.from(context);
        this.companies = companies;
    }

    @Override
    public CompanyContact getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // The list must be non-null: getCount, getItem and getView use it without a check.
        return companies.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView is inflated. A recycled row goes straight to
        // CompanyViewHolder, which gets the position along with the item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_find_company_item, null);
        }
        CompanyViewHolder holder = CompanyViewHolder.getHolder(convertView);
        holder.bindItem(position, companies.get(position));
        return convertView;
    }

}
