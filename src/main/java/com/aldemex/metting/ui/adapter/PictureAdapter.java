/*
 * Feeds the participant avatars shown during a meeting and limits the display to 18 cells.
 * setPersons replaces the adapter's own list and refreshes; when more than 18 people are present,
 * the last cell shows the total count instead of an avatar.
 */
package com.aldemex.metting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议中 头像adapter
 */
public class PictureAdapter extends BaseAdapter {

    /**
     * Owned copy of the participants; setPersons replaces its contents rather than the reference.
     */
    private List<PersonDetail> persons = new ArrayList<>();

    public PictureAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument makes addAll throw NullPointerException; an empty list clears the view.
     */
    public void setPersons(List<PersonDetail> persons) {
        this.persons.clear();
        this.persons.addAll(persons);
        notifyDataSetChanged();
    }

    private Context context;

    @Override
    public int getCount() {
        if (persons != null) {
            // Caps the visible cells at 18: with 25 persons getCount returns 18, with 5 it returns
            // 5.
            if (persons.size() <= 18)
                return persons.size();
            else
                return 18;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PictureViewHolder();
            // Inflated without a parent; the holder is kept in the view's tag so recycled cells
            // skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.picture_item, null);
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.iv_my_portrait);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_all_persons_count);
            viewHolder.countLayout = (RelativeLayout) convertView.findViewById(R.id.rl_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PictureViewHolder) convertView.getTag();
        }
        // Cell 17 is the 18th and last visible cell and becomes a counter only when the list
        // overflows: 25 persons show 17 avatars and "25", while exactly 18 show 18 avatars.
        if (position == 17 && persons.size() > 18) {
            viewHolder.countLayout.setVisibility(View.VISIBLE);
            viewHolder.portrait.setVisibility(View.GONE);
            viewHolder.countText.setText("" + persons.size());
        } else {
            viewHolder.countLayout.setVisibility(View.GONE);
            viewHolder.portrait.setVisibility(View.VISIBLE);
            // The size parameter 180 is appended to the photo URL, which then loads with rounded
            // corners and the default user picture as placeholder.
            String appendSpecParam = ImageLoaderUtils.appendSpecParam(persons.get(position).photoUrl, 180);
            ImageLoaderUtils.loadRoundedCorners(context, appendSpecParam, viewHolder.portrait, R.drawable.common_img_userpic_normal, false, 100);
        }
        return convertView;
    }

    class PictureViewHolder {
        public ImageView portrait;
        public TextView countText;
        public RelativeLayout countLayout;
    }

}
