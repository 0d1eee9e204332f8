/*
 * Drives the home title bar: two right buttons, each inside a clickable tab, plus an optional
 * birthday-cap image, on top of the base title views. applyAttributes adds right-button visibility
 * and icons from XML after the base attributes. Click listeners go on the tabs, while visibility
 * setters act on the buttons. Unread badges are QBadgeView objects created on first use, bound to
 * the tabs and kept for later updates. The trailing methods are aliases that forward to the
 * first/second right methods.
 */
package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.aldemex.melvenix.client.R;

import q.rorbin.badgeview.QBadgeView;

/**
 * 主页默认的标题栏
 *
 */
public class HomeMainTitleHolder extends BaseTitleHolder {
    private TextView firstRightBtn;
    private TextView secondRightBtn;

    /**
     * Protected so FeatureFellowTitleHolder can hide the tabs in its fellow mode.
     */
    protected LinearLayout firstRightClickTab;

    protected LinearLayout secondRightClickTab;

    @DrawableRes
    private int firstRightIcon;

    @DrawableRes
    private int secondRightIcon;

    private boolean showFirstRightBtn;
    private boolean showSecondRightBtn;

    /**
     * Null until the first badge call for that side; afterwards each call reuses the same badge.
     */
    private q.rorbin.badgeview.Badge firstRightBadge;
    private q.rorbin.badgeview.Badge secondRightBadge;

    private ImageView birthdayCapView;

    public HomeMainTitleHolder(Context context, int type, View root) {
        super(context, type, root);

        this.type = type;
        this.context = context;

        firstRightBtn = root.findViewById(R.id.titlebar_btn_first_right);
        secondRightBtn = root.findViewById(R.id.titlebar_btn_second_right);

        firstRightClickTab = root.findViewById(R.id.titlebar_first_right_click_tab);
        secondRightClickTab = root.findViewById(R.id.titlebar_second_right_click_tab);

        // May be null in layouts without the cap; setBirthdayCapVisible checks for that.
        birthdayCapView = root.findViewById(R.id.iv_birthday_cap);
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        // With null attrs the base attributes, including arrow forwarding, are skipped, and the
        // fields keep their Java defaults: false and 0. Both right buttons therefore end up GONE
        // with no icons.
        if (attrs != null) {
            super.applyAttributes(attrs);

            //---------------------- 读属性 ----------------------//
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            if (ta != null) {
                showFirstRightBtn = ta.getBoolean(R.styleable.CommonTitleBar_showFirstRightBtn, true);
                showSecondRightBtn = ta.getBoolean(R.styleable.CommonTitleBar_showSecondRightBtn, true);

                firstRightIcon = ta.getResourceId(R.styleable.CommonTitleBar_firstRightIcon, 0);
                secondRightIcon = ta.getResourceId(R.styleable.CommonTitleBar_secondRightIcon, 0);

                ta.recycle();
            }
        }

        //---------------------- 设置属性 ----------------------//
        int firstRightVis = showFirstRightBtn ? View.VISIBLE : View.GONE;
        int secondRightVis = showSecondRightBtn ? View.VISIBLE : View.GONE;

        // Only the buttons are hidden; their tabs keep their own visibility.
        firstRightBtn.setVisibility(firstRightVis);
        secondRightBtn.setVisibility(secondRightVis);

        // 0 means no icon was set in XML; setLeftDrawable puts the icon in the button's left
        // compound slot.
        if (0 < firstRightIcon) {
            setLeftDrawable(firstRightBtn, firstRightIcon);
        }

        if (0 < secondRightIcon) {
            setLeftDrawable(secondRightBtn, secondRightIcon);
        }
    }

    @Override
    public int getType() {
        return type;
    }

    /***********************************<br>
     * 下面是向外提供的方法<br>
     ***********************************/

    public TextView getFirstRightBtn() {
        return firstRightBtn;
    }

    public TextView getSecondRightBtn() {
        return secondRightBtn;
    }

