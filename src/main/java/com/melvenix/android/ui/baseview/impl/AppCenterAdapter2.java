/*
 * Binds one app group into an app center list row: logo, name, tags, badges, a section header, and
 * either an arrow or an add/open button. The adapter lives in the row view's tag, so obtain and
 * inflateView reuse one adapter per row view. Callers pass context and the editable flag through
 * obtain, and call setPreviousItem before bindItem so the header decision can compare with the row
 * above. Taps on the add button go to AppItemClickListener, whose callbacks report back through
 * itemListener.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melvenix.android.data.prefs.PrivateCloudHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.template.BaseViewTemplate;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PortalAppGroup;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

public class AppCenterAdapter2 extends BaseViewTemplate<PortalAppGroup, AppCenterViewHolder> {
    /**
     * Reuses the adapter stored in the view's tag, or creates and stores one; context and editable
     * are overwritten on every call, so the latest caller's values win.
     */
    public static AppCenterAdapter2 obtain(Context context, View view, boolean editable) {
        AppCenterAdapter2 adapter = ((AppCenterAdapter2) view.getTag(R.id.tag_base_view_template_id));
        if (adapter == null) {
            adapter = new AppCenterAdapter2();
            adapter.attachView(view);
            view.setTag(R.id.tag_base_view_template_id, adapter);
        }
        adapter.context = context;
        adapter.editable = editable;
        return adapter;
    }

    /**
     * Ignores its argument and always returns the same string resource, so every section header
     * shows the same label.
     */
    public static String getTypeLabel(PortalAppGroup portalAppGroup) {
        return AppHelper.getString3(R.string.ext_192);
    }

    /**
     * A view whose id is the row root id is reused as is; any other or null view is replaced by a
     * freshly inflated row with a new adapter in its tag. Context stays unset here until obtain is
     * called on that view.
     */
    public static View inflateView(Context context, View view) {
        if (view != null && view.getId() == R.id.app_center_list_item) {
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.fag_app_center_list_item_new, null);
            BaseViewTemplate<PortalAppGroup, AppCenterViewHolder> adapter = new AppCenterAdapter2();
            adapter.attachView(view);
            view.setTag(R.id.tag_base_view_template_id, adapter);
        }
        return view;
    }

    private Context context;
    /**
     * Group shown in the row above; bindItem compares its type_from to decide whether this row
     * starts a new section.
     */
    private PortalAppGroup previousItem = null;
    OnItemActionListener itemListener;
    private boolean editable = true;

    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPreviousItem(PortalAppGroup previousItem) {
        this.previousItem = previousItem;
    }

    public void bindItem(final int position, final PortalAppGroup portalAppGroup) {
        // Only the first app of the group is shown; an empty apps list throws here, and a null
        // first entry leaves the row unbound.
        final PortalModel item = portalAppGroup.apps.get(0);
        if (item == null) {
            return;
        }
        ImageLoaderUtils.loadImageWithDefault(context, item.getAppLogo(), holder.logoImage, R.drawable.app_img_app_normal);
        holder.nameText.setText(item.getAppName());
        AppOperationUtil.bindCommonTags(context, holder, item.getTags(), item.getAppNote());

        holder.bindModel(item);

        // Rows are reused, so visibility is reset before the editable branch decides the final
        // state.
        holder.addText.setVisibility(View.GONE);
        holder.deleteText.setVisibility(View.GONE);
        holder.rightIcon.setVisibility(View.VISIBLE);

        if(editable) {
            holder.addText.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.VISIBLE);
        } else {
            holder.addText.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
            // Status 0 and 3 share one style and 1 and 2 share the other; any other value leaves
            // the text and colors from the row's previous binding.
            switch (item.reqStatus) {
                case 0: {
                    holder.addText.setText(R.string.ext_170);
                    holder.addText.setTextColor(itemView.getContext().getResources().getColor(R.color.fc6));
                    holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
                }
                break;
                case 1:
                case 2: {
                    holder.addText.setText(R.string.ext_171);
                    holder.addText.setTextColor(itemView.getContext().getResources().getColor(R.color.fc2));
                    holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                }
                break;
                case 3: {
                    holder.addText.setText(R.string.ext_170);
                    holder.addText.setTextColor(itemView.getContext().getResources().getColor(R.color.fc6));
                    holder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
                }
                break;
            }
            holder.addText.setOnClickListener(new AppItemClickListener(this, item, position));
        }

        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.headLayout.setVisibility(View.GONE);
        holder.typeText.setText(getTypeLabel(portalAppGroup));
        // A header shows at position 0 or when type_from changes. Example: previous type_from 1
        // and current 2 shows the header and hides the bottom line; equal values keep the line and
        // no header. A null previousItem hides the header for every row after the first.
        if(position == 0){
            holder.typeText.setText(getTypeLabel(portalAppGroup));
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);

        }else if(previousItem != null && previousItem.type_from != portalAppGroup.type_from){
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
            holder.typeText.setText(getTypeLabel(portalAppGroup));
        }

        holder.clickableView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The detail screen opens only when context is an Activity; the event logs one of
                // two labels chosen by isPrivateCloudSpace().
                if (context instanceof Activity) {
                    SigninEventTracker.logPair("app_detail_open", PrivateCloudHelper.isPrivateCloudSpace() ? "应用管理员"
                            : "普通用户");
                    ActivityIntentTools.openAppDetail((Activity) context, item);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public AppCenterViewHolder createViewHolder(View convertView) {
        return new AppCenterViewHolder(convertView);
    }

}
