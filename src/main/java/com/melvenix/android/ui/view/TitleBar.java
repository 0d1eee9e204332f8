/*
 * A Toolbar subclass that inflates one fixed title-bar layout and exposes its child views through
 * setters and getters. Those children are the left and right buttons, a second right button, a
 * pop-up button, the centre title with its arrow and icon, and a chat header with avatar, loading
 * animation and status row. Both constructors inflate the layout before initViews caches every
 * child in fields, and every later method works on those cached references. Style methods swap
 * text appearances and back arrows, and they also recolour the status bar when the bar's context
 * is an Activity. Status-bar methods add translucent or full-screen flags and pad the root by the
 * status bar height. Chat headers are built in order: setChatTopTitle fills the avatar and name
 * and resets to the plain name row, and then setChatTopStatus may swap in the status row.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import app.global.AppGlobals;
import app.global.resources.ColorRes2;
import app.global.resources.ResourceIds;
import app.global.resources.StringResources;

import com.airbnb.lottie.LottieAnimationView;
import com.aldemex.melvenix.client.R;
import com.melvenix.android.dailog.StatusPopupWindow;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Each child view field is filled once by initViews from the inflated layout, so a layout missing
 * one of these ids leaves that field null. Most setters then change only that child's text,
 * drawable, colour, visibility or listener.
 */
public class TitleBar extends Toolbar {
    /**
     * Holds the last alpha given to the background drawable. The value 255 means fully opaque, and
     * setActionBarBackgroundDrawable treats it as meaning no custom alpha yet, in which case it
     * reads the new drawable's own alpha instead of imposing one.
     */
    private int actionBarAlpha = 255;
    /**
     * Set to true by setBtnStyleLight and to false by either setBtnStyleDark overload. The
     * colour-and-style methods change it only through those calls.
     */
    public boolean isLightStyle = false;
    /**
     * Kept from the constructor and used for the pop-up window, badges and image loading. The
     * status-bar calls run only when this context is an Activity.
     */
    private Context context;
    private LinearLayout rootLayout;
    /**
     * Holds the drawable most recently passed to setActionBarBackgroundDrawable. It is null until
     * then, and setActionBarAlpha does nothing while it is null.
     */
    private Drawable actionBarBackground;
    private TextView topLeftBtn;
    private TextView topRightBtn;
    private TextView rightRegisterBtn;
    private TextView topRightTwoBtn;
    private TextView popUpBtn;
    private TextView closeBtn;
    private TextView rightAdminBtn;
    private TextView appStoreBtn;
    private LinearLayout topAdminLayout;
    private ImageView titleRightImageView;

    private TextView userAdminTipView;

    /**
     * Created once in initViews and handed out by getPopUpWindow. setPopUpDismissListener sets its
     * listener, so all callers share this single window.
     */
    private StatusPopupWindow popUpWindow;
    private TextView titleView;
    private View titleClickView;

    private View todoTitleLayout;
    private TextView todoTitleView;
    private LinearLayout commonInviteLayout;
    private TextView inviteColleagueBtn;
    private TextView inviteExtfriendBtn;
    private View titleDivideLine;

    //发送按钮
    private TextView sendBtn;
    private ImageView redCircleView;

    private LinearLayout chatGroupNameLayout;
    private LinearLayout statusChatGroupLayout;
    private TextView statusChatNameView;
    private ImageView statusChatIconView;
    private TextView statusChatContentView;
    private View fetchLayout;
    private View leftAvatarLayout;
    private RelativeLayout contentLayout;

    private View chatTitleLayout;
    private ImageView groupIconView;
    private TextView groupNameView;
    private View extIconView;

    /**
     * Created lazily by setTopRightBadge and bound to the right button. It stays null until then,
     * which hideTopRightBadge checks.
     */
    private Badge badgeView;

    private View announcementLayout;
    private ImageView announcementPic;

    /**
     * Stays null until showExpandImage inflates the stub and finds the image.
     */
    private ImageView expandImageView;

    /**
     * Used when the bar is built in code. With no XML layout attributes, the bar gives itself
     * full-width, wrap-height params.
     */
    public TitleBar(Context context) {
        super(context);
        this.context = context;
        // Inflating with this view as root attaches the layout's views to the bar, which initViews
        // needs before it can find them.
        LayoutInflater.from(context).inflate(R.layout.act_titlebar, this);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViews();
    }

