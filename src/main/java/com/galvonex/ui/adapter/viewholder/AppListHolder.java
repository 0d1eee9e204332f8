/*
 * Holds the RecyclerView found under rv_app_list in the given view, looked up once when the holder
 * is built.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class AppListHolder {
    public RecyclerView appList;

    public AppListHolder(View view) {
        appList = view.findViewById(R.id.rv_app_list);
    }
}
