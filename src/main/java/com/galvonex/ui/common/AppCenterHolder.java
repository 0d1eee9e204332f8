/*
 * Looks up and keeps the child views of an inflated app-center list row, so callers fill the row
 * through public fields instead of repeated findViewById calls. The constructor resolves every
 * view once from the given root. The extra and auth child views are searched inside their own
 * container views, so those containers must exist in the layout. applyAttributes does nothing, so
 * XML attributes have no effect on this holder.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.global.resources.ResourceIds;

public class AppCenterHolder extends BaseHolder {
    public LinearLayout itemLayout;
    public ImageView logoView;
    public TextView nameText;
    public LinearLayout labelLayout;
    public TextView deleteText;
    public TextView addText;
    public ImageView rightIcon;

    //header item
    public View headLayout;
    public TextView typeText;
    public View bottomLine;

    public View clickableView;

    //extra
    public View extraLayout;
    public View freeText;
    public View boutText;

    //auth
    public View authTypeLayout;
    public TextView authTypeText;
    public ImageView authTypeIcon;

    /**
     * The view must be the inflated app-center row; CommonListItem passes the layout it inflated
     * for APP_CENTER mode. A view whose id matches but whose type differs from the cast throws
     * ClassCastException.
     */
    public AppCenterHolder(Context context, View view) {
        super(context);
        itemLayout = (LinearLayout) view.findViewById(ResourceIds.app_center_list_item);
        logoView = (ImageView) view.findViewById(ResourceIds.app_center_list_item_logo);
        nameText = (TextView) view.findViewById(ResourceIds.app_center_list_item_tv_name);
        labelLayout = (LinearLayout) view.findViewById(ResourceIds.app_center_list_item_label);
        deleteText = (TextView) view.findViewById(ResourceIds.app_center_list_item_tv_del);
        addText = (TextView) view.findViewById(ResourceIds.app_center_list_item_tv_add);
        rightIcon = (ImageView) view.findViewById(ResourceIds.app_center_list_item_right_icon);

        //header item
        headLayout = view.findViewById(ResourceIds.ll_head);
        typeText = (TextView) view.findViewById(ResourceIds.tv_type);
        bottomLine = view.findViewById(ResourceIds.bottom_line);

        clickableView = view.findViewById(ResourceIds.view_clickable);

        //extra
        extraLayout = view.findViewById(ResourceIds.layout_app_extra);
        // These lookups run inside extraLayout rather than the whole row, so a layout without
        // layout_app_extra throws NullPointerException here.
        freeText = extraLayout.findViewById(ResourceIds.tv_free);
        boutText = extraLayout.findViewById(ResourceIds.tv_bout);

        //auth
        authTypeLayout = view.findViewById(ResourceIds.include_auth_type);
        // As with the extra views, a missing include_auth_type container makes this lookup throw
        // NullPointerException.
        authTypeText = (TextView) authTypeLayout.findViewById(ResourceIds.tv_auth_type);
        authTypeIcon = (ImageView) authTypeLayout.findViewById(ResourceIds.iv_auth_type);
    }

    /**
     * CommonListItem calls this right after construction, so the empty body means XML attributes
     * never reach this holder.
     */
    @Override
    public void applyAttributes(AttributeSet attrs) {
    }
}
