/*
 * Binds a company contact's avatar and name into a row through one shared adapter that getInstance
 * re-attaches to each view passed in.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.template.BaseViewTemplate;

public class ContactUserAdapter extends BaseViewTemplate<CompanyContactUser, UserViewHolder> {

    

    private static ContactUserAdapter instance;

    /**
     * Creates the adapter once, then points it at the given view on every call; there is no reset,
     * so the instance lives for the process.
     */
    public static ContactUserAdapter getInstance(View view) {
        if (instance == null) {
            instance = new ContactUserAdapter();
        }
        instance.attachView(view);
        return instance;
    }

    /**
     * user must be non-null; the avatar loads through the application context, not the row's
     * context.
     */
    public void bindItem(int position, final CompanyContactUser user) {
        ImageLoaderUtils.loadPeopleAvatar(MelvenixApplication.getAppContext(), user.photoUrl, holder.avatarImage);
        holder.nameText.setText(user.name);
    }

    @Override
    public UserViewHolder createViewHolder(View convertView) {
        return new UserViewHolder(convertView);
    }
}