    /**
     * Used for XML inflation, where the layout params come from the attributes.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.act_titlebar, this);
        // Zeroes the Toolbar's start and end content insets so the inflated layout can reach both
        // edges; the code-built constructor does not do this.
        setContentInsetsRelative(0, 0);
        initViews();
    }

    /**
     * Looks up each child once and caches it. The casts assume every id in the inflated layout has
     * the view type used here.
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(ResourceIds.titlebar_root_ll);
        contentLayout = (RelativeLayout) findViewById(ResourceIds.titlebar_content_rl);
        closeBtn = (TextView) findViewById(ResourceIds.btn_close);
        topLeftBtn = (TextView) findViewById(ResourceIds.btn_left);
        topRightBtn = (TextView) findViewById(ResourceIds.btn_right);
        rightRegisterBtn = (TextView) findViewById(ResourceIds.btn_right_register);
        topRightTwoBtn = (TextView) findViewById(ResourceIds.btn_right_two);

        announcementLayout = findViewById(ResourceIds.announcement);
        announcementPic = (ImageView) findViewById(ResourceIds.announcement_pic);

        popUpBtn = (TextView) findViewById(ResourceIds.btn_popup);
        rightAdminBtn = (TextView) findViewById(ResourceIds.btn_admin);
        topAdminLayout = (LinearLayout) findViewById(ResourceIds.ll_btn_admin);

        userAdminTipView = (TextView) findViewById(ResourceIds.tv_useradmin_tip);
        // The admin tip and admin layout start hidden; setUserAdminTipStatus and
        // setRightAdminBtnStatus show them.
        userAdminTipView.setVisibility(View.GONE);

        topAdminLayout.setVisibility(View.GONE);

        titleView = (TextView) findViewById(ResourceIds.tv_title);
        titleRightImageView = (ImageView) findViewById(ResourceIds.im_title_right);

        titleClickView = findViewById(ResourceIds.titlebar_rl_center);

        todoTitleView = (TextView) findViewById(ResourceIds.todo_title);
        groupIconView = (ImageView) findViewById(ResourceIds.groupIcon);
        groupNameView = (TextView) findViewById(ResourceIds.groupName);
        fetchLayout = findViewById(ResourceIds.fetchLayout);

        chatTitleLayout = findViewById(ResourceIds.chat_title_layout);
        extIconView = findViewById(ResourceIds.ext_icon);
        appStoreBtn = (TextView) findViewById(ResourceIds.tv_app_store_btn);

        todoTitleLayout = findViewById(ResourceIds.todo_title_layout);
        commonInviteLayout = (LinearLayout) findViewById(ResourceIds.ll_commoninvite_title);
        inviteColleagueBtn = (TextView) findViewById(ResourceIds.btn_commoninvite_colleague);
        inviteExtfriendBtn = (TextView) findViewById(ResourceIds.btn_commoninvite_extfriend);
        titleDivideLine = findViewById(ResourceIds.title_divideline);

        sendBtn = (TextView) findViewById(ResourceIds.sendBtn);
        redCircleView = (ImageView) findViewById(ResourceIds.red_circle);

        chatGroupNameLayout = (LinearLayout) findViewById(ResourceIds.chat_groupname_normal);
        statusChatGroupLayout = (LinearLayout) findViewById(ResourceIds.status_chat_grouptop_ll_root);
        statusChatNameView = (TextView) findViewById(ResourceIds.status_chat_grouptop_tv_name);
        statusChatIconView = (ImageView) findViewById(ResourceIds.status_chat_grouptop_iv_icon);
        statusChatContentView = (TextView) findViewById(ResourceIds.status_chat_grouptop_tv_content);
        // The window sizes itself to its content and uses the given animation style when it shows
        // and hides.
        popUpWindow = new StatusPopupWindow(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, R.style.yzj_titlebar_pop_anim);
        // Only when the bar sits directly in an Activity, the status bar is set to the bg1 colour
        // with the mode flag true. That is the same flag setTitleBgColorAndStyle passes for a
        // light style.
        if(context instanceof Activity){
            ActivityHelper.setStatusBarColorResWithMode((Activity)context, ColorRes2.bg1, true);
        }
        leftAvatarLayout = findViewById(ResourceIds.rl_fellow_avatar);
    }

    /**
     * 调整rootLayot高度
     *
     * @param offset
     */
    private void adjustRootHeight(int offset) {
        // The new root height is built from the content layout's height, not the root's current
        // height, so two calls with the same offset give the same result. For example, content of
        // 144 px with an offset of 72 gives a root of 216 px. This relies on the content height
        // being an explicit pixel size.
        ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.height = contentParams.height + offset;
        rootLayout.setLayoutParams(rootParams);
    }

    /**
     * Puts the drawable at the start position at its minimum size and removes any other compound
     * drawables. A null view is ignored.
     */
    private void setTextViewDrawable(TextView textview, int resourceId) {
        if (textview == null) {
            return;
        }
        Drawable drawable = textview.getContext().getResources().getDrawable(resourceId);
        // setCompoundDrawables draws each drawable within its bounds, so every icon here gets
        // bounds from its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textview.setCompoundDrawables(drawable, null, null, null);
    }

    private void clearCompoundDrawables(TextView v) {
        v.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 标题栏背景颜色
     */
    public void setTitlebarBackground(int color) {
        // Takes an ARGB value, not a resource id.
        rootLayout.setBackgroundColor(color);
    }

    // 空实现
    public void setTitleDividelineVisible(int color) {

    }


    public void setTitleDivideLineVisibility(int visibility) {

    }

    /**
     * Takes a resource id, and it replaces any background set earlier by the colour or drawable
     * setters.
     */
    public void setTitleBackgroundResource(int resource) {
        rootLayout.setBackgroundResource(resource);
    }

    /**
     * 是否显示共同邀请的布局
     *
     * @param visibility
     */
    public void setCommmonInviteTitleVisible(int visibility) {
        commonInviteLayout.setVisibility(visibility);
    }

    public TextView getInviteColleagueBtn() {
        return inviteColleagueBtn;
    }

    public TextView getInviteExtfriendBtn() {
        return inviteExtfriendBtn;
    }

    /**
     * 左侧头像
     */
    public View getLeftAvatar() {
        return leftAvatarLayout;
    }

    /**
     * 设置左侧按钮图片
     */
    public void setLeftBtnIcon(int resId) {
        Drawable drawable = this.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topLeftBtn.setCompoundDrawables(drawable, null, null, null);
        // Clearing the text leaves an icon-only button; setLeftBtnIconAndText keeps the text
        // instead.
        topLeftBtn.setText("");
    }

    /**
     * 设置左侧按钮图片与文字
     */
    public void setLeftBtnIconAndText(int resId, String text) {
        Drawable drawable = this.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topLeftBtn.setCompoundDrawables(drawable, null, null, null);
        topLeftBtn.setText(text);
    }

    /**
     * 右侧按钮Icon
     *
     * @param resId
     */
    public void setRightBtnIcon(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // On the right button the icon sits at the end side, after any text.
        topRightBtn.setCompoundDrawables(null, null, drawable, null);
        topRightBtn.setText("");
    }

    /**
     * 右侧按钮Icon，指定宽高
     */
    public void setRightBtnIcon(int resId, int width, int height) {
        Drawable drawable = getResources().getDrawable(resId);
        // The given width and height replace the drawable's own minimum size, so the icon is drawn
        // at that size.
        drawable.setBounds(0, 0, width, height);
        topRightBtn.setCompoundDrawables(null, null, drawable, null);
        topRightBtn.setText("");
    }

    /**
     * 清空右侧按钮icon
     */
    public void clearRightButtons() {
        // Only the content is cleared; both buttons keep their visibility, listeners and
        // backgrounds.
        topRightBtn.setCompoundDrawables(null, null, null, null);
        topRightBtn.setText("");
        topRightTwoBtn.setCompoundDrawables(null, null, null, null);
        topRightTwoBtn.setText("");
    }

    /**
     * 设置箭头图片
     *
     * @param msg_arrow 图片id
     * @param margin    左边距
     */
    public void setArrow(int msg_arrow, int margin) {
        // The arrow is looked up on each call rather than cached. Only the left margin changes;
        // the other three margins are kept.
        ImageView filterArrowView = (ImageView) findViewById(ResourceIds.msg_filter_arrow);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterArrowView.getLayoutParams();
        params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
        filterArrowView.setImageResource(msg_arrow);
    }

    /**
     * 右侧按钮icon和文字
     *
     * @param resId
     * @param text
     */
    public void setRightBtnIconAndText(int resId, String text) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRightBtn.setCompoundDrawables(null, null, drawable, null);
        topRightBtn.setText(text);
    }

