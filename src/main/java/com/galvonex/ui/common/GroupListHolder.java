package com.galvonex.ui.common;

import com.aldemex.melvenix.client.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.QBadgeViewExt;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.widget.TextViewBorder;

import app.global.AppGlobals;
import app.global.resources.ColorRes2;
import app.global.resources.ResourceIds;
import app.global.resources.StringResources;

import transformations.CropCircleTransformation;

public class GroupListHolder extends BaseHolder {

    private TextView groupName;

    private TextView lastMsg;
    private TextView time;
    private TextView unreadCount;
    private ImageView avatar;
    private ImageView relationIcon;
    private ImageView topIcon;
    private ImageView leftIcon;
    private TextView leftTips;
    private View msgLayout;
    private q.rorbin.badgeview.Badge badge;
    private TextView classConsumer;
    private TextView classIcon;
    private TextViewBorder typeIcon;
    private View divider;
    private ImageView notDisturbIcon;
    private ImageView unreadAvatar;

    public GroupListHolder(Context context, View view) {
        super(context);
        groupName = (TextView) view.findViewById(ResourceIds.group_name);
        lastMsg = (TextView) view.findViewById(ResourceIds.last_msg);
        time = (TextView) view.findViewById(ResourceIds.time);
        unreadCount = (TextView) view.findViewById(ResourceIds.un_read_msg_count);
        avatar = (ImageView) view.findViewById(ResourceIds.avatar);
        relationIcon = (ImageView) view.findViewById(ResourceIds.relation__bottom_icon);
        topIcon = (ImageView) view.findViewById(ResourceIds.common_item_withavatar_iv_top);
        leftIcon = (ImageView) view.findViewById(ResourceIds.common_item_withavatar_leftIcon);
        leftTips = (TextView) view.findViewById(ResourceIds.common_item_withavatar_tv_left_tips);
        msgLayout = view.findViewById(ResourceIds.msg_layout);
        badgeView = new BadgeView(context, avatar);
        classConsumer = (TextView) view.findViewById(ResourceIds.group_class_consumer);
        classIcon = (TextView) view.findViewById(ResourceIds.group_class_icon);
        typeIcon = (TextViewBorder) view.findViewById(ResourceIds.group_type_icon);
        divider = view.findViewById(ResourceIds.common_item_withavatar_diverline);
        notDisturbIcon = (ImageView) view.findViewById(ResourceIds.img_not_disturb);
        unreadAvatar=(ImageView)view.findViewById(ResourceIds.unread_count_avatar);
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
    }