    public void setFirstRightClickListener(View.OnClickListener listener) {
        // The listener goes on the tab, not the button, so a tap anywhere in the tab triggers it.
        firstRightClickTab.setOnClickListener(listener);
    }

    public void setFirstRightIcon(Bitmap bitmap) {
        // A null bitmap leaves the button unchanged, because setRightDrawable skips a null
        // drawable.
        setRightDrawable(firstRightBtn, bitmap);
    }

    public void setFirstRightVisibility(int visibility) {
        firstRightBtn.setVisibility(visibility);
    }

    public void setSecondRightClickListener(View.OnClickListener listener) {
        secondRightClickTab.setOnClickListener(listener);
    }

    public void setSecondRightIcon(Bitmap bitmap) {
        setRightDrawable(secondRightBtn, bitmap);
    }

    public void setSecondRightVisibility(int visibility) {
        secondRightBtn.setVisibility(visibility);
    }

    public void setFirstRightBadge(int count) {
        // The first call builds the badge, styles it and binds it to the tab, setting the count as
        // it does so. Later calls only change the number. setSecondRightBadge does the same for
        // the second tab.
        if (firstRightBadge == null) {
            QBadgeView badge = new QBadgeView(context);
            badge.bindTarget(firstRightClickTab);
            badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.yzj_point_color));
            badge.setBadgeTextSize(8, true);
            badge.setBadgeNumber(count);
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setGravityOffset(-2, -2, true);
            badge.setShowShadow(false);
            badge.setOnDragStateChangedListener(new q.rorbin.badgeview.Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int i, q.rorbin.badgeview.Badge badgeView, View view) {
                }
            });
            // Cached so later calls update this badge instead of building another one.
            this.firstRightBadge = badge;
        } else {
            firstRightBadge.setBadgeNumber(count);
        }
    }

    public void setSecondRightBadge(int count) {
        if (secondRightBadge == null) {
            QBadgeView badge = new QBadgeView(context);
            badge.bindTarget(secondRightClickTab);
            badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.yzj_point_color));
            badge.setBadgeTextSize(8, true);
            badge.setBadgeNumber(count);
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setGravityOffset(-2, -2, true);
            badge.setShowShadow(false);
            badge.setOnDragStateChangedListener(new q.rorbin.badgeview.Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int i, q.rorbin.badgeview.Badge badgeView, View view) {
                }
            });
            this.secondRightBadge = badge;
        } else {
            secondRightBadge.setBadgeNumber(count);
        }
    }

    public void setBirthdayCapVisible(boolean visible) {
        // No-op for layouts that have no birthday-cap view.
        if(birthdayCapView == null)
            return;
        if (visible){
            birthdayCapView.setVisibility(View.VISIBLE);
            birthdayCapView.setImageResource(R.drawable.icon_birthday_cap);
        }else {
            birthdayCapView.setVisibility(View.GONE);
        }
    }

    // The names the home tabs drive this title bar with: the first right button is the "+" (plus)
    // button with its menu, the second one the tip button.

    public void setFirstRightUnreadCount(int count) {
        setFirstRightBadge(count);
    }

    public void setSecondRightUnreadCount(int count) {
        setSecondRightBadge(count);
    }

    public View getRightView() {
        // Returns the clickable tab, while getRightIcon returns the button inside it.
        return firstRightClickTab;
    }

    public View getRightIcon() {
        return firstRightBtn;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        setFirstRightClickListener(listener);
    }

    public void setPlusClickListener(View.OnClickListener listener) {
        setFirstRightClickListener(listener);
    }

    public void setPlusVisibility(int visibility) {
        setFirstRightVisibility(visibility);
    }

    public void setTipVisibility(int visibility) {
        setSecondRightVisibility(visibility);
    }

    /**
     * Shows or hides the home title.
     */
    public void setIndicatorVisible(boolean visible) {
        // Changes only the title text view; the right tabs are left as they are.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShowState(boolean isShowed) {
        setIndicatorVisible(isShowed);
    }
}