    /**
     * 右侧按钮icon,图片左边
     *
     * @param resId
     * @param text
     */
    public void setRightBtnIconAndTextIconLeft(int resId, String text, int ofsLeft, int ofsTop) {
        Drawable drawable = getResources().getDrawable(resId);
        // The offsets enlarge the bounds rather than move them. For example, a 24×24 icon with
        // ofsLeft 4 and ofsTop 2 gets 28×26 bounds. The icon is drawn at the start, before the
        // text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() + ofsLeft, drawable.getMinimumHeight() + ofsTop);
        topRightBtn.setCompoundDrawables(drawable, null, null, null);
        topRightBtn.setText(text);
    }

    public void setRightBtnIconTwo(int resId) {
        // Unlike the first right button's icon setters, this one also makes the second button
        // visible.
        topRightTwoBtn.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRightTwoBtn.setCompoundDrawables(null, null, drawable, null);
        topRightTwoBtn.setText("");
    }

    /**
     * 右侧保留两个icon按钮
     */
    public TextView getRightBtnIconTwo() {
        return topRightTwoBtn;
    }

    /**
     * 发送
     */
    public TextView getSendBtn() {
        return sendBtn;
    }


    /**
     * 清除compoundDrawables
     *
     * @param text
     */
    public void setRightBtnText(String text) {
        // Setting text removes any icon, so an icon set earlier does not stay beside the new text.
        topRightBtn.setCompoundDrawables(null, null, null, null);
        topRightBtn.setText(text);
    }

    /**
     * 清除compoundDrawables
     *
     * @param text
     */
    public void setRightBtnText(int text) {
        topRightBtn.setCompoundDrawables(null, null, null, null);
        topRightBtn.setText(text);
    }

    /**
     * 设置右侧按钮文字大小
     *
     * @param size
     */
    public void setRightTextSize(float size) {
        topRightBtn.setTextSize(size);
    }

    /**
     * @param text
     */
    public void setLeftBtnText(String text) {
        // As with the right button, text replaces the icon.
        topLeftBtn.setCompoundDrawables(null, null, null, null);
        topLeftBtn.setText(text);
    }

    /**
     * @param text
     */
    public void setLeftBtnText(int text) {
        topLeftBtn.setCompoundDrawables(null, null, null, null);
        topLeftBtn.setText(text);
    }

    /**
     * 设置关闭按钮状态
     *
     * @param visibility View Visibility
     */
    public void setBtnClose(int visibility) {
        closeBtn.setVisibility(visibility);
    }

    public TextView getBtn_close() {
        return closeBtn;
    }

    public TextView getBtnRightRegister() {
        return rightRegisterBtn;
    }

    public void setTitleLeftDrawable(int drawableId) {
        // The value -1 means remove the icon before the title; any other value is treated as a
        // drawable id.
        if (drawableId == -1) {
            clearCompoundDrawables(titleView);
        } else {
            setTextViewDrawable(titleView, drawableId);
        }
    }

    public void setTitleRightImageView(int resId) {
        titleRightImageView.setImageResource(resId);
    }

    public void setTitleRightImageViewClickListener(View.OnClickListener listener) {
        titleRightImageView.setOnClickListener(listener);
    }

    public void setTitleRightImageVisible(boolean visible) {
        if (visible) {
            titleRightImageView.setVisibility(View.VISIBLE);
        } else {
            titleRightImageView.setVisibility(View.GONE);
        }
    }

    public void setTitleTextWidth(int maxWidth) {
        titleView.setMaxWidth(maxWidth);
    }

    /**
     * 设置左边按钮状态
     *
     * @param visibility View Visibility
     */
    public void setLeftBtnStatus(int visibility) {
        topLeftBtn.setVisibility(visibility);
    }

    /**
     * 设置右侧登录按钮状态
     *
     * @param visibility View Visibility
     */
    public void setRightAdminBtnStatus(int visibility) {
        topAdminLayout.setVisibility(visibility);
    }

    /**
     * 设置右侧登录Layout Backgroud
     *
     * @param resId
     */
    public void setTopAdminBackground(int resId) {
        topAdminLayout.setBackgroundResource(resId);
    }

    public void setUserAdminTipStatus(int visibility) {
        userAdminTipView.setVisibility(visibility);
    }

    public void setTopAdminClickListener(OnClickListener listener) {
        topAdminLayout.setOnClickListener(listener);
    }

    public TextView getRightAdmin() {
        return rightAdminBtn;
    }

