/*
 * Wraps one inflated list-row layout. The constructor looks up its child views once, and the
 * methods then set text, images, visibility, click listeners and tags on those cached views, so
 * adapters can rebind the same row for different items. applyAttributes reads the CommonListItem
 * styleable to choose which parts start visible and how large the avatar block is. Per-row binders
 * such as loadGroupAvatar, updateGroupTag and bindSecondLine run afterwards for each item. Several
 * string setters skip empty input and keep the previous text, so a reused row shows old values
 * unless the caller clears or hides them. The context and badgeView fields come from BaseHolder.
 */
package com.galvonex.ui.common;

import com.aldemex.melvenix.client.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;

import app.global.AppGlobals;
import app.global.resources.ColorRes2;
import app.global.resources.ResourceIds;
import app.global.resources.StringResources;

import transformations.CropCircleTransformation;

/**
 * Extends BaseHolder and overrides its applyAttributes. The holder keeps only view references and
 * layout flags, never the item data it shows.
 */
public class CommonListItemHolder extends BaseHolder {

    private RelativeLayout root;

    private View leftFirstAvatarLayout;

    private ImageView avatar;

    private ImageView leftCheckIcon;

    /**
     * Public, and also the parent to which the lazily created mask-tip labels are added and from
     * which they are removed, so callers that change its children directly affect where those
     * labels end up.
     */
    public LinearLayout llName;

    private TextView firstLineText;

    private ImageView sexIcon;

    private ImageView firstLineIcon2;

    private TextView firstLineText2;

    private TextView managerIcon;

    private TextView secondLineText;

    private ImageView outsideFriendsIcon;

    private TextView rightButton;

    private TextView thirdText;

    private ImageView rightIcon;

    private ImageView rightArrow;

    private TextView createTimeText;

    /**
     * Container around the second line. applyAttributes hides it together with the second line
     * text but never shows it again; setBottomVisibility and setSecondLineAndLayoutVisibility
     * control it directly.
     */
    private View secondLayout;

    private TextView fileSizeText;

    private TextView fileOwnerText;

    private TextView timeText;

    /**
     * When a custom avatar size is set, applyAttributes resizes it, pads it and gives it side
     * margins. Its parent must be a RelativeLayout for the layout-params cast there.
     */
    private RelativeLayout avatarLayout;

    /**
     * Reset to hidden at the start of every loadGroupAvatar call, and shown only for relation
     * groups that have a non-empty header URL.
     */
    private ImageView relationBottomIcon;

    /**
     * Shared badge label whose text and background updateGroupTag and showExtGroupTag swap between
     * the ext, dept, entire and space variants.
     */
    private TextView groupClassIcon;

    /**
     * Customer marker that only updateGroupTag shows, and only for the customer type; the hide
     * paths clear it together with the group icon.
     */
    private TextView groupClassConsumer;

    private ImageView topAvatarIcon;

    private RelativeLayout freeCallAndSendMsgRoot;
    private RelativeLayout rightOperateView;

    private TextView contactPersonIcon;
    private ImageView freeCallIcon;
    private ImageView sendMsgIcon;
    private LinearLayout contactStatusRoot;
    private ImageView contactStatusIcon;
    private TextView contactStatusContent;

    private LinearLayout contactPersonDeleteBtn;

    /**
     * Defaults for the layout flags. applyAttributes uses each current value as the fallback when
     * an attribute is missing, so a second call keeps the values the first call set.
     */
    private boolean showAvatar = true;
    private boolean showSecondText = true;
    private boolean showRightText = false;
    private boolean showOuterIcon = false;
    private boolean showThirdText = false;
    private boolean showRightIcon = false;
    /**
     * Created on the first setAdminTipVisible call and reused afterwards, so the label is inflated
     * at most once per holder.
     */
    private TextView adminMaskTips;

    /**
     * Created on the first setPartTimeTipVisible call and reused, in the same way as
     * adminMaskTips.
     */
    private TextView partTimeMaskTips;