    public static void formatLastMessage(final int unreadCount, int notifyType, String notifyDesc,
                                         TextView tvLastMsg, String lastMsg, int unRemindCount) {
        if (TextFormatUtil.isEmpty(notifyDesc)) {
            if ((notifyType & 1) == 1) {
                notifyDesc = AppUtils.getString2(StringResources.ext_228);
            } else if ((notifyType >> 1 & 1) == 1) {
                notifyDesc = AppUtils.getString2(StringResources.ext_229);
            } else if ((notifyType >> 2 & 1) == 1) {// JoinGroup
                notifyDesc = "[进群申请]";
            } else {
                notifyDesc = AppUtils.getString2(StringResources.ext_228);
            }
        }
        if (lastMsg == null) {
            lastMsg = "";
        }

        // a join request or mention shows its notice, otherwise the plain unread tip
        String strOneMsg = AppUtils.getString2(StringResources.unread_tips);
        if ((notifyType >> 2 & 1) == 1 || unRemindCount > 0) {
            lastMsg = notifyDesc + " " + lastMsg;
        } else if (unreadCount > 0) {
            lastMsg = strOneMsg + lastMsg;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(lastMsg);
        if ((notifyType >> 2 & 1) == 1 || unRemindCount > 0) {
            int mentionUnreadColor = tvLastMsg.getContext().getResources().getColor(ColorRes2.fc5);
            ForegroundColorSpan span = new ForegroundColorSpan(mentionUnreadColor);
            builder.setSpan(span, 0, notifyDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (unreadCount > 0) {
            int unreadColor = tvLastMsg.getContext().getResources().getColor(ColorRes2.fc3);
            ForegroundColorSpan span = new ForegroundColorSpan(unreadColor);
            builder.setSpan(span, 0, strOneMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvLastMsg.setText(builder);

    }

    public void bindGroup(Group group, q.rorbin.badgeview.Badge.OnDragStateChangedListener callBack) {
        if(null == group) {
            notDisturbIcon.setVisibility(View.GONE);
        } else {
            String groupId = group.groupId;
            if(TextUtils.isEmpty(groupId)) {
                groupId = "";
            }
            boolean bIsSpecialGroup = "Android_DoNotDisturb".equals(groupId);
            notDisturbIcon.setVisibility((bIsSpecialGroup || !group.isEnablePush()) ? View.VISIBLE : View.GONE);
        }
        if(null == group) {
            bindBadge(0, null, callBack);
        } else {
            bindBadge(group.unreadCount, group, callBack);
        }
    }

    public void hideLeftIcon() {
        if (leftIcon == null) return;
        leftIcon.setVisibility(View.GONE);
    }

    public void hideLeftTips() {
        if (leftTips == null) return;
        leftTips.setVisibility(View.GONE);
    }

    public void hideTopIcon(){
        topIcon.setVisibility(View.INVISIBLE);
    }
    
    public void bindGroupAvatar(Group group, String name, @DrawableRes int id, String tag) {
        relationIcon.setVisibility(View.GONE);
        if (group == null) {
            return;
        }
        String avatarUrl = group.headerUrl;
        if (group.isInventGroup()) {
            groupName.setText(name);
            avatarUrl = "";
            tag = "";
        }

        if (group.isRelationGroup()) {
            if (!TextUtils.isEmpty(avatarUrl)) {
                relationIcon.setVisibility(View.VISIBLE);
            }
            id = R.drawable.relation_company;
        }

        // the avatar url depends on the group type
        if (group.groupType == Group.SINGLE_GROUP) {
            avatarUrl = ImageRotationUtil.appendSpec180Param(avatarUrl);
        } else if (group.groupType == Group.MULTI_GROUP) {
            avatarUrl = avatarUrl + "/2";
        } else if (group.groupType == Group.RELATION_GROUP_TYPE) {
            if (group.tag.equals("1")) {
                avatarUrl = ImageRotationUtil.appendSpec180Param(avatarUrl);
            } else if (group.tag.equals("2")) {
                avatarUrl = avatarUrl + "/2";
            }
        }
        ImageLoaderUtils.loadTaggedImage(AppGlobals.getApplication(), avatarUrl, avatar,
                id, false, tag, 10, 17, 25);
    }

    public void setDraft(String draftStr) {
        if(!TextUtils.isEmpty(draftStr)) {
            String strContent = context.getString(StringResources.ext_586, draftStr);
            SpannableStringBuilder builder = new SpannableStringBuilder(strContent);
            ForegroundColorSpan span = new ForegroundColorSpan(
                    lastMsg.getContext().getResources().getColor(ColorRes2.invites_colleagues_point));
            builder.setSpan(span, 0, strContent.length() - draftStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastMsg.setText(builder);
        }
    }

    public void clearIcons() {
        hideLeftIcon();
        hideLeftTips();
        groupName.setCompoundDrawables(null, null, null, null);
        classIcon.setCompoundDrawables(null, null, null, null);
        typeIcon.setCompoundDrawables(null, null, null, null);
    }

    public void loadAvatar(String imageUrl) {
        if (TextFormatUtil.isBlank(imageUrl)) {
            Glide.with(AppGlobals.getApplication())
                    .load(R.drawable.common_img_people)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .transform(new CenterCrop(), new CropCircleTransformation(AppGlobals.getApplication()))
                    .into(avatar);
        }
    }

    public void setAvatarResource(int resId) {
        avatar.setImageResource(resId);
    }

    public void setGroupClassTag(String customerGroup, boolean isEXTGpup) {
        classIcon.setVisibility(View.GONE);
        classConsumer.setVisibility(View.GONE);
        if (TextUtils.equals(customerGroup, "customer")) {
            classConsumer.setVisibility(View.VISIBLE);
            if (isEXTGpup) {
                classIcon.setText(StringResources.ext_group);
                classIcon.setVisibility(View.VISIBLE);
                classIcon.setBackgroundResource(R.drawable.bg_ext_group_icon);
            }
        } else if (TextUtils.equals(customerGroup, "dept")) {
            classIcon.setText(StringResources.ext_588);
            classIcon.setVisibility(View.VISIBLE);
            classIcon.setBackgroundResource(R.drawable.bg_dept_group_icon);
        } else if(TextUtils.equals(customerGroup, "entire")){
            //全员群
            classIcon.setText(StringResources.ext_588_1);
            classIcon.setVisibility(View.VISIBLE);
            classIcon.setBackgroundResource(R.drawable.bg_dept_group_icon);
        } else if (TextUtils.equals(customerGroup, "space")) {
            //群空间显示分类
            classIcon.setText(StringResources.ext_588_2);
            classIcon.setVisibility(View.VISIBLE);
            classIcon.setBackgroundResource(R.drawable.bg_linkspace_group_icon);
        } else {
            if (isEXTGpup) {
                classIcon.setText(StringResources.ext_group);
                classIcon.setVisibility(View.VISIBLE);
                classIcon.setBackgroundResource(R.drawable.bg_ext_group_icon);
            }
        }
    }

    public void setGroupName(String groupName) {
        if(this.groupName != null) {
            this.groupName.setText(groupName);
        }
    }

    public void setTypeTag(String typeName, String typeColor) {
        typeIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(typeName)) {
            typeIcon.setVisibility(View.VISIBLE);
            typeIcon.setText(typeName);
            if (!TextUtils.isEmpty(typeColor)) {
                if (!typeColor.startsWith("#")) {
                    typeColor = "#" + typeColor;
                }
                typeIcon.setTextColor(Color.parseColor(typeColor));
                typeIcon.setBorderColor(Color.parseColor(typeColor));
            }
        }
    }

    public void setLastMsg(String lastMsgStr) {
        if(!TextFormatUtil.isEmpty(lastMsgStr)) {
            if(null != lastMsg) {
                lastMsg.setText(lastMsgStr);
            }
        }
    }

    public void setMsgLayoutVisibility(int visibility) {
        this.msgLayout.setVisibility(visibility);
    }

    public void setLastMsgColor(int color) {
        lastMsg.setTextColor(color);
    }

    public void setDividerVisibility(int visibility) {
        if(null == divider)
            return;
        divider.setVisibility(visibility);
    }

    public void bindLastMsg(Group group, String lastMsgStr) {
        if(!TextFormatUtil.isEmpty(group.draftMsg)) {
            setDraft(group.draftMsg);
        } else {
            // a failed message shows the failure icon in front of the text
            if (group.lastMsgType == -1) {
                Drawable img = context.getResources().getDrawable(R.drawable.message_tip_failure);
                // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法
                img.setBounds(0, 0, DensityUtils.dip2px(AppGlobals.getApplication(), 13), DensityUtils.dip2px(AppGlobals.getApplication(), 13));
                lastMsg.setCompoundDrawablePadding(DensityUtils.dip2px(AppGlobals.getApplication(), 3));
                lastMsg.setCompoundDrawables(img, null, null, null);
            } else {
                lastMsg.setCompoundDrawablePadding(0);
                lastMsg.setCompoundDrawables(null, null, null, null);
            }
            int lastUnReadCount = 0;
            if (!TextUtils.isEmpty(group.lastMsgId) && !TextUtils.isEmpty(group.lastMsgContent)) {
                lastUnReadCount = group.lastUnReadCount;
            }
            formatLastMessage(lastUnReadCount, group.notifyType, group.notifyDesc, lastMsg, lastMsgStr, group.mentionUnreadCount);
        }
    }

    public void setTime(String timeStr) {
        if(!TextFormatUtil.isEmpty(timeStr)) {
            if(null != time) {
                time.setText(timeStr);
            }
        }
    }

    public void setTimeVisibility(int visibility) {
        time.setVisibility(visibility);
    }

    public void setUnreadVisibility(int visibility) {
        unreadCount.setVisibility(visibility);
    }

    public void showTopIcon() {
        topIcon.setVisibility(View.VISIBLE);
    }

    public void bindBadge(int unreadCount, Group group, q.rorbin.badgeview.Badge.OnDragStateChangedListener callBack) {
        if(null == avatar)
            return;
        if(null == this.badge) {
            QBadgeViewExt tempBadge = new QBadgeViewExt(context);
            tempBadge.bindTarget(unreadAvatar);
            final int unreadPointColor = context.getResources().getColor(ColorRes2.yzj_point_color);
            tempBadge.setBadgeBackgroundColor(unreadPointColor);
            tempBadge.setBadgeTextSize(11, true);
            tempBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            tempBadge.setShowShadow(false);
            this.badge = tempBadge;
        }
        if(null != group && !group.isInventGroup()) {
            badge.setOnDragStateChangedListener(callBack);
        } else {
            badge.setOnDragStateChangedListener(null);
        }
        if(unreadCount <= 0) {
            badge.hide(false);
        } else {
            final int unreadPointColor = context.getResources().getColor(ColorRes2.yzj_point_color);
            final int unreadTextColor = context.getResources().getColor(ColorRes2.fc3_50);
            if (null == group) {
                badge.setBadgeBackgroundColor(unreadPointColor);
                if(unreadCount <= 99) {
                    badge.setBadgeNumber(unreadCount);
                } else if(unreadCount <= 999) {
                    badge.setBadgeText("99+");
                } else {
                    badge.setBadgeText("...");
                }
            } else {
                boolean bIsSpecialGroup = "Android_DoNotDisturb".equals(group.groupId) || "Android_PublicAccount".equals(group.groupId);
                if (bIsSpecialGroup) {
                    badge.setBadgeBackgroundColor(unreadPointColor);
                    // 特殊的群显示小圆点设置
                    badge.setBadgeText("");
                } else if (group.isEnablePush()) {
                    badge.setBadgeBackgroundColor(unreadPointColor);
                    if(unreadCount <= 99) {
                        badge.setBadgeNumber(unreadCount);
                    } else if(unreadCount <= 999) {
                        badge.setBadgeText("99+");
                    } else {
                        badge.setBadgeText("...");
                    }
                } else {
                    badge.setBadgeText("");
                }
            }
        }
    }

    // The names the message list binds rows with.

    public void setTitle(String title) {
        setGroupName(title);
    }

    /**
     * A one-to-one chat shows the person's name as its title.
     */
    public void setPersonName(String name) {
        setGroupName(name);
    }

    public void setDraftMessage(String draftStr) {
        setDraft(draftStr);
    }

    public void setLastMessage(String lastMsgStr) {
        setLastMsg(lastMsgStr);
    }
}
