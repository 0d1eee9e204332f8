/*
 * Shows selected people as rows with an avatar and a name. Rows are inflated only when no view is
 * recycled, and the holder lives in the row's tag. The avatar URL is built from the person's photo
 * URL before it is loaded.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class PersonSelectAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as passed, so getCount and getView always read its current
     * contents.
     */
    private List<PersonDetail> persons;
    private Context context;


    public PersonSelectAdapter(Context context, List<PersonDetail> persons) {
        super();
        this.context = context;
        this.persons = persons;
        LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a person when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonViewHolder holder = null;
        // A new row builds and stores its holder; a recycled row reads it back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.act_selected_person_item, null);
            holder = new PersonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PersonViewHolder) convertView.getTag();
        }

        PersonDetail person = persons.get(position);
        // The photo URL is passed through appendSpecParam with 180, and the resulting URL is what
        // gets loaded.
        String url = ImageLoaderUtils.appendSpecParam(person.photoUrl, 180);
        ImageLoaderUtils.loadPeopleAvatar(context, url, holder.avatar);
        holder.nameView.setText(person.name);
        return convertView;
    }

    class PersonViewHolder {
        ImageView avatar;
        TextView nameView;

        public PersonViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            // The name view id comes from the vvsdk R class, not from the app's own R.
            nameView = (TextView) convertView.findViewById(com.aldemex.vvsdk.R.id.tv_user_name);
        }
    }
}
