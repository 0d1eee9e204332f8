/*
 * Shows a list of PhonePeople as rows with an avatar and a name. getView inflates
 * act_selected_person_item only when there is no row to recycle and keeps the looked-up views in a
 * PersonViewHolder stored as the tag. It rebinds the photo and the name from the list on every
 * call.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class SelectedPersonAdapter  extends BaseAdapter{
    private Context context;

    private List<PhonePeople> people;


    public SelectedPersonAdapter(Context context, List<PhonePeople> people) {
        this.context = context;
        this.people = people;
        LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int i) {
        return people.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        PersonViewHolder viewHolder;
        // A null view means there is no row to recycle, so a new one is inflated and tagged;
        // otherwise the tagged holder is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.act_selected_person_item, null);
            viewHolder = new PersonViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PersonViewHolder) view.getTag();
        }

        PhonePeople p = people.get(position);
        // A spec parameter with the value 180 is appended to the photo URL before the URL reaches
        // loadPeopleAvatar.
        String photo = ImageLoaderUtils.appendSpecParam(p.photourl, 180);
        ImageLoaderUtils.loadPeopleAvatar(context, photo, viewHolder.avatar);
        viewHolder.nameText.setText(p.getName());

        return view;
    }

    class PersonViewHolder {
        ImageView avatar;

        TextView nameText;

        public PersonViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
            // The name view id comes from the com.aldemex.vvsdk resource class, not from the app's
            // own R.
            nameText=(TextView) view.findViewById(com.aldemex.vvsdk.R.id.tv_user_name);
        }
    }
}