    /**
     * Each view is looked up once in the given row. A missing ID leaves its field null, and only
     * setRightIconResource, setFirstLineRightIcon, setTopAvatarIconVisibility and
     * setFileOwnerTextColor check for null before using their view.
     */
    public CommonListItemHolder(Context context, View view) {
        super(context);
        avatar = (ImageView) view.findViewById(ResourceIds.avatar);
        firstLineText = (TextView) view.findViewById(ResourceIds.first_line_text);
        sexIcon = view.findViewById(ResourceIds.iv_sex);
        firstLineIcon2 = (ImageView) view.findViewById(ResourceIds.first_line_iv2);
        firstLineText2 = (TextView) view.findViewById(ResourceIds.first_line_text2);
        secondLineText = (TextView) view.findViewById(ResourceIds.second_line_text);
        outsideFriendsIcon = (ImageView) view.findViewById(ResourceIds.outside_friends_icon);
        rightButton = (TextView) view.findViewById(ResourceIds.right_btn);
        thirdText = (TextView) view.findViewById(ResourceIds.third_text);
        leftCheckIcon = (ImageView) view.findViewById(ResourceIds.left_check_icon);

        // The avatar must exist in the layout, because its context is read here; the badge is
        // built against that avatar view.
        badgeView = new BadgeView(avatar.getContext(),avatar);

        llName = (LinearLayout) view.findViewById(ResourceIds.llName);
        rightIcon = (ImageView) view.findViewById(ResourceIds.right_icon);
        avatarLayout = (RelativeLayout) view.findViewById(ResourceIds.avatar_layout);
        rightArrow = (ImageView) view.findViewById(ResourceIds.right_arrow);
        root = (RelativeLayout) view.findViewById(ResourceIds.root);
        managerIcon = (TextView) view.findViewById(ResourceIds.tv_icon_manager);
        relationBottomIcon = (ImageView) view.findViewById(ResourceIds.relation__bottom_icon);
        secondLayout = view.findViewById(ResourceIds.second_layout);
        createTimeText = (TextView) view.findViewById(ResourceIds.createTimeMin);
        fileSizeText = (TextView) view.findViewById(ResourceIds.fileSize);
        fileOwnerText = (TextView) view.findViewById(ResourceIds.tv_fileowner);
        timeText = (TextView) view.findViewById(ResourceIds.time);
        topAvatarIcon = (ImageView) view.findViewById(ResourceIds.common_item_withavatar_iv_top);
        leftFirstAvatarLayout = view.findViewById(ResourceIds.left_first_avatar_layout);
        groupClassIcon = view.findViewById(ResourceIds.group_class_icon);
        groupClassConsumer = view.findViewById(ResourceIds.group_class_consumer);

        freeCallAndSendMsgRoot = view.findViewById(ResourceIds.rl_freecall_and_sendmsg_root);
        rightOperateView = view.findViewById(ResourceIds.rl_right_operate_view);
        freeCallIcon = view.findViewById(ResourceIds.iv_free_call);
        sendMsgIcon = view.findViewById(ResourceIds.iv_send_msg);
        contactStatusRoot = view.findViewById(ResourceIds.contact_status_ll_root);
        contactStatusIcon = view.findViewById(ResourceIds.contact_status_iv_icon);
        contactStatusContent = view.findViewById(ResourceIds.contact_status_tv_content);
        contactPersonDeleteBtn = view.findViewById(ResourceIds.contact_person_delete_btn);
        contactPersonIcon = view.findViewById(ResourceIds.tv_contact_person_icon);
    }

    /**
     * The getters below return the call, message, status and delete views as found in the
     * constructor, so any of them may be null if the layout lacks that ID.
     */
    public LinearLayout getContactPersonDeleteBtn() {
        return contactPersonDeleteBtn;
    }

    public TextView getContactPersonIcon() {
        return contactPersonIcon;
    }

    public ImageView getContactStatusIcon() {
        return contactStatusIcon;
    }

    public TextView getContactStatusContent() {
        return contactStatusContent;
    }

    public LinearLayout getContactStatusRoot() {
        return contactStatusRoot;
    }

    public RelativeLayout getFreeCallAndSendMsgRoot() {
        return freeCallAndSendMsgRoot;
    }

    public ImageView getFreeCallIcon() {
        return freeCallIcon;
    }

    public RelativeLayout getRightOperateView() {
        return rightOperateView;
    }

    public ImageView getSendMsgIcon() {
        return sendMsgIcon;
    }

