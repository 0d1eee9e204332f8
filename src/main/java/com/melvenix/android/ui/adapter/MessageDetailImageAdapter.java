package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.DataHolder;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;

import java.util.List;

/**
 * The member grid of a direct-message thread: a cell per member (avatar and name), then the add
 * cell and, for the owner, the delete cell. In delete mode each member cell shows a minus badge.
 * A click on any cell goes to the listener, with the cell's holder (and so its position) as the
 * view's tag.
 */
public class MessageDetailImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<DataHolder> datas;
    private View.OnClickListener listener;
    private boolean del;

    public MessageDetailImageAdapter(Context context, List<DataHolder> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public boolean isDel() {
        return del;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Private_Detail_UserViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_image_header_item, null);
            holder = new Private_Detail_UserViewHolder();
            holder.portraitView = (ImageView) convertView.findViewById(R.id.portrait);
            holder.delIcon = (ImageView) convertView.findViewById(R.id.is_finish_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.screen_name);
            convertView.setTag(holder);
        } else {
            holder = (Private_Detail_UserViewHolder) convertView.getTag();
        }
        holder.position = position;
        DataHolder data = datas.get(position);
        if (data.type == 0 && data.user != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(data.user.screenName);
            ImageLoaderUtils.loadCircleAvatar(context, data.user.profileImageUrl, holder.portraitView,
                    R.drawable.common_img_people);
            holder.delIcon.setImageResource(R.drawable.detail_icon_minus);
            holder.delIcon.setVisibility(del ? View.VISIBLE : View.GONE);
        } else {
            holder.nameView.setVisibility(View.GONE);
            holder.delIcon.setVisibility(View.GONE);
            holder.portraitView.setImageResource(data.type == 1 ? R.drawable.icon_group_person_add
                    : R.drawable.icon_del_contact);
        }
        convertView.setOnClickListener(listener);
        return convertView;
    }

    public static class Private_Detail_UserViewHolder {
        public int position;
        public ImageView portraitView;
        public ImageView delIcon;
        public TextView nameView;
    }
}
