/*
 * Binds a list of MenuItem2 entries to rows of the pop_groupfile_item layout. A row shows the
 * item's title with an optional icon, or, for a null entry or one titled "header", the signed-in
 * user's screen name and profile picture from UserPrefs. Rows are recycled through a
 * GroupFileViewHolder kept as the view tag, and every row sets its red dot from the item's
 * showRedDot flag.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.util.ImageRotationUtil;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;

public class GroupFileAdapter extends BaseAdapter {

    /**
     * Caches the three child views found once per inflated row, so recycled rows skip
     * findViewById.
     */
    public static class GroupFileViewHolder {
        public ImageView portrait;
        public TextView username;
        public View redCircle;
    }

    private Context context;
    private ArrayList<MenuItem2> items;
    private LayoutInflater inflater;

    public GroupFileAdapter(Context context, ArrayList<MenuItem2> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count follows the list passed to the constructor, which is kept by reference rather
        // than copied.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, final View v, final ViewGroup viewgroup) {
        GroupFileViewHolder holder;
        final int pos = i;
        View view = null;
        // A null convertView means there is no row to recycle, so a fresh one is inflated and its
        // holder attached as the tag; otherwise the holder stored on the recycled view is reused.
        if (v == null) {
            view = inflater.inflate(R.layout.pop_groupfile_item, null);
            holder = new GroupFileViewHolder();
            holder.username = (TextView) view.findViewById(R.id.popup_username);
            holder.portrait = (ImageView) view.findViewById(R.id.popup_portrait);
            holder.redCircle = view.findViewById(R.id.red_circle);
            view.setTag(holder);
        } else {
            view = v;
            holder = (GroupFileViewHolder) v.getTag();
        }

        final MenuItem2 od = items.get(pos);
        // Null entries fall into the header branch, and the red-dot check below treats them
        // as having no red dot.
        if (od != null && !od.title.toString().equals("header")) {
            holder.username.setText(od.title);
            holder.username.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            if (null == od.icon) {
                holder.portrait.setVisibility(View.GONE);
                // With no icon the portrait is hidden and the title is centred, overriding the
                // left alignment set just above.
                holder.username.setGravity(Gravity.CENTER);
            } else {
                holder.portrait.setVisibility(View.VISIBLE);
                holder.portrait.setImageDrawable(od.icon);
            }
        } else {
            User person = UserPrefs.getUser();
            // The header image URL is the profile URL run through appendSpec180Param with
            // "_roundcorner" appended, and common_img_people is passed as the placeholder
            // resource.
            String url = ImageRotationUtil.appendSpec180Param(person.profileImageUrl);
            String finalurl = url + "_roundcorner";
            holder.username.setText(person.screenName);
            ImageLoaderUtils.loadImageWithFade(context, finalurl, holder.portrait, R.drawable.common_img_people);
        }
        // Visibility is set in both branches because a recycled row keeps whatever state it was
        // last given.
        if (od != null && od.showRedDot) {
            holder.redCircle.setVisibility(View.VISIBLE);
        } else {
            holder.redCircle.setVisibility(View.GONE);
        }
        return view;
    }

}
