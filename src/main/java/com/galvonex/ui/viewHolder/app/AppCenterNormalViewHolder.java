/*
 * Binds one row of an app list inside a RecyclerView to a PortalModel, with four variants for
 * different lists and adapters. Each public bind method first calls bindInfo for the logo, name,
 * tags, auth type and profile text. It then picks a button layout with bindBoutiqueButton or
 * bindNormalButton, depending on TeamPrefs.isAppManager(). It attaches click listeners that pass
 * the captured position and model to the caller's listener, and sets the divider. Holders are
 * recycled, so every bind rewrites the visibility and listeners that an earlier item may have
 * changed.
 */
package com.galvonex.ui.viewHolder.app;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.ui.adapter.app.PersonalMoreAppAdapter;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.AppOperationUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;

/**
 * Views are looked up once in the constructor and kept in public fields, and the holder itself is
 * handed to AppOperationUtil.bindTags, so code outside this class can reach them.
 */
public class AppCenterNormalViewHolder extends RecyclerView.ViewHolder {

    public View headView, footerMoreView, bottomLine, clickableView;
    public ImageView logoView, moreView, rightIconView;
    public TextView nameView, detailView, delView, addView, typeView;


    public View diverLine;
    public LinearLayout itemLayout;
    public LinearLayout labelLayout;

    // 官方
    public View officialView;
    // 认证
    public TextView authView;
    // 付费
    public TextView payView;
    // 免费
    public TextView freeView;

    /**
     * 认证类型
     */
    public View authTypeLayout;
    public TextView authTypeView;
    public ImageView authTypeIcon;

    public AppCenterNormalViewHolder(View itemView) {
        super(itemView);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.app_center_list_item);

