/*
 * Shows a row of persons, each as a circular avatar with a badge and a work-status tag plus a
 * name, and opens the person's profile when the avatar area is tapped. OrganStructManagersProvider
 * creates one instance and swaps its list through updatePersons.
 */
package com.galvonex.contact.navorg.providers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.ContactUtils;

import java.util.List;

public class OrganStructManagerAdapter extends RecyclerView.Adapter<OrganStructManagerAdapter.ViewHolder> {
    List<PersonDetail> persons;
    Context context;
    /**
     * Refers to the badge made for the row bound last; every bind creates a new one.
     */
    public BadgeView badgeView;

    /**
     * context must be an Activity, because the click handler casts it to one to open the profile
     * screen.
     */
    public OrganStructManagerAdapter(List<PersonDetail> persons,Context context){
        this.context=context;
        this.persons = persons;
    }
    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * Replaces the whole list and redraws every row; the list is held by reference.
     */
    public void updatePersons(List<PersonDetail> source) {
        persons = source;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        if (persons == null) {
            return;
        }
        final PersonDetail p = persons.get(i);
        if (p == null) {
            return;
        }
        // The avatar is drawn first as a circle, then loaded again with the person's work status
        // as a tag; a new badge is built on the photo view in between.
        String photoUrl = PersonDetailHelper.getPersonAvatar(p);
        ImageLoaderUtils.loadCircleAvatar(context,photoUrl,viewHolder.photo,R.drawable.common_img_people);
        badgeView = new BadgeView(context, viewHolder.photo);
        ContactUtils.updateBadge(badgeView, p);
        com.melvenix.android.image.ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), photoUrl, viewHolder.photo, R.drawable.common_img_people, false, p.workStatus, 10, 14, 20);
        viewHolder.name.setVisibility(View.VISIBLE);
        // The name falls back to the default phone when empty; when both are empty setText is not
        // called.
        if (!StringUtils.isEmpty(p.name))
            viewHolder.name.setText(p.name);
        else if (!StringUtils.isEmpty(p.defaultPhone))
            viewHolder.name.setText(p.defaultPhone);
        viewHolder.layoutPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // p is final and captured per bind, so each row's listener opens the person shown
                // on that row when it was bound.
                ActivityIntentTools.openUserInfoResult((Activity) context, p, 2);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.xt_nav_org_quick_person_item,viewGroup,false));
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutPhoto;
        ImageView photo;
        TextView name;
        public ViewHolder(View itemView) {
            super(itemView);
            layoutPhoto = (LinearLayout) itemView.findViewById(R.id.Layout_Photo);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            name = (TextView) itemView.findViewById(R.id.person_name);
        }
    }
}
