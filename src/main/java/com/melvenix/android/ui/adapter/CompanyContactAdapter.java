/*
 * Lists CompanyContactUser entries from the given list. Each row is inflated only when no view is
 * recycled, and all binding is delegated to the ContactUserAdapter instance obtained for that row
 * view.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.ui.baseview.impl.ContactUserAdapter;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class CompanyContactAdapter extends BaseAdapter {

    private List<CompanyContactUser> users;
    private LayoutInflater inflater;

    public CompanyContactAdapter(Context context, List<CompanyContactUser> users) {
        // The caller's list object is kept as passed, so the rows follow later changes to it once
        // the adapter is notified.
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_find_company_item_user_item, null);
        }
        // The row view is handed to getInstance again on every bind, recycled or new.
        ContactUserAdapter.getInstance(convertView).bindItem(position, users.get(position));
        return convertView;
    }

}