    public View getRightAdminLayout(){
        return topAdminLayout;
    }
    /**
     * 设置右侧按钮是否显示"新"标志
     * @param neww
     */
    public void setRightBtnNew(boolean neww) {
        // One badge is kept per button in its view tag, so repeated calls reuse it instead of
        // stacking new badges. The cast expects that tag slot of topRightBtn to hold nothing else.
        BadgeView badge = (BadgeView) topRightBtn.getTag();
        if (badge == null) {
            badge = new BadgeView(context, topRightBtn);
            topRightBtn.setTag(badge);
        }
        badge.setBadgePosition(2);

        if (neww) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    /**
     * 设置左边按钮 Enable状态
     *
     * @param enabled 是否可点击
     */
    public void setLeftBtnEnable(boolean enabled) {
        topLeftBtn.setEnabled(enabled);
    }

    /**
     * 设置右边按钮状态
     *
     * @param visibility View Visibility
     */
    public void setRightBtnStatus(int visibility) {
        topRightBtn.setVisibility(visibility);
    }

    public View getTopRightBtn() {
        return topRightBtn;
    }

    /**
     * 设置右侧按钮Enable状态
     *
     * @param enabled 是否可点击
     */
    public void setRightBtnEnable(boolean enabled) {
        topRightBtn.setEnabled(enabled);
    }

    /**
     * 设置右侧按钮背景
     *
     * @param resId
     * @param textColor
     */
    public void setRighBtnBackgroundAndTextColor(int resId, int textColor) {
        if (topRightBtn != null) {
            topRightBtn.setBackgroundResource(resId);
            // textColor is a colour resource id and is resolved here. Nothing happens if the
            // button is null.
            topRightBtn.setTextColor(this.getResources().getColor(textColor));
        }
    }

    /**
     * 设置左边按钮文字颜色
     *
     * @param color
     */
    public void setLeftBtnTextColor(int color) {
        // color is a resource id, not an ARGB value.
        topLeftBtn.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置左按钮文字大小
     * @param size
     */
    public void setLeftTextSize(float size) {
        topLeftBtn.setTextSize(size);
    }

    public void setSystemStatusBg(Activity activity) {
        // Needs API 19 or newer; on older versions nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            // With a translucent status bar the window draws under it. The root therefore gets top
            // padding equal to the status bar height, which keeps the buttons and title below it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(activity);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public void clearTranslucentFlag(Activity activity) {
        // Checks the same API level as setSystemStatusBg. It clears only the flag, not the padding
        // that method added.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Reads the platform dimension named status_bar_height. If the lookup returns 0, the result
     * stays 0 and callers add no padding or height.
     */
    private int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 内容延伸到状态栏下，并按状态栏高度调整标题栏
     */
    public void setFullScreenBar(Activity activity) {
        // Runs only on API 23 or newer. The full-screen layout flag is ORed into the current flags
        // so that other system UI flags stay set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            int statusBarHeight = getStatusBarHeight(activity);
            // Both steps are needed. The root grows by the status bar height and that same amount
            // becomes top padding, so the content area keeps its original height beneath the
            // status bar.
            adjustRootHeight(statusBarHeight);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * 设置右侧按钮字体样式
     */
    public void setRightBtnTextTypeFace(int textTypeface) {
        // textTypeface is a Typeface style such as Typeface.BOLD, applied to the default typeface.
        topRightBtn.setTypeface(Typeface.DEFAULT, textTypeface);
    }

    /**
     * 设置标题颜色
     */
    public void setTopTextColor(int color) {
        // Takes a colour resource id; setTopTextColorByJs takes a raw ARGB value instead.
        titleView.setTextColor(this.getResources().getColor(color));
    }

    /**
     * 设置顶部标题字体大小
     */
    public void setTopTextSize(int size) {
        titleView.setTextSize(size);
    }

    /**
     * 设置顶部标题
     *
     * @param text String
     */
    public void setTopTitle(String text) {
        // Surrounding whitespace is trimmed, and null is passed to the view unchanged.
        if (text != null) {
            text = text.trim();
        }
        titleView.setText(text);
    }

    /**
     * 设置顶部标题
     *
     * @param resId R.string中的资源ID
     */
    public void setTopTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public String getTopTitle() {
        // The title is read back trimmed, matching what setTopTitle(String) stores.
        return titleView.getText().toString().trim();
    }

    public View getCenterLayout() {
        // Looked up on each call rather than cached in initViews.
        return findViewById(ResourceIds.center_text_layout);
    }

    public TextView getTopTitleView() {
        return titleView;
    }

    /**
     * 设置顶部点击事件监听
     */
    public void setTitleClickListener(View.OnClickListener listener) {
        titleClickView.setOnClickListener(listener);
    }

    /**
     * 设置顶部点击状态
     */
    public void setTitleClickEnable(boolean enable) {
        titleClickView.setEnabled(enable);
    }

    public void setTodoTitle(String todo) {
        todoTitleView.setText(todo);
    }

    public void setTodoTitle(int resId) {
        todoTitleView.setText(resId);
    }

    /**
     * 设置左边按钮点击事件监听
     */
    public void setTopLeftClickListener(View.OnClickListener listener) {
        topLeftBtn.setOnClickListener(listener);
    }

    public View getTopLeftBtn() {
        return topLeftBtn;
    }

    public TextView getAppStoreBtn() {
        return appStoreBtn;
    }

    /**
     * 设置右边按钮点击事件监听
     */
    public void setTopRightClickListener(View.OnClickListener listener) {
        topRightBtn.setOnClickListener(listener);
    }

    /**
     * 设置右边按钮2点击事件监听
     *
     * @param listener
     */
    public void setTopRightTwoClickListener(View.OnClickListener listener) {
        topRightTwoBtn.setOnClickListener(listener);
    }

    /**
     * 设置PopUp按钮点击事件监听
     */
    public void setTopPopClickListener(View.OnClickListener listener) {
        popUpBtn.setOnClickListener(listener);
    }

    /**
     * 设置顶部右边按钮文字颜色
     */
    public void setRightBtnTextColor(int color) {
        topRightBtn.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置顶部右边按钮文字颜色
     */
    public void setRightBtnTextColor(ColorStateList color) {
        topRightBtn.setTextColor(color);
    }

    public void setTodoTitleShow() {
        todoTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置顶部标题文字颜色
     */
    public void setTopTextColorByJs(int color) {
        // Takes a colour already resolved to ARGB, unlike setTopTextColor, which takes a resource
        // id.
        titleView.setTextColor(color);
    }

    /**
     * 获取PopUpBTN
     *
     * @return View
     */
    public View getPopUpBtn() {
        return popUpBtn;
    }

    public TextView getBtnPopUp() {
        return popUpBtn;
    }

    /**
     * 设置popUpBTN文字
     *
     * @param text String
     */
    public void setPopUpBtnText(String text) {
        popUpBtn.setCompoundDrawables(null, null, null, null);
        popUpBtn.setText(text);
    }

    /**
     * 设置popUpBTN文字
     *
     * @param textId Integer
     */
    public void setPopUpBtnText(int textId) {
        popUpBtn.setCompoundDrawables(null, null, null, null);
        popUpBtn.setText(textId);
    }

    /**
     * 设置popUpBtn文字大小
     *
     * @param size font size
     */
    public void setPopUpBtnTextSize(float size) {
        // Changing the size also removes any icon from the pop-up button.
        popUpBtn.setCompoundDrawables(null, null, null, null);
        popUpBtn.setTextSize(size);
    }

    /**
     * 设置PopUp弹出窗口是否可用
     *
     * @param status 布尔型
     */
    public void setPopUpBtnEnable(boolean status) {
        popUpBtn.setEnabled(status);
    }

    /**
     * 获取popupWindow
     *
     * @return
     */
    public StatusPopupWindow getPopUpWindow() {
        return popUpWindow;
    }

    /**
     * 設置PopUpBtn icon
     *
     * @param resId Integer
     */
    public void setPopUpBtnIcon(int resId) {
        // The icon goes to the end side and the text is cleared.
        Drawable drawable = this.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        popUpBtn.setCompoundDrawables(null, null, drawable, null);
        popUpBtn.setText("");
    }

    /**
     * @param status
     */
    public void setPopUpBtnStatus(int status) {
        popUpBtn.setVisibility(status);
        // Clears any animation left on the button, such as a rotation from rotateView, so an end
        // angle held by fillAfter does not carry over.
        popUpBtn.clearAnimation();
    }

    /**
     * 设置PopUpWindow状态监听
     *
     * @param listener OnDismissListener
     */
    public void setPopUpDismissListener(PopupWindow.OnDismissListener listener) {
        popUpWindow.setOnDismissListener(listener);
    }

    /**
     * 旋转View
     *
     * @param target
     * @param flag
     */
    public void rotateView(View target, boolean flag) {
        // Turns the target by 45 degrees: true turns it from 0 to 45, and false turns it back from
        // 45 to 0.
        animateRotateView(target, flag, 45f);
    }

    public void rotateFilterArrowToDown() {
        ImageView filterArrowView = (ImageView) findViewById(ResourceIds.msg_filter_arrow);
        // Both arrow rotations pivot on the arrow's centre, last 300 ms and use fillAfter to keep
        // the final angle. This one goes from 180 to 360 degrees, starting at the end pose of
        // rotateFilterArrowToUp, so the two calls alternate smoothly.
        RotateAnimation rotateAnim = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        filterArrowView.setAnimation(rotateAnim);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        filterArrowView.startAnimation(rotateAnim);
    }

    public void setFilterArrowVisible(boolean visible) {
        if (visible)
            findViewById(ResourceIds.msg_filter_arrow).setVisibility(View.VISIBLE);
        else
            findViewById(ResourceIds.msg_filter_arrow).setVisibility(View.GONE);
    }

    public void rotateFilterArrowToUp() {
        ImageView filterArrowView = (ImageView) findViewById(ResourceIds.msg_filter_arrow);
        // Turns the arrow from 0 to 180 degrees, flipping it; rotateFilterArrowToDown starts from
        // that angle.
        RotateAnimation rotateAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        filterArrowView.setAnimation(rotateAnim);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        filterArrowView.startAnimation(rotateAnim);
    }

    /**
     * 旋转View
     *
     * @param target
     * @param flag
     */
    public void animateRotateView(final View target, boolean flag, float angle) {
        // flag picks the direction. For example, with flag true and an angle of 45 the turn runs
        // from 0 to 45; with flag false it runs from 45 back to 0.
        float fromDegrees = flag ? 0.0f : angle;
        float toDegrees = flag ? angle : 0.0f;
        // The pivot is 40% across and halfway down the target. The turn takes 150 ms, and
        // fillAfter holds the end angle.
        RotateAnimation rotateAnim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(150);
        rotateAnim.setFillAfter(true);
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The target is disabled while it turns so that a second tap cannot start another
                // rotation midway; it is enabled again when the animation ends.
                target.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setEnabled(true);
            }
        });
        target.startAnimation(rotateAnim);
    }

    /**
     * 标题栏是否显示fetching状态
     *
     * @param mode
     */
    public void setFetchingMode(int mode, boolean showExt) {
        // Only VISIBLE and GONE are handled; INVISIBLE or any other value changes nothing.
        if (mode == View.VISIBLE) {
            groupNameView.setVisibility(View.GONE);
            extIconView.setVisibility(View.GONE);
            fetchLayout.setVisibility(View.VISIBLE);
            ((LottieAnimationView) fetchLayout.findViewById(ResourceIds.fetch_loading)).playAnimation();
        } else if (mode == View.GONE) {
            groupNameView.setVisibility(View.VISIBLE);
            groupNameView.requestLayout();
            // The ext icon is shown again only when showExt is true; otherwise it stays hidden
            // from the fetching state.
            if (showExt) {
                extIconView.setVisibility(View.VISIBLE);
            }
            fetchLayout.setVisibility(View.GONE);
            ((LottieAnimationView) fetchLayout.findViewById(ResourceIds.fetch_loading)).cancelAnimation();
        }
    }

    public boolean isFetching() {
        // Reads the loading layout's visibility, so it stays true until setFetchingMode is called
        // with GONE.
        return fetchLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * Both overloads reach Toolbar's built-in title and leave titleView unchanged; setTopTitle
     * sets the centre title that this bar lays out.
     */
    @Deprecated
    @Override
    public void setTitle(@StringRes int resId) {
        super.setTitle(resId);
    }

    @Deprecated
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    /**
     * colorId is a colour resource. When isLightStyle is true the buttons get the dark style, and
     * otherwise the light style. When the context is an Activity, the status bar is then coloured
     * with the same resource and flag. The isLightStyle field ends up set by whichever style
     * method runs.
     */
    public void setTitleBgColorAndStyle(@ColorRes int colorId, boolean isLightStyle, boolean applyArrowImg, boolean isSystemDarkBar) {
        rootLayout.setBackgroundColor(getResources().getColor(colorId));
        if (isLightStyle) {
            setBtnStyleDark(applyArrowImg, isSystemDarkBar);
        } else {
            setBtnStyleLight(applyArrowImg);
        }
        if (context instanceof Activity) {
            ActivityHelper.setStatusBarColorResWithMode((Activity)context, colorId, isLightStyle);
        }
    }

    /**
     * Works like setTitleBgColorAndStyle but takes an ARGB value. Its dark style goes through the
     * overload that passes false for isSystemDarkBar.
     */
    public void setTitleBgARGBColorAndStyle(int color, boolean isLightStyle, boolean applyArrowImg) {
        rootLayout.setBackgroundColor(color);
        if (isLightStyle) {
            setBtnStyleDark(applyArrowImg);
        } else {
            setBtnStyleLight(applyArrowImg);
        }
        if (context instanceof Activity) {
            ActivityHelper.setStatusBarArgbColorWithMode((Activity)context, color, isLightStyle);
        }
    }

    /**
     * colorId is used directly as an ARGB value, for both the background and the status bar;
     * otherwise this works like setTitleBgColorAndStyle.
     */
    public void setTitleBackgroundColorAndStyle(int colorId, boolean isLightStyle, boolean applyArrowImg, boolean isSystemDarkBar) {
        rootLayout.setBackgroundColor(colorId);
        if (isLightStyle) {
            setBtnStyleDark(applyArrowImg, isSystemDarkBar);
        } else {
            setBtnStyleLight(applyArrowImg);
        }
        if (context instanceof Activity) {
            ActivityHelper.setStatusBarColorWithMode((Activity)context, colorId, isLightStyle);
        }
    }

    /**
     * Delegates with isSystemDarkBar false.
     */
    public void setTitleBgColorAndStyle(int colorId, boolean isLightStyle, boolean applyArrowImg) {
        setTitleBgColorAndStyle(colorId, isLightStyle, applyArrowImg, false);
    }

    public void setBtnStyleLight(boolean applyArrowImg) {
        // Besides setting the text appearances, the light style hides the divider line; the dark
        // style does not show it again.
        isLightStyle = true;
        if (applyArrowImg) {
            // The back arrow is swapped while the current left text is kept. Without applyArrowImg
            // the left icon is left alone.
            setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_light, topLeftBtn.getText().toString());
        }
        topLeftBtn.setTextAppearance(getContext(), R.style.YzjTitleBarBtnStyle_Light);
        topRightBtn.setTextAppearance(getContext(), R.style.YzjTitleBarBtnStyle_Light);
        popUpBtn.setTextAppearance(getContext(), R.style.YzjTitleBarBtnStyle_Light);
        titleView.setTextAppearance(getContext(), R.style.YzjTitleBarBtnStyle_Light);
        titleDivideLine.setVisibility(View.GONE);
    }

    //expandImage begin
    public void showExpandImage(int defaultShowPic, String picLoadUrl, OnClickListener onClickListener) {
        // A ViewStub can be inflated only once, after which it leaves the view tree. On later
        // calls this lookup returns null, and the already inflated image is found directly below.
        ViewStub viewStub = (ViewStub) findViewById(ResourceIds.viewstub_expand);
        if (viewStub != null) {
            viewStub.inflate();
        }
        expandImageView = (ImageView) findViewById(ResourceIds.iv_image);
        if (expandImageView != null) {
            // A non-empty URL is loaded with a fade; an empty or null one shows the default
            // resource.
            if (!TextUtils.isEmpty(picLoadUrl)) {
                ImageLoaderUtils.loadImageWithFade(context, picLoadUrl, expandImageView,0);
            } else {
                expandImageView.setImageResource(defaultShowPic);
            }
            // A null listener keeps any listener set by an earlier call.
            if (onClickListener != null) {
                expandImageView.setOnClickListener(onClickListener);
            }

        }
    }
    //expandImage end

    //announcement begin
    public void setAnnouncementBackgroup(int resId) {
        // Sets the background of the announcement picture, not its image source.
        announcementPic.setBackgroundResource(resId);
    }

    public void setAnnouncementListener(OnClickListener onClickListener) {
        // The listener goes on the whole announcement layout, not only on the picture.
        announcementLayout.setOnClickListener(onClickListener);
    }

    public void setAnnouncementVisibility(int flag) {
        announcementLayout.setVisibility(flag);
    }
    //announcement end

    public void setBtnStyleDark(boolean applyArrowImg) {
        isLightStyle = false;
        setBtnStyleDark(applyArrowImg, false);
    }

    public void setBtnStyleDark(boolean applyArrowImg, boolean isSystemDarkBar) {
        isLightStyle = false;
        if (applyArrowImg) {
            // Swaps in the dark back arrow and keeps the current left text. The title gets the
            // title style rather than the button style.
            setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, topLeftBtn.getText().toString());
        }
        topLeftBtn.setTextAppearance(getContext(), R.style.YzjTitleBarBtnStyle);
        topRightBtn.setTextAppearance(getContext(), R.style.YzjTitleBarBtnStyle);
        popUpBtn.setTextAppearance(getContext(), R.style.YzjTitleBarBtnStyle);
        titleView.setTextAppearance(getContext(), R.style.YzjTitleBarTitleStyle);
    }

    public void setTopRightBadge() {
        // The badge is built once and bound to the right button; later calls reuse it and set its
        // number again.
        if (badgeView == null) {
            QBadgeView qBadgeView = new QBadgeView(context);
            qBadgeView.bindTarget(topRightBtn);
            qBadgeView.setBadgeBackgroundColor(getResources().getColor(ColorRes2.yzj_point_color));
            qBadgeView.setBadgeTextSize(8.0f, true);
            qBadgeView.setBadgeGravity(8388661);
            qBadgeView.setGravityOffset(12.0f, 12.0f, true);
            qBadgeView.setShowShadow(false);
            badgeView = qBadgeView;
        }
        badgeView.setBadgeNumber(-1);
    }

    public void hideTopRightBadge() {
        // There is nothing to hide before setTopRightBadge has run.
        if (badgeView != null)
            badgeView.hide(false);
    }

    public void setChatTopStatus(Group group, PersonDetail personDetail, StatusInfo statusInfo, Integer mood) {
        // A status row can appear only for a one-to-one group or when no group is given; a null
        // personDetail also stops here.
        if (group != null && group.groupType != Group.SINGLE_GROUP) {
            return;
        }
        if (personDetail == null) {
            return;
        }
        updateStatusChat(group, personDetail, statusInfo, mood);
    }

    private void updateStatusChat(Group group, PersonDetail personDetail, StatusInfo statusInfo, Integer mood){
        // A status row appears only when the status carries an emoji. With no status, or no emoji,
        // the header is left as it was.
        if(statusInfo == null ) {
            return;
        }
        if(!TextUtils.isEmpty(statusInfo.getEmoji())){
            chatGroupNameLayout.setVisibility(View.GONE);
            // The group's name is preferred; with no group, the person's name is used if it is not
            // empty.
            if(group != null) {
                statusChatNameView.setText(group.groupName);
            }else{
                if(!TextUtils.isEmpty(personDetail.name)){
                    statusChatNameView.setText(personDetail.name);
                }
            }
            statusChatGroupLayout.setVisibility(View.VISIBLE);
            statusChatIconView.setVisibility(View.GONE);
            statusChatContentView.setText(statusInfo.getStatus());
            // mood is used as a drawable resource id. A positive id keeps the status row with that
            // icon, while null or 0 switches back to the plain name row, so the status row needs a
            // mood to stay visible.
            if(mood != null && mood > 0 ){
                statusChatIconView.setVisibility(View.VISIBLE);
                statusChatIconView.setBackgroundResource(mood);
            }else{
                statusChatGroupLayout.setVisibility(View.GONE);
                chatGroupNameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setChatTopTitle(Group group, PersonDetail personDetail, OnClickListener listener) {
        // A null group leaves the header untouched.
        if (group == null) {
            return;
        }
        if (chatTitleLayout.getVisibility() == View.GONE) {
            chatTitleLayout.setVisibility(View.VISIBLE);
        }
        // The chat header replaces the plain title, which is hidden.
        titleView.setVisibility(View.GONE);
        String headImagePath = group.headerUrl;
        // The avatar URL depends on the group type. Single chats get the parameter added by
        // appendSpec180Param, multi chats get "/2" appended, and other types use headerUrl as it
        // is.
        if (group.groupType == Group.SINGLE_GROUP) {
            headImagePath = ImageRotationUtil.appendSpec180Param(headImagePath);
        } else if (group.groupType == Group.MULTI_GROUP) {
            headImagePath = headImagePath + "/2";
        }
        // The placeholder is the group image for multi chats and the person image for every other
        // type.
        int loadIcon = group.groupType == Group.MULTI_GROUP ?
                R.drawable.common_img_group : R.drawable.common_img_people;
        ImageLoaderUtils.loadCircleAvatar(AppGlobals.getApplication(), headImagePath, groupIconView, loadIcon);
        groupIconView.setOnClickListener(listener);
        // Link-space and business groups both show the business label on the same background, but
        // only when the ext view is a TextView; otherwise its visibility is left as it was. Other
        // groups show the ext view only when they are external groups.
        if (group.isLinkSpaceGroup()) {
            if (extIconView instanceof TextView) {
                extIconView.setVisibility(View.VISIBLE);
                ((TextView) extIconView).setText(StringResources.ext_business);
                ((TextView) extIconView).setBackgroundResource(R.drawable.bg_linkspace_group_icon);
            }
        } else if (group.isBusinessGroup()) {
            if (extIconView instanceof TextView) {
                extIconView.setVisibility(View.VISIBLE);
                ((TextView) extIconView).setText(StringResources.ext_business);
                ((TextView) extIconView).setBackgroundResource(R.drawable.bg_linkspace_group_icon);
            }
        } else {
            extIconView.setVisibility(group.isExtGroup() ? View.VISIBLE : View.GONE);
        }
        if (!TextFormatUtil.isEmpty(group.groupName)) {
            String groupName = group.groupName;
            if (group.groupType == Group.MULTI_GROUP) {
                // The count shown is the number of participant ids plus one. For example, a group
                // named Team with 4 ids shows "Team(5)". An empty name leaves the previous text in
                // place.
                groupName = groupName + "(" + (group.paticipantIds.size() + 1) + ")";
            }
            groupNameView.setText(groupName);
        }
        groupNameView.requestLayout();
        if (!TextFormatUtil.isEmpty(group.groupName)) {
            String groupName = group.groupName;
            if (group.groupType == Group.MULTI_GROUP) {
                groupName = groupName + "(" + (group.paticipantIds.size() + 1) + ")";
            }
            groupNameView.setText(groupName);
        }

        // The method always ends on the plain name row, so setChatTopStatus must run after it to
        // show a status row.
        chatGroupNameLayout.setVisibility(View.VISIBLE);
        statusChatGroupLayout.setVisibility(View.GONE);
    }

    public void setChatTopTitle(PersonDetail detail, OnClickListener listener) {
        // detail must not be null. Unlike the group overload, this one does not switch between the
        // name row and the status row.
        int visible = chatTitleLayout.getVisibility();
        if (visible == View.GONE) {
            chatTitleLayout.setVisibility(View.VISIBLE);
        }
        titleView.setVisibility(View.GONE);
        String headImagePath = ImageRotationUtil.appendSpec180Param(detail.photoUrl);
        ImageLoaderUtils.loadCircleAvatar(AppGlobals.getApplication(), headImagePath, groupIconView, R.drawable.common_img_people);
        groupIconView.setOnClickListener(listener);
        groupNameView.setText(detail.name);
        // The ext marker follows whether the person is external.
        extIconView.setVisibility(detail.isExtPerson() ? View.VISIBLE : View.GONE);
    }

    public void setActionBarBackgroundDrawable(Drawable drawable) {
        setActionBarBackgroundDrawable(drawable, true);
    }

    public void setActionBarBackgroundDrawableId(int resId) {
        // From API 21 the drawable is resolved against the context's theme.
        if (Build.VERSION.SDK_INT >= 21) {
            setActionBarBackgroundDrawable(context.getResources().getDrawable(resId, context.getTheme()));
        } else {
            setActionBarBackgroundDrawable(context.getResources().getDrawable(resId));
        }
    }

    public void setActionBarBackgroundDrawable(Drawable drawable, boolean isMutate) {
        // Mutating gives the drawable its own state, so alpha changes made later do not affect
        // other users of the same resource.
        if (isMutate) {
            drawable = drawable.mutate();
        }
        actionBarBackground = drawable;
        if (Build.VERSION.SDK_INT >= 16) {
            rootLayout.setBackground(drawable);
        } else {
            rootLayout.setBackgroundDrawable(drawable);
        }
        // A custom alpha set earlier carries over to the new drawable; for example, after
        // setActionBarAlpha(128), a new background is also drawn at 128. Otherwise, on API 19 or
        // newer, the drawable's own alpha is adopted.
        if (actionBarAlpha != 255) {
            setActionBarAlpha(actionBarAlpha);
        } else if (Build.VERSION.SDK_INT >= 19) {
            actionBarAlpha = actionBarBackground.getAlpha();
        }
    }

    public void setActionBarAlpha(int alpha) {
        // Before any background is set, the call is ignored and the alpha is not stored either.
        if (actionBarBackground == null) {
            return;
        }
        actionBarBackground.setAlpha(alpha);
        actionBarAlpha = alpha;
    }

    /**
     * This method and the next two are alternate names for setTitleRightImageVisible.
     */
    public void setRightImageVisible(boolean visible) {
        setTitleRightImageVisible(visible);
    }

    public void setTitleRightImageViewVisible(boolean visible) {
        setTitleRightImageVisible(visible);
    }

    public void showTitleRightImageView(boolean visible) {
        setTitleRightImageVisible(visible);
    }

    /**
     * This method and the next two are alternate names for the filter-arrow methods.
     */
    public void rotateArrowDown() {
        rotateFilterArrowToDown();
    }

    public void rotateArrowUp() {
        rotateFilterArrowToUp();
    }

    public void setTitleArrowVisible(boolean visible) {
        setFilterArrowVisible(visible);
    }

    /** The icon before the centre title. */
    public void setTopCenterIcon(int drawableId) {
        // Uses the same rule as setTitleLeftDrawable: -1 removes the icon.
        setTitleLeftDrawable(drawableId);
    }

    public void setTopCenterStatus(int visibility) {
        titleClickView.setVisibility(visibility);
    }

    /** The drop-down arrow beside the centre title. */
    public void setIconDownListStatus(int visibility) {
        findViewById(ResourceIds.msg_filter_arrow).setVisibility(visibility);
    }

    public void setPopUpBtnSelected(View popUpBtn, boolean selected) {
        // Acts on the view passed in, whose parameter name shadows the popUpBtn field; the bar's
        // own pop-up button changes only if it is the view passed.
        popUpBtn.setSelected(selected);
    }

    /** The right button as an icon (with text, if any) that runs the listener. */
    public void setRightIconButton(int resId, String text, View.OnClickListener listener) {
        // Null text becomes an empty string so that only the icon shows. The button is made
        // visible, and the listener replaces any earlier one.
        setRightBtnIconAndText(resId, text == null ? "" : text);
        setRightBtnStatus(View.VISIBLE);
        setTopRightClickListener(listener);
    }

    public void setRightIcon(int resId, String text, View.OnClickListener listener) {
        setRightIconButton(resId, text, listener);
    }

    /**
     * The bar has a single such right button, so this replaces its icon, text and listener rather
     * than adding another button.
     */
    public void addRightIconBtn(int resId, String text, View.OnClickListener listener) {
        setRightIconButton(resId, text, listener);
    }

    /** Undoes setSystemStatusBg: the status bar is opaque again and the bar loses its top padding. */
    public void resetSystemStatusBg(Activity activity) {
        clearTranslucentFlag(activity);
        // The padding is removed on every API level, while the flag is cleared only on API 19 or
        // newer.
        rootLayout.setPadding(0, 0, 0, 0);
    }

    /** Lets the activity's content take the status bar area, for a page whose title bar is hidden. */
    public void attach(Activity activity) {
        // Does nothing but apply setSystemStatusBg.
        setSystemStatusBg(activity);
    }
}