    /**
     * With empty text the view keeps what it had. Otherwise the text is put into the ext_226
     * format string, and a colour span covers characters 0 to 4 of the result, so the formatted
     * string must have at least four characters or setSpan throws.
     */
    private void setInviteText(String text, TextView view) {
        if (!TextUtils.isEmpty(text)) {
            String content = String.format(context.getString(StringResources.ext_226), text);
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(
                    new ForegroundColorSpan(
                            view.getContext().getResources().getColor(ColorRes2.invites_colleagues_point)),
                    0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(style);
        }
    }

    /**
     * Delegates to ImageLoaderUtils.loadTaggedImage with the application context and
     * common_img_people as the fallback image. lastModifyTime is passed straight through.
     */
    public void loadAvatar(String avatarUrl, String lastModifyTime) {
        ImageLoaderUtils.loadTaggedImage(AppGlobals.getApplication(), avatarUrl, avatar,
                R.drawable.common_img_people, false, lastModifyTime, 8, 14, 20);
    }

    /**
     * Showing sets only the ext-group label and leaves the customer marker alone, while hiding
     * clears both. A later updateGroupTag call is needed to bring a customer marker back.
     */
    public void showExtGroupTag(boolean show) {
        if (show) {
            groupClassIcon.setText(StringResources.ext_group);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(
                    R.drawable.bg_ext_group_icon);
        } else {
            groupClassIcon.setVisibility(View.GONE);
            groupClassConsumer.setVisibility(View.GONE);
        }
    }

    /**
     * Empty input returns without clearing, so the previous row's time stays on screen;
     * setCreateTimeVisibility is the way to hide it.
     */
    public void setCreateTime(String createTime) {
        if (!StringUtils2.isEmpty(createTime)) {
            createTimeText.setText(createTime);
        }
    }

    public void setCreateTimeVisibility(int visibility) {
        createTimeText.setVisibility(visibility);
    }

    /**
     * Same empty-input rule as setCreateTime: an old owner name remains unless it is overwritten
     * or hidden.
     */
    public void setFileOwner(String fileOwner) {
        if (!StringUtils2.isEmpty(fileOwner)) {
            fileOwnerText.setText(fileOwner);
        }
    }

    public void setFileOwnerClickListener(View.OnClickListener clickListener) {
        fileOwnerText.setOnClickListener(clickListener);
    }

    public void setFileOwnerVisibility(int visibility) {
        fileOwnerText.setVisibility(visibility);
    }

    /**
     * Same empty-input rule: an empty size leaves the previous text in place.
     */
    public void setFileSize(String fileSize) {
        if (!StringUtils2.isEmpty(fileSize)) {
            fileSizeText.setText(fileSize);
        }
    }

    public void setFileSizeVisibility(int visibility) {
        fileSizeText.setVisibility(visibility);
    }

    public void setFirstLineText(CharSequence text) {
        firstLineText.setText(text);
    }

    /**
     * Empty or null input writes an empty string instead of skipping, so rebinding a reused row
     * clears the old name.
     */
    public void setFirstLineTextOrBlank(String text) {
        if (StringUtils2.isEmpty(text)) {
            // reset content
            firstLineText.setText("");
        } else {
            firstLineText.setText(text);
        }
    }

    /**
     * The second first-line icon follows the text. Blank input, as StringUtils2.isBlank judges it,
     * hides both and clears the text; anything else shows both. setJobVisibility, by contrast,
     * toggles only the text.
     */
    public void setFirstLineText2(String text) {
        if (StringUtils2.isBlank(text)) {
            // reset content
            firstLineIcon2.setVisibility(View.GONE);
            firstLineText2.setVisibility(View.GONE);
            firstLineText2.setText("");
        } else {
            firstLineIcon2.setVisibility(View.VISIBLE);
            firstLineText2.setVisibility(View.VISIBLE);
            firstLineText2.setText(text);
        }
    }

    public void setFirstLineTextSize(int unit, float size) {
        firstLineText.setTextSize(unit, size);
    }

    /**
     * Both tag views are hidden first, so each call starts clean on a reused row. groupType then
     * picks one branch. "customer" shows the consumer marker, plus the ext label when isExtGroup
     * is set. "dept", "entire" and "space" each show their own label and ignore isExtGroup. Any
     * other value, including null, shows the ext label only if isExtGroup. Example: ("dept", true)
     * ends with the dept label visible and the consumer marker gone.
     */
    public void updateGroupTag(String groupType, boolean isExtGroup) {
        groupClassIcon.setVisibility(View.GONE);
        groupClassConsumer.setVisibility(View.GONE);
        if (TextUtils.equals(groupType, "customer")) {
            groupClassConsumer.setVisibility(View.VISIBLE);
            if (isExtGroup) {
                groupClassIcon.setText(StringResources.ext_group);
                groupClassIcon.setVisibility(View.VISIBLE);
                groupClassIcon.setBackgroundResource(
                        R.drawable.bg_ext_group_icon);
            }
        } else if (TextUtils.equals(groupType, "dept")) {
            groupClassIcon.setText(StringResources.ext_588);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(
                    R.drawable.bg_dept_group_icon);
        } else if (TextUtils.equals(groupType, "entire")) {
            groupClassIcon.setText(StringResources.ext_588_1);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(
                    R.drawable.bg_dept_group_icon);
        } else if (TextUtils.equals(groupType, "space")) {
            groupClassIcon.setText(StringResources.ext_588_2);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(
                    R.drawable.bg_linkspace_group_icon);
        } else if (isExtGroup) {
            groupClassIcon.setText(StringResources.ext_group);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(
                    R.drawable.bg_ext_group_icon);
        }
    }

    public void setLeftCheckImage(int resId) {
        leftCheckIcon.setImageResource(resId);
    }

    public void setLeftCheckVisibility(int visibility) {
        leftCheckIcon.setVisibility(visibility);
    }

    public void setLeftCheckClickListener(View.OnClickListener clickListener) {
        leftCheckIcon.setOnClickListener(clickListener);
    }

    /**
     * Stores a boxed Boolean as the view tag, so code reading getTag() back must cast to Boolean.
     */
    public void setLeftCheckTag(boolean checkTag) {
        leftCheckIcon.setTag(checkTag);
    }

    public void setAvatarVisibility(int visibility) {
        avatar.setVisibility(visibility);
    }

    public void setManagerIconVisibility(int visibility) {
        managerIcon.setVisibility(visibility);
    }

    /**
     * A non-empty draft wins and is shown through setInviteText. Otherwise
     * GroupListHolder.formatLastMessage formats the last message using the group's notify type,
     * notify description and mention unread count. group must not be null.
     */
    public void bindSecondLine(Group group) {
        if (!StringUtils2.isEmpty(group.draftMsg)) {
            setInviteText(group.draftMsg, secondLineText);
        } else {
            String text = group.lastMsgContent;
            GroupListHolder.formatLastMessage(0, group.notifyType,
                    group.notifyDesc, secondLineText, text,
                    group.mentionUnreadCount);
        }
    }

    public void setOutsideFriendsIconVisibility(int visibility) {
        outsideFriendsIcon.setVisibility(visibility);
    }

    public void setRightArrowVisibility(int visibility) {
        rightArrow.setVisibility(visibility);
    }

    /**
     * Also forces the icon visible, unlike setRightIconResource, which only swaps the image and
     * leaves visibility as it is.
     */
    public void setRightIconImage(int resId) {
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(resId);
    }

    public void setRightIconClickListener(View.OnClickListener clickListener) {
        rightIcon.setOnClickListener(clickListener);
    }

    /**
     * Returns quietly when the row layout has no right icon.
     */
    public void setRightIconResource(@DrawableRes int resId) {
        if (rightIcon == null) {
            return;
        }
        rightIcon.setImageResource(resId);
    }

    /**
     * When attrs is null, every flag keeps its current value, the avatar size stays 0, and the
     * right arrow and right button are left untouched; only the final visibility pass runs.
     */
    @Override
    public void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = null;
        int leftFirstAvatarIconSize = 0;
        int leftFirstAvatarLayoutPadding = 0;
        int leftFirstAvatarLayoutMargin = 0;

        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonListItem);
            if (typedArray != null) {
                showAvatar = typedArray.getBoolean(R.styleable.CommonListItem_show_avator, showAvatar);
                showSecondText = typedArray.getBoolean(R.styleable.CommonListItem_show_second_text, showSecondText);
                showRightText = typedArray.getBoolean(R.styleable.CommonListItem_show_right_text, showRightText);
                showOuterIcon = typedArray.getBoolean(R.styleable.CommonListItem_show_outter_icon, showOuterIcon);
                showThirdText = typedArray.getBoolean(R.styleable.CommonListItem_show_third_text, showThirdText);
                showRightIcon = typedArray.getBoolean(R.styleable.CommonListItem_show_right_icon, showRightIcon);
                leftFirstAvatarIconSize = typedArray.getDimensionPixelSize(R.styleable.CommonListItem_avatar_layout_height, 0);
                leftFirstAvatarLayoutPadding = typedArray.getDimensionPixelSize(R.styleable.CommonListItem_avatar_layout_padding, 0);
                leftFirstAvatarLayoutMargin = typedArray.getDimensionPixelSize(R.styleable.CommonListItem_avatar_layout_margin, 0);
                // The right arrow defaults to hidden. INVISIBLE rather than GONE keeps its space
                // in the row.
                boolean showRightArrow = typedArray.getBoolean(R.styleable.CommonListItem_show_right_arrow, false);
                if (showRightArrow) {
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    rightArrow.setVisibility(View.INVISIBLE);
                }

                // A colour of 0 counts as unset and swaps in the invite button background instead.
                // A set colour changes only the text colour and keeps the existing background. A
                // colour attribute whose value is fully transparent black also reads as 0 and
                // takes the background path.
                int rightTextColor = typedArray.getColor(R.styleable.CommonListItem_right_text_color, 0);
                if (rightTextColor == 0) {
                    rightButton.setBackgroundResource(R.drawable.selector_bg_btn_invite);
                } else {
                    rightButton.setTextColor(rightTextColor);
                }
                // The dimension arrives already in pixels, so it is applied with COMPLEX_UNIT_PX
                // to avoid scaling it a second time.
                int rightTextSize = typedArray.getDimensionPixelSize(R.styleable.CommonListItem_right_text_size, 0);
                if (rightTextSize != 0) {
                    rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                }
                // recycle is called only inside this block, after the last attribute read.
                typedArray.recycle();
            }
        }

        // Custom avatar sizing applies only when the avatar is shown and a non-zero height
        // attribute was read; otherwise the layout keeps its XML size.
        boolean needAdaptAvatar = true;
        if (showAvatar && leftFirstAvatarIconSize != 0) {
            needAdaptAvatar = false;
        }

        if (!needAdaptAvatar) {
            // Example: height 40px, padding 4px and margin 8px make the avatar block 40 by 40,
            // with 4px padding on every side and 8px left and right margins. setMargins also sets
            // the top and bottom margins to 0, replacing any from XML. The cast requires the
            // avatar layout to sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();
            layoutParams.height = leftFirstAvatarIconSize;
            layoutParams.width = leftFirstAvatarIconSize;
            if (leftFirstAvatarLayoutPadding != 0) {
                avatarLayout.setPadding(leftFirstAvatarLayoutPadding,
                        leftFirstAvatarLayoutPadding,
                        leftFirstAvatarLayoutPadding,
                        leftFirstAvatarLayoutPadding);
            }
            if (leftFirstAvatarLayoutMargin != 0) {
                layoutParams.setMargins(leftFirstAvatarLayoutMargin, 0,
                        leftFirstAvatarLayoutMargin, 0);
            }
            avatarLayout.setLayoutParams(layoutParams);
        }

        // This pass runs even without attributes and applies the field flags as they stand.
        avatarLayout.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        secondLineText.setVisibility(showSecondText ? View.VISIBLE : View.GONE);
        // Hiding the second line also collapses its container, but showing it does not re-show a
        // container that was hidden elsewhere.
        if (!showSecondText) {
            secondLayout.setVisibility(View.GONE);
        }
        rightButton.setVisibility(showRightText ? View.VISIBLE : View.GONE);
        outsideFriendsIcon.setVisibility(showOuterIcon ? View.VISIBLE : View.GONE);
        thirdText.setVisibility(showThirdText ? View.VISIBLE : View.GONE);
        rightIcon.setVisibility(showRightIcon ? View.VISIBLE : View.GONE);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    /**
     * Empty input is ignored and keeps the old label; setActionText has no such check and writes
     * whatever it gets.
     */
    public void setRightButtonText(String text) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        rightButton.setText(text);
    }

    public void setRightButtonBackground(int resId) {
        rightButton.setBackgroundResource(resId);
    }

    public void setRightButtonBg(int resId) {
        rightButton.setBackgroundResource(resId);
    }

    public void clearFirstLineDrawables() {
        firstLineText.setCompoundDrawables(null, null, null, null);
    }

    public void setRightButtonClickListener(View.OnClickListener clickListener) {
        rightButton.setOnClickListener(clickListener);
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public void setRightButtonClickable(boolean isClickable) {
        rightButton.setClickable(isClickable);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setRightButtonEnabled(boolean enable) {
        rightButton.setEnabled(enable);
    }

    public void setRightButtonGravity(int gravity) {
        rightButton.setGravity(gravity);
    }

    /**
     * Halves the current horizontal padding on each call, so repeated calls compound: 24px becomes
     * 12px, then 6px, and integer division turns 5px into 2px. Vertical padding is kept.
     */
    public void shrinkRightButtonPadding() {
        rightButton.setPadding(rightButton.getPaddingLeft() / 2, rightButton.getPaddingTop(),
                rightButton.getPaddingRight() / 2, rightButton.getPaddingBottom());
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /**
     * Writes the width into the existing LayoutParams object, which is non-null once the button
     * has a parent; no new params object is set.
     */
    public void setRightButtonWidth(int width) {
        rightButton.getLayoutParams().width = width;
    }

    public void setRootBackground(int resId) {
        root.setBackgroundResource(resId);
    }

    /**
     * INVISIBLE is reported as GONE, so callers only ever see two states.
     */
    public int getLeftCheckVisibility() {
        return leftCheckIcon.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
    }

    public void setSecondLineText(CharSequence text) {
        secondLineText.setText(text);
    }

    public int getRightIconVisibility() {
        return rightIcon.getVisibility();
    }

    public void setSecondLineTextOrBlank(String text) {
        if (StringUtils2.isEmpty(text)) {
            // reset content
            secondLineText.setText("");
        } else {
            secondLineText.setText(text);
        }
    }

    public void clearSecondLineDrawables() {
        secondLineText.setCompoundDrawables(null, null, null, null);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so bounds are set first, with
     * each side capped at 15dp independently. Example at density 2: a 48 by 20 pixel minimum size
     * becomes 30 by 20. The padding of 8 is in pixels.
     */
    public void setSecondLineRightIcon(int resId) {
        Drawable drawable = secondLineText.getContext().getResources()
                .getDrawable(resId);
        secondLineText.setCompoundDrawablePadding(8);
        final int w = Math.min(drawable.getMinimumWidth(),
                DensityUtils.dpToPx(context, 15.0F));
        final int h = Math.min(drawable.getMinimumHeight(),
                DensityUtils.dpToPx(context, 15.0F));
        drawable.setBounds(0, 0, w, h);
        secondLineText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Keeps the text and its container in step, unlike setSubTextVisibility and
     * setBottomVisibility, which each change only one of them.
     */
    public void setSecondLineAndLayoutVisibility(int visibility) {
        secondLineText.setVisibility(visibility);
        secondLayout.setVisibility(visibility);
    }

    /**
     * The bottom icon is reset before any return, so a null or invent group also clears it. A null
     * group leaves the avatar image as it was.
     */
    public void loadGroupAvatar(Group group, @DrawableRes int defaultPhoto) {
        relationBottomIcon.setVisibility(View.GONE);
        if (group == null) {
            return;
        }
        if (group.isInventGroup()) {
            avatar.setImageResource(defaultPhoto);
            return;
        }
        // Relative header URLs are joined to the base URL; a URL that already starts with http is
        // used as it is.
        String group_url = group.headerUrl;
        if (!TextUtils.isEmpty(group_url)
                && !group_url.startsWith("http")) {
            group_url = AppGlobals.getBaseUrl() + group_url;
        }
        // Relation groups get relation_company as the fallback image, whatever default the caller
        // passed.
        if (group.isRelationGroup()) {
            if (!TextUtils.isEmpty(group_url)) {
                relationBottomIcon.setVisibility(View.VISIBLE);
            }
            defaultPhoto = R.drawable.relation_company;
        }
        // The group type decides the URL suffix. Example: a multi group with header "img/g1" loads
        // the base URL followed by "img/g1/2". For the relation type the tag must be non-null,
        // since equals is called on it; tags other than "1" or "2" leave the URL unchanged.
        if (group.groupType == Group.SINGLE_GROUP) {
            group_url = ImageRotationUtil.appendSpec180Param(group_url);
        } else if (group.groupType == Group.MULTI_GROUP) {
            group_url += "/2";
        } else if (group.groupType == Group.RELATION_GROUP_TYPE) {
            if (group.tag.equals("1")) {
                group_url = ImageRotationUtil
                        .appendSpec180Param(group_url);
            } else if (group.tag.equals("2")) {
                group_url += "/2";
            }
        }
        ImageLoaderUtils.loadCircleAvatar(AppGlobals.getApplication(), group_url, avatar, defaultPhoto);
    }

    public void setThirdTextVisibility(int visibility) {
        thirdText.setVisibility(visibility);
    }

    /**
     * Same as setSecondLineRightIcon but with no size cap, so the drawable keeps its minimum size.
     * It returns early when the first line text view is absent.
     */
    public void setFirstLineRightIcon(int resId) {
        if (firstLineText == null) {
            return;
        }
        Drawable drawable = firstLineText.getContext().getResources()
                .getDrawable(resId);
        firstLineText.setCompoundDrawablePadding(8);
        final int w = drawable.getMinimumWidth();
        final int h = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, w, h);
        firstLineText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Acts only when the URL is null or empty; with a real URL it does nothing and leaves the
     * avatar to the other loaders. The placeholder is centre-cropped, then cut to a circle, with a
     * 300 ms cross-fade.
     */
    public void loadDefaultAvatar(String avatarUrl) {
        if (StringUtils2.isNullOrEmpty(avatarUrl)) {
            Glide.with(AppGlobals.getApplication())
                    .load(Integer.valueOf(R.drawable.common_img_people))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .transform(new CenterCrop(), new CropCircleTransformation(AppGlobals.getApplication()))
                    .into(avatar);
        }
    }

    /**
     * Empty input returns before visibility is touched, so a hidden time stays hidden and an old
     * time stays shown. A GONE view is made visible, but an INVISIBLE one stays invisible while
     * its text changes.
     */
    public void setTimeText(String time) {
        if (StringUtils2.isEmpty(time)) {
            return;
        }
        if (timeText.getVisibility() == View.GONE) {
            timeText.setVisibility(View.VISIBLE);
        }
        timeText.setText(time);
    }


    /**
     * Passes common_img_people as the default, which relation groups still override with their own
     * fallback.
     */
    public void loadDefaultGroupAvatar(Group group) {
        loadGroupAvatar(group, R.drawable.common_img_people);
    }

    public void setTopAvatarIconVisibility(int visibility) {
        if (topAvatarIcon == null) {
            return;
        }
        topAvatarIcon.setVisibility(visibility);
    }

    /**
     * App icons use the holder's context rather than the application and fall back to
     * app_img_app_normal.
     */
    public void loadAppIcon(String iconUrl) {
        ImageLoaderUtils.loadAppIconDefault(context, iconUrl, avatar,
                R.drawable.app_img_app_normal);
    }

    public void setFileOwnerTextColor(ColorStateList color) {
        if (fileOwnerText == null) {
            return;
        }
        fileOwnerText.setTextColor(color);
    }

    public void setAvatarImage(int resId) {
        avatar.setImageResource(resId);
    }

    /**
     * 设置 tip 文本显示隐藏
     */
    public void setAdminTipVisible(boolean visible) {

        // Inflated with a null root, so no layout params from XML attach; the params are built
        // below instead.
        if (adminMaskTips == null) {
            adminMaskTips = (TextView) LayoutInflater.from(firstLineText.getContext())
                    .inflate(R.layout.common_mask_tips_gray, null);
            adminMaskTips.setText(StringResources.common_mask_tips_admin);
        }

        // Removing first stops a repeated visible call from adding the same view twice, which
        // addView would reject because the view already has a parent. removeView on a view that is
        // not in llName does nothing.
        llName.removeView(adminMaskTips);

        if (visible) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left margin of 10 is in pixels, not dp.
            p.leftMargin = 10;
            llName.addView(adminMaskTips, p);
        }


    }

    public void loadAvatarUrl(String avatarUrl) {
        loadAvatar(avatarUrl, "");
    }

    public void setPartTimeTipVisible(boolean visible) {

        if (partTimeMaskTips == null) {
            partTimeMaskTips = (TextView) LayoutInflater.from(firstLineText.getContext())
                    .inflate(R.layout.common_mask_tips_gray, null);
            partTimeMaskTips.setText(StringResources.common_mask_tips_parttimejob);
        }

        // Uses the same remove-then-add pattern as the admin tip. When both labels are shown, the
        // one added last sits after the other.
        llName.removeView(partTimeMaskTips);

        if (visible) {
            // -2 is WRAP_CONTENT, for both width and height.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
            p.leftMargin = 10;
            llName.addView(partTimeMaskTips, p);
        }
    }

    /**
     * Loads into the avatar view with a fade, using app_img_app_normal as the placeholder.
     */
    public void loadAppImage(String coverUrl, int radius) {
        ImageLoaderUtils.loadImageWithFade(context, coverUrl, avatar,
                R.drawable.app_img_app_normal);
    }

    public void hideSexIcon(int genger) {
        sexIcon.setVisibility(View.GONE);
    }

    // The members below are the names the list adapters bind rows with; each works on the views
    // found in the constructor.

    public void setName(String name) {
        setFirstLineText(name);
    }

    public void setNameText(String name) {
        setFirstLineText(name);
    }

    /**
     * The int size is widened to float for setFirstLineTextSize, and unit is a TypedValue unit
     * constant.
     */
    public void setNameTextSize(int unit, int size) {
        setFirstLineTextSize(unit, size);
    }

    public void setSubtitle(String text) {
        setSecondLineText(text);
    }

    public void setSubText(String text) {
        setSecondLineText(text);
    }

    /**
     * Only the text view changes; the surrounding secondLayout keeps its state, unlike
     * setSecondLineAndLayoutVisibility.
     */
    public void setSubTextVisibility(int visibility) {
        secondLineText.setVisibility(visibility);
    }

    public void setPhoneVisible(int visibility) {
        secondLineText.setVisibility(visibility);
    }

    /**
     * Toggles only the container, so the second line text inside keeps its own visibility setting.
     */
    public void setBottomVisibility(int visibility) {
        secondLayout.setVisibility(visibility);
    }

    public void setExtraInfoVisibility(int visibility) {
        thirdText.setVisibility(visibility);
    }

    public void setJobTitle(String jobTitle) {
        setFirstLineText2(jobTitle);
    }

    public void setJobText(String jobText) {
        setFirstLineText2(jobText);
    }

    /**
     * Affects the text only; the icon that setFirstLineText2 shows beside it stays as it is.
     */
    public void setJobVisibility(int visibility) {
        firstLineText2.setVisibility(visibility);
    }

    public void setCheckIcon(int resId) {
        setLeftCheckImage(resId);
    }

    public void setCheckImage(int resId) {
        setLeftCheckImage(resId);
    }

    public void setCheckVisibility(int visibility) {
        setLeftCheckVisibility(visibility);
    }

    public void setCheckboxVisibility(int visibility) {
        setLeftCheckVisibility(visibility);
    }

    public void setCheckBoxVisible(int visibility) {
        setLeftCheckVisibility(visibility);
    }

    public void setSelectVisible(int visibility) {
        setLeftCheckVisibility(visibility);
    }

    /**
     * Sets the selected state, which state-list drawables on the check image can react to. It is
     * separate from the Boolean tag set by setLeftCheckTag.
     */
    public void setLeftCheckSelected(boolean selected) {
        leftCheckIcon.setSelected(selected);
    }

    public View getSelectView() {
        return leftCheckIcon;
    }

    public View getSelectLayout() {
        return leftCheckIcon;
    }

    public void setExtFlagVisible(int visibility) {
        setOutsideFriendsIconVisibility(visibility);
    }

    /**
     * Writes even null or empty text, which clears the label, unlike setRightButtonText.
     */
    public void setActionText(String text) {
        rightButton.setText(text);
    }

    public void setActionBackground(int resId) {
        setRightButtonBackground(resId);
    }

    public void setActionVisible(int visibility) {
        setRightButtonVisibility(visibility);
    }

    public void setActionVisibility(int visibility) {
        setRightButtonVisibility(visibility);
    }

    public void setActionClickListener(View.OnClickListener clickListener) {
        setRightButtonClickListener(clickListener);
    }

    public TextView getActionView() {
        return rightButton;
    }

    public TextView getInviteView() {
        return rightButton;
    }

    public void setInviteVisibility(int visibility) {
        setRightButtonVisibility(visibility);
    }

    public void setArrowVisible(int visibility) {
        setRightArrowVisibility(visibility);
    }

    public ImageView getMoreView() {
        return rightIcon;
    }

    public void setRankVisibility(int visibility) {
        setRightIconVisibility(visibility);
    }

    public LinearLayout getStatusLayout() {
        return contactStatusRoot;
    }

    public ImageView getStatusIcon() {
        return contactStatusIcon;
    }

    public TextView getStatusText() {
        return contactStatusContent;
    }

    /**
     * The listener goes on root, so taps on child views that have their own listeners, such as the
     * right button, do not reach it.
     */
    public void setItemClickListener(View.OnClickListener clickListener) {
        root.setOnClickListener(clickListener);
    }

    /**
     * Takes a colour value, not a resource ID; setRootBackground is the resource variant.
     */
    public void setBackground(int color) {
        root.setBackgroundColor(color);
    }

    /**
     * Hides or shows the whole row root, and with it every part inside.
     */
    public void setContactLayoutVisibility(int visibility) {
        root.setVisibility(visibility);
    }

    /**
     * The header of a row is its group tag line.
     */
    public void setHeaderVisibility(int visibility) {
        // Sets both tag views together without the groupType rules of updateGroupTag, so VISIBLE
        // shows the consumer marker as well.
        groupClassIcon.setVisibility(visibility);
        groupClassConsumer.setVisibility(visibility);
    }

    /**
     * The text avatar (used when a person has no photo) sits in place of the image avatar.
     */
    public TextView getAvatarText() {
        return contactPersonIcon;
    }

    public TextView getAvatarTextView() {
        return contactPersonIcon;
    }

    public ImageView getAvatarImageView() {
        return avatar;
    }

    /**
     * Gives the image avatar, which callers hide when the text avatar shows instead.
     */
    public ImageView hideTopIcon() {
        return avatar;
    }

    /**
     * Forwards workStatus as loadAvatar's second argument.
     */
    public void setAvatar(String avatarUrl, String workStatus) {
        loadAvatar(avatarUrl, workStatus);
    }

    public void setIconResource(int resId) {
        setAvatarImage(resId);
    }

    public void setTopVisibility(int visibility) {
        setTopAvatarIconVisibility(visibility);
    }

    public void setManagerVisibility(int visibility) {
        setManagerIconVisibility(visibility);
    }

    /**
     * Adds or removes the admin mask label in llName.
     */
    public void setManagerTagVisible(boolean visible) {
        setAdminTipVisible(visible);
    }

    public void setPartTimeTagVisible(boolean visible) {
        setPartTimeTipVisible(visible);
    }

    public ImageView getCallView() {
        return freeCallIcon;
    }

    public ImageView getMessageView() {
        return sendMsgIcon;
    }

    /**
     * Returns the same view as getCallView; getRightArea likewise returns the same view as
     * getMessageView.
     */
    public ImageView getLeftArea() {
        return freeCallIcon;
    }

    public ImageView getRightArea() {
        return sendMsgIcon;
    }
}
