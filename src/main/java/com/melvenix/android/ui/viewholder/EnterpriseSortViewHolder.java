/*
 * Caches the views of one app row in a sortable enterprise list and binds a PortalModel to its
 * corner tags and its auth badge. The constructor finds each view once, including the free and
 * bout tags inside the extra layout and the auth text and icon inside the auth layout, so both
 * containers must be present in the row. bindModel hides the extra layout first, then shows it
 * again if either tag applies, and picks the auth badge from authType. Other fields such as the
 * name, logo and drag icon are public for an adapter to fill.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;

public class EnterpriseSortViewHolder extends RecyclerView.ViewHolder{

    public View rootView;

    public LinearLayout itemLayout;

    public ImageView deleteIcon;

    public ImageView logoView;

    public TextView nameText;

    public LinearLayout labelLayout;

    public TextView addText;

    public ImageView dragIcon;

    public View bottomLine;

    public ImageView rightIcon;

    private View extraLayout;

    private View freeTag;

    private View boutTag;

    public View authLayout;

    public TextView authText;

    public ImageView authIcon;

    public EnterpriseSortViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;
        // Gives each row root the same fixed id, replacing any id set in the layout.
        itemView.setId(R.id.item_view_id);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.app_center_list_item);
        deleteIcon = (ImageView) itemView.findViewById(R.id.delete_item);
        logoView = (ImageView) itemView.findViewById(R.id.app_center_list_item_logo);
        nameText = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_name);
        labelLayout = (LinearLayout) itemView.findViewById(R.id.app_center_list_item_label);
        addText = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_add);
        dragIcon = (ImageView) itemView.findViewById(R.id.drag_item);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        rightIcon = (ImageView) itemView.findViewById(R.id.app_center_list_item_right_icon);

        // The nested lookups on extraLayout and authLayout throw a NullPointerException if those
        // containers are missing.
        extraLayout = itemView.findViewById(R.id.layout_app_extra);
        freeTag = extraLayout.findViewById(R.id.tv_free);
        boutTag = extraLayout.findViewById(R.id.tv_bout);

        authLayout = itemView.findViewById(R.id.include_auth_type);
        authText = (TextView) authLayout.findViewById(R.id.tv_auth_type);
        authIcon =  (ImageView)authLayout.findViewById(R.id.iv_auth_type);
    }

    public void bindModel(PortalModel portalModel){
        // A null model leaves the row as the last bind set it.
        if (portalModel == null) {
            return;
        }

        //先隐藏角标
        if (extraLayout.getVisibility() != View.GONE) extraLayout.setVisibility(View.GONE);

        // Only FIsFree equal to 1 shows the free tag. Each true branch shows extraLayout again, so
        // with FIsFree 0 and fIsBout false it stays hidden.
        if (portalModel.FIsFree == 1) {
            if (extraLayout.getVisibility() != View.VISIBLE) extraLayout.setVisibility(View.VISIBLE);
            freeTag.setVisibility(View.VISIBLE);
        } else {
            if (freeTag.getVisibility() != View.GONE) freeTag.setVisibility(View.GONE);
        }
        if (portalModel.fIsBout) {
            if (extraLayout.getVisibility() != View.VISIBLE) extraLayout.setVisibility(View.VISIBLE);
            boutTag.setVisibility(View.VISIBLE);
        } else {
            if (boutTag.getVisibility() != View.GONE) {
                boutTag.setVisibility(View.GONE);
            }
        }

        //认证内容
        if (portalModel.authType == 1) {
            authLayout.setVisibility(View.VISIBLE);
            authText.setText(R.string.app_auth_official);
            authIcon.setImageResource(R.drawable.app_authed_official);
        } else if (portalModel.authType == 0) {
            authLayout.setVisibility(View.VISIBLE);
            authText.setText(R.string.app_auth_yzj);
            authIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            // Any authType other than 1 or 0 hides the whole auth block; its text and icon keep
            // their last values but are not shown.
            authLayout.setVisibility(View.GONE);
        }
    }
}
