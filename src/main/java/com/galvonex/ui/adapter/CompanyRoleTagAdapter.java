/*
 * Supplies a list widget with one row per role tag, showing the role name on the left and its
 * person count on the right. Rows are inflated from a shared single-line item layout and recycled
 * through a holder kept in the view's tag, so each getView call rebinds every field it uses. The
 * constructor keeps the caller's list by reference, so later changes to it appear after the host
 * calls notifyDataSetChanged.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.List;

public class CompanyRoleTagAdapter extends BaseAdapter {

    /**
     * Backing list held by reference; getCount, getItem and getView all index it directly, so it
     * must not be null.
     */
    List<CompanyRoleTagInfo> roles;
    Context context;

    public CompanyRoleTagAdapter(Context context, List<CompanyRoleTagInfo> roles) {
        this.roles = roles;
        this.context = context;
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position and not the role when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder2 = null;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views cached in a holder; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.v8_single_list_item, parent, false);
            holder2 = new ViewHolder2(convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }

        holder2.leftText.setText(roles.get(position).getRolename());
        // The icon and center text are hidden on every bind because this shared layout has them,
        // and only the left and right texts are used here.
        holder2.leftIcon.setVisibility(View.GONE);
        holder2.centerText.setVisibility(View.GONE);
        // An empty count clears the right text explicitly, so a recycled row does not keep the
        // previous role's count.
        if (StringUtils2.isEmpty(roles.get(position).getPersonCount())) {
            holder2.rightText.setText("");
        } else {
            holder2.rightText.setText(roles.get(position).getPersonCount());
        }
        return convertView;
    }

    /**
     * Caches the findViewById results for one row; rightArrow is looked up here but getView never
     * changes it.
     */
    class ViewHolder2 {
        ImageView leftIcon;
        ImageView rightArrow;
        TextView leftText;
        TextView centerText;
        TextView rightText;

        public ViewHolder2(View view) {
            leftIcon = (ImageView) view.findViewById(R.id.left_icon);
            rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
            leftText = (TextView) view.findViewById(R.id.left_text);
            centerText = (TextView) view.findViewById(R.id.center_text);
            rightText = (TextView) view.findViewById(R.id.right_text);
        }
    }
}
