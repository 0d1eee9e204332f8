package com.melvenix.android.ui.template;

import android.view.View;

/**
 * The views of one row or section, looked up once from its root view by the subclass.
 */
public abstract class BaseViewHolder {
    public final View convertView;

    public BaseViewHolder(View convertView) {
        this.convertView = convertView;
    }
}
