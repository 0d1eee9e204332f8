/*
 * Holds and fills the views of one app row in a search result list that mixes result types.
 * bindItem is the entry point: it fills the logo, name, tags, auth badge and profile text, styles
 * the add button by user role and by the portal's order and open state, and compares searchType
 * with the neighbouring items to decide on the section header, the "more" footer and the divider.
 * Only for app managers does the add button get an AppClickListener, and the footer posts an
 * IndexHolder on the EventBus. Views are looked up once in the constructor and reused when the row
 * is recycled, so binds set visibility in both branches.
 */
package com.galvonex.search.other.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.search.home.model.IndexHolder;

import org.greenrobot.eventbus.EventBus;

public class SearchAppViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout itemLayout;
    public ImageView logo;
    public TextView name;
    public TextView detail;
    public LinearLayout labelLayout;
    public TextView deleteButton;
    public TextView addButton;
    public ImageView moreIcon;

    public View headView;
    public View footerMore;
    public TextView typeText;
    public View bottomLine;
    public View clickableView;
    public View officialView;
    public TextView authText;
    public TextView payText;
    public TextView freeText;
    public View authTypeView;
    public TextView authTypeText;
    public ImageView authTypeIcon;
    public View divider;
    public ImageView rightIcon;


    /**
     * authTypeText and authTypeIcon are looked up inside authTypeView, so the item layout must
     * contain R.id.include_auth_type or those lookups throw a NullPointerException.
     */
    public SearchAppViewHolder(View itemView) {
        super(itemView);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.app_center_list_item);
        logo = (ImageView) itemView.findViewById(R.id.app_center_list_item_logo);
        name = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_name);
        detail = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_detail);
        labelLayout = (LinearLayout) itemView.findViewById(R.id.app_center_list_item_label);
        deleteButton = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_del);
        addButton = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_add);
        moreIcon = (ImageView) itemView.findViewById(R.id.app_center_list_item_more);
        headView = itemView.findViewById(R.id.ll_head);
        footerMore = itemView.findViewById(R.id.ll_item_footer_more);
        typeText = (TextView) itemView.findViewById(R.id.tv_type);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        clickableView = itemView.findViewById(R.id.view_clickable);
        officialView = itemView.findViewById(R.id.tv_official);
        authText = (TextView) itemView.findViewById(R.id.tv_auth);
        payText = (TextView) itemView.findViewById(R.id.tv_pay);
        freeText = (TextView) itemView.findViewById(R.id.tv_free);
        authTypeView = itemView.findViewById(R.id.include_auth_type);
        authTypeText = (TextView) authTypeView.findViewById(R.id.tv_auth_type);
        authTypeIcon = (ImageView) authTypeView.findViewById(R.id.iv_auth_type);
        divider = itemView.findViewById(R.id.diverLine);
        rightIcon = (ImageView) itemView.findViewById(R.id.app_center_list_item_right_icon);
    }

    /**
     * A new listener is installed on each bind so that it captures the current row's info; a
     * recycled row then posts its own searchType rather than the previous one.
     */
    private void bindFooterMore(final SearchInfo info, boolean isVisi) {

        footerMore.setVisibility(isVisi ? View.VISIBLE : View.GONE);
        footerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The IndexHolder carries this row's searchType on the default EventBus.
                IndexHolder indexHolder = new IndexHolder(info.searchType);
                EventBus.getDefault().post(indexHolder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The header text is set even when the header is hidden, so a recycled row always carries the
     * right label.
     */
    private void bindHead(boolean isVisi, int id) {
        headView.setVisibility(isVisi ? View.VISIBLE : View.GONE);
        ((TextView) headView.findViewById(R.id.tv_type)).setText(id);
    }

    private void bindModel(Activity activity, PortalModel portal) {
        if (portal.fIsBout) {
            // Portals with fIsBout load their logo through loadImageWithTag with a "recommend"
            // string; other portals use the default app icon loader.
            ImageLoaderUtils.loadImageWithTag(EContactApplication.getInstance(), 7, portal.getAppLogo(), logo, R.drawable.app_img_app_normal, AppHelper.getString3(R.string.recommend));
        } else {
            ImageLoaderUtils.loadAppIconDefault(EContactApplication.getInstance(), portal.getAppLogo(), logo, R.drawable.app_img_app_normal);
        }

        name.setText(portal.getAppName());
        bindTags(activity, portal.getTags());
        bindAuthType(portal);
        // An empty or null profile hides the detail line.
        if (TextUtils.isEmpty(portal.FProfile)) {
            detail.setVisibility(View.GONE);
        } else {
            detail.setVisibility(View.VISIBLE);
            detail.setText(portal.FProfile);
        }

    }

    /**
     * Shows at most three tags, reusing the TextViews already in labelLayout and inflating one
     * only where a child is missing. For example, a recycled row that had 3 tags and now gets 1
     * re-texts child 0, and since oldCnt 3 > 1 it removes the other 2 views. With 5 tags, three
     * are shown and nothing is removed because 3 <= 5.
     */
    private void bindTags(Context activity, String[] tags) {
        if (tags == null || tags.length <= 0) {
            labelLayout.setVisibility(View.GONE);
        } else {
            labelLayout.setVisibility(View.VISIBLE);
            int len = 3;

            for (int i = 0; i < tags.length && i < len; i++) {
                TextView textView = (TextView) labelLayout.getChildAt(i);
                if (textView == null) {
                    textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.app_center_common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // LayoutParams margins are in pixels, so this is 10px regardless of screen
                    // density.
                    params.rightMargin = 10;
                    labelLayout.addView(textView, params);
                }
                textView.setText(tags[i]);
            }

            int oldCnt = labelLayout.getChildCount();
            if (oldCnt > tags.length) {
                labelLayout.removeViews(tags.length, oldCnt - tags.length);
            }
        }
    }

    private void setDividerVisible(boolean visible) {
        // The divider may be absent from the item layout, in which case findViewById returned
        // null.
        if (divider == null) {
            return;
        }
        if (visible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    private void bindAuthType(PortalModel portal) {
        if (portal == null) {
            return;
        }
        // officialView is hidden first so that only authType 1 shows it; authTypeView stays hidden
        // in each branch while its text and icon are set for types 0 and 1.
        officialView.setVisibility(View.GONE);
        if (portal.authType == 1) {
            authTypeView.setVisibility(View.GONE);
            authTypeText.setText(R.string.app_auth_official);
            authTypeIcon.setImageResource(R.drawable.app_authed_official);
            officialView.setVisibility(View.VISIBLE);
        } else if (portal.authType == 0) {
            authTypeView.setVisibility(View.GONE);
            authTypeText.setText(R.string.app_auth_yzj);
            authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            authTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * Used only for app managers: shows the add button, hides the delete, right and more icons,
     * and picks the label from order state first and then openStatus.
     */
    private void bindPurchaseButton(Activity activity, PortalModel portal, boolean isActivated) {
        addButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        moreIcon.setVisibility(View.GONE);
        if (portal.FIsFree == 1) {
            freeText.setVisibility(View.VISIBLE);
        } else {
            freeText.setVisibility(View.GONE);
        }
        // Order states 1, 3, 4 and 5 on a free portal with an order URL take precedence over
        // openStatus; AppClickListener sends the same case to the order page.
        if (portal.FIsFree == 1 && !TextUtils.isEmpty(portal.orderUrl)) {
            if (portal.orderState == 1 || portal.orderState == 3
                    || portal.orderState == 4 || portal.orderState == 5) {
                addButton.setText(AppHelper.getString3(R.string.app_detail_11));
                addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
                addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                return;
            }
        }
        // Statuses 0 and 2 follow isActivated, status 3 always shows the opened style, and status
        // 1 always shows the add style.
        switch (portal.openStatus) {
            case 0:
            case 2:
                if (!isActivated) {
                    addButton.setText(AppHelper.getString3(R.string.extfriend_recommend_add));
                    addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                } else {
                    addButton.setText(AppHelper.getString3(R.string.app_detail_1));
                    addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                    addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                }
                break;
            case 3:
                addButton.setText(AppHelper.getString3(R.string.app_detail_1));
                addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
                addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                break;
            case 1:
                addButton.setText(AppHelper.getString3(R.string.extfriend_recommend_add));
                addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
                addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
        }

    }

    /**
     * Used for users who are not app managers: the add button is hidden and the right icon shown,
     * while the button's label and style still follow isActivated.
     */
    private void bindFreeButton(Activity activity, PortalModel portal, boolean isActivated) {
        addButton.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.GONE);
        freeText.setVisibility(View.GONE);
        if (!isActivated) {
            addButton.setText(AppHelper.getString3(R.string.extfriend_recommend_add));
            addButton.setTextColor(activity.getResources().getColor(R.color.fc6));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
        } else {
            addButton.setText(AppHelper.getString3(R.string.app_detail_1));
            addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
            addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        }
    }

    /**
     * data is this row's SearchInfo; preData and nextData are the neighbouring rows' SearchInfo
     * and may be null; isEnd marks the list's end.
     */
    public void bindItem(Activity activity, PortalModel model, int position, boolean isActivated, SearchInfo data, SearchInfo preData, SearchInfo nextData, boolean isEnd) {

        bindModel(activity, model);
        // A row counts as last if isEnd is set or data.ifNextUpToLimit is false; for example,
        // isEnd false with ifNextUpToLimit true leaves isLast false, so the footer may show.
        boolean isLast = isEnd;
        if (!isLast) {
            isLast = !data.ifNextUpToLimit;
        }

        // Only app managers get a click listener on the add button; for other users bindFreeButton
        // hides the button.
        if (TeamPrefs.isAppManager()) {
            bindPurchaseButton(activity, model, isActivated);
            addButton.setOnClickListener(new AppClickListener(this, model, activity, isActivated));
        } else {
            bindFreeButton(activity, model, isActivated);
        }
        headView.setVisibility(View.VISIBLE);
        // Position 0 never shows the header; any other row shows it when there is no previous item
        // or the previous item has a different searchType, which starts a new group.
        if (position == 0) {
            bindHead(false, R.string.search_common_tips_app);
        } else if (preData == null) {
            bindHead(true, R.string.search_common_tips_app);
        } else if (preData.searchType != data.searchType) {
            bindHead(true, R.string.search_common_tips_app);
        } else {
            bindHead(false, R.string.search_common_tips_app);
        }
        // When the row is not last and ends its group (no next item, or the next searchType
        // differs), the "more" footer is shown and the divider hidden. For example, type A
        // followed by type B shows the footer, while A followed by A shows the divider.
        if (!isLast) {
            if (nextData == null) {
                bindFooterMore(data, true);
                setDividerVisible(false);
            } else if (nextData.searchType != data.searchType) {
                bindFooterMore(data, true);
                setDividerVisible(false);
            } else {
                bindFooterMore(data, false);
                setDividerVisible(true);
            }
        } else {
            bindFooterMore(data, false);
            setDividerVisible(true);
        }
    }

}
