/*
 * Supplies task executor rows, each with a circular avatar, a screen name and a finish mark shown
 * when that executor has finished. An entry with no user, or a user with a blank id, is drawn as a
 * "more" icon with the name and mark hidden. Rows are recycled through a holder kept in the view's
 * tag. The padding from setItemPadding is applied only when a row is first inflated.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.Task;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.aldemex.melvenix.client.R;

import java.util.List;

/**
 * 任务执行者列表(已完成在执行者旁有对号)
 *
 * @ClassName: ExecutorAdapter
 */
public class ExecutorAdapter extends BaseAdapter {
    private List<Task.Executor> executors;

    public String filterText = "";

    private Context context;

    /**
     * Horizontal padding in pixels for the row root. Set it before the list creates rows, since
     * recycled rows keep the padding they were inflated with.
     */
    public int itemPadding;

    public ExecutorAdapter(Context context, List<Task.Executor> executors) {
        this.context = context;
        this.executors = executors;

    }

    public void setExecutors(List<Task.Executor> excutors) {
        this.executors = excutors;
    }

    public void setItemPadding(int padding) {
        this.itemPadding = padding;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested from getItem or getView.
        return executors == null ? 0 : executors.size();
    }

    @Override
    public Object getItem(int position) {
        return executors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExecutorViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout_ attributes on the layout's root element are
            // not applied and the container supplies its own layout params.
            convertView = inflater.inflate(R.layout.user_image_header_item, null);
            holder = new ExecutorViewHolder();
            holder.rootView = convertView.findViewById(R.id.root);
            holder.portraitView = (ImageView) convertView.findViewById(R.id.portrait);
            holder.finishIcon = (ImageView) convertView.findViewById(R.id.is_finish_icon);
            holder.screenNameView = (TextView) convertView.findViewById(R.id.screen_name);
            holder.rootView.setPadding(itemPadding, 0, itemPadding, 0);
            convertView.setTag(holder);
        } else {
            holder = (ExecutorViewHolder) convertView.getTag();
        }
        // Binding happens only when the parent currently holds exactly position children, that is,
        // when this row follows all earlier ones. On any other call the view is returned showing
        // whatever it last held.
        if (parent.getChildCount() == position) {
            // A missing entry or a missing user is shown as the "more" tile: name and finish mark
            // hidden, detail_icon_more as the picture.
            if (executors.get(position) == null || executors.get(position).user == null) {
                holder.screenNameView.setVisibility(View.GONE);
                holder.portraitView.setImageResource(R.drawable.detail_icon_more);
                holder.finishIcon.setVisibility(View.GONE);
            } else {
                // The finish mark is set in both branches so a recycled row does not keep the
                // previous executor's state.
                if (executors.get(position).isFinish) {
                    holder.finishIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.finishIcon.setVisibility(View.GONE);
                }
                holder.screenNameView.setVisibility(View.VISIBLE);
                holder.screenNameView.setText(executors.get(position).user.screenName);
                // With a non-blank id, the holder records that id. The profile image URL is passed
                // through appendSpecParam with 180 and then loaded as a circle, with
                // common_img_people as the placeholder.
                if (!MediaUtils.isBlank(executors.get(position).user.getId())) {
                    holder.userId = executors.get(position).user.getId();
                    String profileImageUrl = ImageLoaderUtils
                            .appendSpecParam(executors.get(position).user.profileImageUrl, 180);
                    ImageLoaderUtils.loadCircleAvatar(context, profileImageUrl, holder.portraitView,
                            R.drawable.common_img_people);
                } else {
                    holder.screenNameView.setVisibility(View.GONE);
                    holder.portraitView.setImageResource(R.drawable.detail_icon_more);
                    holder.finishIcon.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    public class ExecutorViewHolder {
        public View rootView;

        public String userId;

        public ImageView portraitView;

        public ImageView finishIcon;

        public TextView screenNameView;

    }

}
