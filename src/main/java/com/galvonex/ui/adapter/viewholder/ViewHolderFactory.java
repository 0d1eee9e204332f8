/*
 * Creates the BaseCommonViewHolder subclass for a view type. It inflates that holder's layout from
 * the application context, without a parent view.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.LayoutInflater;

import com.melvenix.android.config.MelvenixApplication;
import com.aldemex.melvenix.client.R;

public class ViewHolderFactory {
    public static BaseCommonViewHolder create(int type) {
        BaseCommonViewHolder holder = null;
        // Type 0 gives a RoleViewHolder and type 1 a SimpleSettingViewHolder. Any other value
        // returns null, so callers must check the result.
        switch (type) {
            case 0: // ViewType.TYPE_ROLE
                holder = new RoleViewHolder(LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.role_select_item, null, false));
                break;
            case 1: // ViewType.TYPE_SIMPLE
                holder = new SimpleSettingViewHolder(LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.view_holder_simple_setting, null, false));
                break;
            default:
                break;
        }
        return holder;
    }

    public static class ViewType {
        /**
         * Each constant takes the counter's current value and then increments it, in declaration
         * order. So TYPE_ROLE is 0 and TYPE_SIMPLE is 1, which match the cases in create. A type
         * inserted earlier in the list would shift the later values.
         */
        private static int sNextType = 0;

        public static final int TYPE_ROLE = sNextType++;
        public static final int TYPE_SIMPLE = sNextType++;
    }
}