        logoView = (ImageView) itemView.findViewById(R.id.app_center_list_item_logo);
        nameView = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_name);
        detailView = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_detail);
        labelLayout = (LinearLayout) itemView.findViewById(R.id.app_center_list_item_label);

        delView = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_del);
        addView = (TextView) itemView.findViewById(R.id.app_center_list_item_tv_add);
        rightIconView = (ImageView) itemView.findViewById(R.id.app_center_list_item_right_icon);
        moreView = (ImageView) itemView.findViewById(R.id.app_center_list_item_more);

        headView = itemView.findViewById(R.id.ll_head);
        footerMoreView = itemView.findViewById(R.id.ll_item_footer_more);
        typeView = (TextView) itemView.findViewById(R.id.tv_type);

        bottomLine = itemView.findViewById(R.id.bottom_line);
        clickableView = itemView.findViewById(R.id.view_clickable);
        // 官方
        officialView = itemView.findViewById(R.id.tv_official);
        // 认证
        authView = (TextView) itemView.findViewById(R.id.tv_auth);
        // 付费
        payView = (TextView) itemView.findViewById(R.id.tv_pay);
        // 免费
        freeView = (TextView) itemView.findViewById(R.id.tv_free);

        // 认证类型
        authTypeLayout = itemView.findViewById(R.id.include_auth_type);
        // These two are searched inside authTypeLayout rather than itemView, so the inflated
        // layout must contain a view with id include_auth_type or construction fails with a
        // NullPointerException; the other lookups only fail later, when used.
        authTypeView = (TextView) authTypeLayout.findViewById(R.id.tv_auth_type);
        authTypeIcon = (ImageView) authTypeLayout.findViewById(R.id.iv_auth_type);

        diverLine = itemView.findViewById(R.id.diverLine);
    }

    // -----------------------基本显示公共部分----------------//
    private void bindInfo(Activity activity, final PortalModel model) {
        // LOGO
        if (model.fIsBout) {
            // Models with fIsBout load the logo through loadImageWithTag, passing the recommend
            // string as tag; the others use loadAppIconDefault, and both pass app_img_app_normal
            // as the drawable resource.
            ImageLoaderUtils.loadImageWithTag(EContactApplication.getInstance(),
                    7, model.getAppLogo(), logoView, R.drawable.app_img_app_normal, AppHelper.getString3(R.string.recommend));
        } else {
            ImageLoaderUtils.loadAppIconDefault(EContactApplication.getInstance(),
                    model.getAppLogo(), logoView, R.drawable.app_img_app_normal);
        }
        // 名字
        nameView.setText(model.getAppName());
        // 标签
        AppOperationUtil.bindTags(activity, this, model.getTags(), model.getAppNote());
        // 认证类型
        bindAuthType(model);
        // An empty or null FProfile hides the detail line, so a recycled row does not keep the
        // previous item's text; TextUtils.isEmpty accepts null.
        if (TextUtils.isEmpty(model.FProfile)) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(model.FProfile);
        }
    }

    /**
     * The null check covers layouts without a diverLine view, where findViewById returned null;
     * false uses GONE, so the divider takes no space.
     */
    private void setDiverVisible(boolean showDiver) {
        if (diverLine == null) return;
        if (showDiver) {
            diverLine.setVisibility(View.VISIBLE);
        } else {
            diverLine.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定认证类型
     */
    private void bindAuthType(PortalModel model) {
        // On null, the auth views keep whatever the previous bind left in them.
        if (model == null) {
            return;
        }

        // Reset first so a recycled holder that last showed an authType 1 item does not keep the
        // official badge; only authType 1 makes it visible again.
        officialView.setVisibility(View.GONE);

        /*
         * 1:官方应用 0：非官方应用
         */
        int authType = model.authType;
        // authTypeLayout stays GONE in every branch; for 1 and 0 its text and icon are still set,
        // and any other value, such as 2, leaves them as last set.
        if (authType == 1) {
            authTypeLayout.setVisibility(View.GONE);
            authTypeView.setText(R.string.app_auth_official);
            authTypeIcon.setImageResource(R.drawable.app_authed_official);

            officialView.setVisibility(View.VISIBLE);
        } else if (authType == 0) {
            authTypeLayout.setVisibility(View.GONE);
            authTypeView.setText(R.string.app_auth_yzj);
            authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            authTypeLayout.setVisibility(View.GONE);
        }
    }

    // ------------------精品应用-------------------------//
    private void bindBoutiqueButton(final Activity activity, final PortalModel model, boolean isAdded) {
        // Manager layout: only addView is shown. Every other trailing control is hidden explicitly
        // because the holder may be reused from a row bound by bindNormalButton or by the fragType
        // 3 branch.
        addView.setVisibility(View.VISIBLE);
        delView.setVisibility(View.GONE);
        rightIconView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);

        // 是否是免费应用
        if (model.FIsFree == 1) {
            freeView.setVisibility(View.VISIBLE);
        } else {
            freeView.setVisibility(View.GONE);
        }

        // Order state takes priority over openStatus. With FIsFree 1, a non-empty orderUrl and
        // orderState 1, 3, 4 or 5, the button shows app_detail_11 and the method returns before
        // the switch. Example: FIsFree 1, orderUrl set, orderState 2 falls through to the switch.
        // The click handlers repeat this test so that the tap matches the label.
        if (model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)) {
            if (model.orderState == 1 || model.orderState == 3 || model.orderState == 4 || model.orderState == 5) {
                addView.setText(AppHelper.getString3(R.string.app_detail_11));
                addView.setTextColor(activity.getResources().getColor(R.color.fc6));
                addView.setBackgroundResource(R.drawable.bg_invite_btn_add);
                return;
            }
        }

        // openStatus 1 always shows extfriend_recommend_add in fc6 on bg_invite_btn_add, and 3
        // always shows app_detail_1 in fc2 on the white background. 0 and 2 choose between those
        // two by isAdded. Example: openStatus 0 with isAdded true gives app_detail_1 on white. A
        // value outside 0 to 3 leaves text, colour and background as the previous bind set them.
        switch (model.openStatus) {
            case 0:
                if (!isAdded) {
                    addView.setText(AppHelper.getString3(R.string.extfriend_recommend_add));
                    addView.setTextColor(activity.getResources().getColor(R.color.fc6));
                    addView.setBackgroundResource(R.drawable.bg_invite_btn_add);
                } else {
                    addView.setText(AppHelper.getString3(R.string.app_detail_1));
                    addView.setTextColor(activity.getResources().getColor(R.color.fc2));
                    addView.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                }
                break;
            case 1:
                addView.setText(AppHelper.getString3(R.string.extfriend_recommend_add));
                addView.setTextColor(activity.getResources().getColor(R.color.fc6));
                addView.setBackgroundResource(R.drawable.bg_invite_btn_add);
                break;
            case 2:
                if (!isAdded) {
                    addView.setText(AppHelper.getString3(R.string.extfriend_recommend_add));
                    addView.setTextColor(activity.getResources().getColor(R.color.fc6));
                    addView.setBackgroundResource(R.drawable.bg_invite_btn_add);
                } else {
                    addView.setText(AppHelper.getString3(R.string.app_detail_1));
                    addView.setTextColor(activity.getResources().getColor(R.color.fc2));
                    addView.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                }
                break;
            case 3:
                addView.setText(AppHelper.getString3(R.string.app_detail_1));
                addView.setTextColor(activity.getResources().getColor(R.color.fc2));
                addView.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                break;
        }
    }

    /**
     * Non-manager layout: addView is hidden and rightIconView shown. The label is still set from
     * isAdded, so bindPersonalMore can make addView visible with the matching text when hasInvite
     * is true.
     */
    private void bindNormalButton(final Activity activity, PortalModel model, boolean isAdded) {
        addView.setVisibility(View.GONE);
        rightIconView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);

        // 是否是免费应用
        freeView.setVisibility(View.GONE);

        if (!isAdded) {
            addView.setText(AppHelper.getString3(R.string.extfriend_recommend_add));
            addView.setTextColor(activity.getResources().getColor(R.color.fc6));
            addView.setBackgroundResource(R.drawable.bg_invite_btn_add);
        } else {
            addView.setText(AppHelper.getString3(R.string.app_detail_1));
            addView.setTextColor(activity.getResources().getColor(R.color.fc2));
            addView.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        }
    }

    /**
     * 精品应用的绑定
     */
    public void bindBoutique(final Activity activity, final PortalModel model, final int position, boolean isAdded,
                             boolean showDiver, final BoutiqueAppAdapter.OnAppActionListener listener) {
        // Boutique list row; the button style depends on whether the user is an app manager at
        // bind time.
        bindInfo(activity, model);

        if (TeamPrefs.isAppManager()) {
            bindBoutiqueButton(activity, model, isAdded);
        } else {
            bindNormalButton(activity, model, isAdded);
        }

        // button
        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeats the order test from bindBoutiqueButton, rechecking isAppManager at tap
                // time. A button labelled app_detail_11 therefore opens
                // AppCenterModel.buildOrderUrl(model) in a web view titled buy_app instead of
                // reaching the listener.
                if (TeamPrefs.isAppManager() && model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)) {
                    if (model.orderState == 1 || model.orderState == 3 || model.orderState == 4 || model.orderState == 5) {
                        LightAppNavigator.openWebViewWithMenuOption(activity,
                                AppCenterModel.buildOrderUrl(model),
                                activity.getString(R.string.buy_app), true);
                        return;
                    }
                }

                if (listener != null) {
                    // Mirrors the label switch: where the label is extfriend_recommend_add the tap
                    // goes to onItemLongClick, and where it is app_detail_1 it goes to
                    // onItemAction. Example: openStatus 2 with isAdded false calls
                    // onItemLongClick(position, model); an openStatus outside 0 to 3 does nothing.
                    // For non-managers addView is GONE, so this handler gets no taps.
                    switch (model.openStatus) {
                        case 0:
                            if (!isAdded) {
                                listener.onItemLongClick(position, model);
                            } else {
                                listener.onItemAction(position, model);
                            }
                            break;
                        case 1:
                            listener.onItemLongClick(position, model);
                            break;
                        case 2:
                            if (!isAdded) {
                                listener.onItemLongClick(position, model);
                            } else {
                                listener.onItemAction(position, model);
                            }
                            break;
                        case 3:
                            listener.onItemAction(position, model);
                            break;
                    }
                }
            }
        });

        setDiverVisible(showDiver);

        // item
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A row tap always reaches onItemClick, whatever the button state; position is the
                // value captured at bind time, not looked up at tap time.
                if (listener != null) {
                    listener.onItemClick(position, model);
                }
            }
        });
    }

    /**
     * 应用中心列表的绑定
     */
    public void bindAppCenter(final int fragType, final Activity activity, final PortalModel model, final int position,
                              boolean isAdded, boolean showDiver, final AppCenterAdapter.CenterListener listener) {
        // App-center list row. Unlike the boutique binds, it sets no row click listener, and for
        // non-managers it sets no button listener either.
        bindInfo(activity, model);
        if (TeamPrefs.isAppManager()) {
            if (fragType == 3) {// 只显示更多按钮，点击弹出操作菜单
                // Every trailing control and freeView are hidden here because bindBoutiqueButton
                // is skipped on this path; a new MoreClickListener is created per bind, holding
                // this bind's model and position.
                addView.setVisibility(View.GONE);
                delView.setVisibility(View.GONE);
                rightIconView.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);

                freeView.setVisibility(View.GONE);

                moreView.setOnClickListener(new MoreClickListener(this, activity, model, listener, position));
            } else {
                bindBoutiqueButton(activity, model, isAdded);

                // button
                addView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same order test as in bindBoutique, opening the order page instead of
                        // calling the listener.
                        if (TeamPrefs.isAppManager() && model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)) {
                            if (model.orderState == 1 || model.orderState == 3 || model.orderState == 4 || model.orderState == 5) {
                                LightAppNavigator.openWebViewWithMenuOption(activity,
                                        AppCenterModel.buildOrderUrl(model),
                                        activity.getString(R.string.buy_app), true);
                                return;
                            }
                        }

                        if (listener != null) {
                            // Same openStatus mapping as bindBoutique, but to the center listener:
                            // add-labelled states call onFourthAction and app_detail_1 states call
                            // onFirstAction. Example: openStatus 3 calls onFirstAction whatever
                            // isAdded is.
                            switch (model.openStatus) {
                                case 0:
                                    if (!isAdded) {
                                        listener.onFourthAction(position, model);
                                    } else {
                                        listener.onFirstAction(position, model);
                                    }
                                    break;
                                case 1:
                                    listener.onFourthAction(position, model);
                                    break;
                                case 2:
                                    if (!isAdded) {
                                        listener.onFourthAction(position, model);
                                    } else {
                                        listener.onFirstAction(position, model);
                                    }
                                    break;
                                case 3:
                                    listener.onFirstAction(position, model);
                                    break;
                            }
                        }
                    }
                });
            }
        } else {
            // button
            bindNormalButton(activity, model, isAdded);
        }

        setDiverVisible(showDiver);
    }

    /**
     * 精品应用的绑定
     */
    public void bindBoutiqueWithDelete(final Activity activity, final PortalModel model, final int position, boolean isAdded,
                                       boolean showDiver, final BoutiqueAppAdapter.OnAppActionListener listener) {
        // Same bindings as bindBoutique plus a listener on delView; delView's visibility is not
        // changed here beyond what bindBoutiqueButton does.
        bindInfo(activity, model);

        if (TeamPrefs.isAppManager()) {
            bindBoutiqueButton(activity, model, isAdded);
        } else {
            bindNormalButton(activity, model, isAdded);
        }

        // button
        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order test, and below it the same openStatus mapping to onItemLongClick and
                // onItemAction, as in bindBoutique.
                if (TeamPrefs.isAppManager() && model.FIsFree == 1 && !TextUtils.isEmpty(model.orderUrl)) {
                    if (model.orderState == 1 || model.orderState == 3 || model.orderState == 4 || model.orderState == 5) {
                        LightAppNavigator.openWebViewWithMenuOption(activity,
                                AppCenterModel.buildOrderUrl(model),
                                activity.getString(R.string.buy_app), true);
                        return;
                    }
                }

                if (listener != null) {
                    switch (model.openStatus) {
                        case 0:
                            if (!isAdded) {
                                listener.onItemLongClick(position, model);
                            } else {
                                listener.onItemAction(position, model);
                            }
                            break;
                        case 1:
                            listener.onItemLongClick(position, model);
                            break;
                        case 2:
                            if (!isAdded) {
                                listener.onItemLongClick(position, model);
                            } else {
                                listener.onItemAction(position, model);
                            }
                            break;
                        case 3:
                            listener.onItemAction(position, model);
                            break;
                    }
                }
            }
        });

        delView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除按钮暂无操作
            }
        });

        setDiverVisible(showDiver);

        // item
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, model);
                }
            }
        });
    }

    /**
     * 更多应用的绑定
     */
    public void bindPersonalMore(final Activity activity, final PortalModel model, final int position, boolean isAdded,
                                 boolean showDiver, final PersonalMoreAppAdapter.OnMoreAppActionListener listener, boolean hasInvite) {
        // Personal more-apps row, always in the non-manager layout whatever TeamPrefs says.
        bindInfo(activity, model);

        // button
        bindNormalButton(activity, model, isAdded);
        // hasInvite swaps the right icon for the add button that bindNormalButton labelled but
        // hid. Example: hasInvite true and isAdded false shows extfriend_recommend_add.
        if (hasInvite) {
            addView.setVisibility(View.VISIBLE);
            rightIconView.setVisibility(View.GONE);
        }

        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other binds, the tap ignores openStatus, isAdded and order state and
                // always calls onItemAction.
                if (listener != null) {
                    listener.onItemAction(position, model);
                }
            }
        });

        setDiverVisible(showDiver);

        // item
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, model);
                }
            }
        });
    }
}
