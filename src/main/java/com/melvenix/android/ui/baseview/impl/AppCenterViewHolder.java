/*
 * Looks up every view of one app center row once and fills the badge area (free, bout and
 * authorization type) from a PortalModel. AppCenterAdapter2 sets the public fields directly and
 * calls bindModel for the badges.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.template.BaseViewHolder;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;

public class AppCenterViewHolder extends BaseViewHolder {
    public LinearLayout itemLayout;
    public ImageView logoImage;
    public TextView nameText;
    public LinearLayout labelLayout;
    public TextView deleteText;
    public TextView addText;
    public ImageView rightIcon;
    public View headLayout;
    public TextView typeText;
    public View bottomLine;

    /**
     * Container for the free and bout badges; it stays hidden unless at least one of them is
     * shown.
     */
    private View extraLayout;
    private View freeView;
    private View boutView;
    public View authTypeLayout;
    public TextView authTypeText;
    public ImageView authTypeIcon;

    public View clickableView;

    public AppCenterViewHolder(View convertView) {
        super(convertView);
        itemLayout = (LinearLayout) convertView.findViewById(R.id.app_center_list_item);
        logoImage = (ImageView) convertView.findViewById(R.id.app_center_list_item_logo);
        nameText = (TextView) convertView.findViewById(R.id.app_center_list_item_tv_name);
        labelLayout = (LinearLayout) convertView.findViewById(R.id.app_center_list_item_label);
        deleteText = (TextView) convertView.findViewById(R.id.app_center_list_item_tv_del);
        addText = (TextView) convertView.findViewById(R.id.app_center_list_item_tv_add);
        rightIcon = (ImageView) convertView.findViewById(R.id.app_center_list_item_right_icon);
        headLayout = convertView.findViewById(R.id.ll_head);
        typeText = (TextView) convertView.findViewById(R.id.tv_type);
        bottomLine = convertView.findViewById(R.id.bottom_line);
        clickableView = convertView.findViewById(R.id.view_clickable);

        // The free and bout badges are searched inside extraLayout and the auth texts inside the
        // included layout, so both containers must exist in the row layout or construction throws.
        extraLayout = convertView.findViewById(R.id.layout_app_extra);
        freeView = extraLayout.findViewById(R.id.tv_free);
        boutView = extraLayout.findViewById(R.id.tv_bout);
        authTypeLayout = convertView.findViewById(R.id.include_auth_type);
        authTypeText = (TextView) authTypeLayout.findViewById(R.id.tv_auth_type);
        authTypeIcon = (ImageView) authTypeLayout.findViewById(R.id.iv_auth_type);
    }

    /**
     * Does nothing for a null model, leaving the previous badges in place.
     */
    public void bindModel(PortalModel portalModel){
        if (null == portalModel) {
            return;
        }
        // Hides the container first and lets each badge turn it back on. Example: FIsFree 1 and
        // fIsBout false shows the container and the free badge and hides the bout badge; both
        // unset leaves the whole container hidden. The visibility checks skip calls that would not
        // change anything.
        if (extraLayout.getVisibility() != View.GONE) {
            extraLayout.setVisibility(View.GONE);
        }
        if (portalModel.FIsFree == 1) {
            if (extraLayout.getVisibility() != View.VISIBLE) {
                extraLayout.setVisibility(View.VISIBLE);
            }
            freeView.setVisibility(View.VISIBLE);
        } else {
            if (freeView.getVisibility() != View.GONE) {
                freeView.setVisibility(View.GONE);
            }
        }
        if (portalModel.fIsBout) {
            if (extraLayout.getVisibility() != View.VISIBLE) {
                extraLayout.setVisibility(View.VISIBLE);
            }
            boutView.setVisibility(View.VISIBLE);
        } else {
            if (boutView.getVisibility() != View.GONE) {
                boutView.setVisibility(View.GONE);
            }
        }

        // Type 1 and type 0 each show their own text and icon; any other value hides the auth
        // area.
        int authType = portalModel.authType;
        if (authType == 1) {
            authTypeLayout.setVisibility(View.VISIBLE);
            authTypeText.setText(R.string.app_auth_official);
            authTypeIcon.setImageResource(R.drawable.app_authed_official);
        } else if (authType == 0) {
            authTypeLayout.setVisibility(View.VISIBLE);
            authTypeText.setText(R.string.app_auth_yzj);
            authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            authTypeLayout.setVisibility(View.GONE);
        }
    }
}
