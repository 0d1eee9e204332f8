/*
 * Binds one reusable settings-style list row: the constructor looks up the row's child views once,
 * and applyAttributes then styles them from the CommonListItem XML attributes. After that, screens
 * change the row only through the setters and getters, which all act on those cached views.
 * Several members are aliases: the content, detail, badge and plain text all write to the right
 * text, the title and label write to the left text, and the checked state is the switch. The
 * attributes only set a starting state, so any setter called later wins over what was declared in
 * XML.
 */
package com.galvonex.ui.common;

import com.aldemex.melvenix.client.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.TextFormatUtil;

import app.global.resources.ResourceIds;

public class CommonListItemHolder2 extends BaseHolder {

    private ImageView leftIcon;
    private TextView leftText;
    private TextView centerText;
    private TextView rightText;
    private View noticeCircle;
    private ImageView rightArrow;
    private ImageView rightAvatar;
    private ImageView rightIcon;
    private SwitchCompat switchButton;
    private View line;
    private View itemView;

    /**
     * Every field is resolved from the passed row view and never looked up again. The later
     * methods therefore assume the row layout contains these ids.
     */
    public CommonListItemHolder2(Context context, View view) {
        super(context);
        itemView = view;
        leftIcon = (ImageView) view.findViewById(ResourceIds.left_icon);
        rightIcon = (ImageView) view.findViewById(ResourceIds.right_icon);
        rightArrow = (ImageView) view.findViewById(ResourceIds.right_arrow);
        leftText = (TextView) view.findViewById(ResourceIds.left_text);
        centerText = (TextView) view.findViewById(ResourceIds.center_text);
        rightText = (TextView) view.findViewById(ResourceIds.right_text);
        noticeCircle = view.findViewById(ResourceIds.notice_circle);
        rightAvatar = (ImageView) view.findViewById(ResourceIds.right_avatar);
        rightIcon = (ImageView) view.findViewById(ResourceIds.right_icon);
        switchButton = (SwitchCompat) view.findViewById(ResourceIds.switch_call_remind);
        line = view.findViewById(ResourceIds.line);
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        if(null != attrs) {
            TypedArray array = context.obtainStyledAttributes(
                    attrs, R.styleable.CommonListItem);
            if(null != array) {
                // 左边图标
                Drawable drawable = array.getDrawable(R.styleable.CommonListItem_left_icon);
                if(null != drawable) {
                    leftIcon.setImageDrawable(drawable);
                }
                String leftTextStr = array.getString(R.styleable.CommonListItem_left_text);
                if(!TextFormatUtil.isEmpty(leftTextStr)) {
                    leftText.setText(leftTextStr);
                }
                // A size of 0 means "not given", so a real zero-size icon cannot be requested this
                // way.
                int iconHeight = array.getDimensionPixelSize(R.styleable.CommonListItem_left_icon_height, 0);
                if (iconHeight != 0) {
                    leftIcon.getLayoutParams().height = iconHeight;
                }
                int iconWidth = array.getDimensionPixelSize(R.styleable.CommonListItem_left_icon_width, 0);
                if (iconWidth != 0) {
                    leftIcon.getLayoutParams().width = iconWidth;
                }
                // This runs after the explicit width and height, so wrap_content overrides both.
                // For example, left_icon_width=24dp together with wrap=true ends up as
                // WRAP_CONTENT.
                final boolean bWrap = array.getBoolean(R.styleable.CommonListItem_left_icon_is_wrap_content, false);
                if(bWrap) {
                    leftIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    leftIcon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                String centerTextStr = array.getString(R.styleable.CommonListItem_center_text);
                if(!TextFormatUtil.isEmpty(centerTextStr)) {
                    centerText.setText(centerTextStr);
                } else {
                    // An empty or missing centre text removes the view from layout instead of
                    // leaving an empty gap.
                    centerText.setVisibility(View.GONE);
                }

                String rightTextStr = array.getString(R.styleable.CommonListItem_right_text);
                if(!TextFormatUtil.isEmpty(rightTextStr)) {
                    rightText.setText(rightTextStr);
                }

                boolean showRightAvatar = array.getBoolean(R.styleable.CommonListItem_show_right_avatar, false);
                if(showRightAvatar) {
                    rightAvatar.setVisibility(View.VISIBLE);
                } else {
                    rightAvatar.setVisibility(View.GONE);
                }

                boolean showRightIcon = array.getBoolean(R.styleable.CommonListItem_show_right_icon, false);
                if(showRightIcon) {
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    rightIcon.setVisibility(View.GONE);
                }
                // This comes after show_right_icon on purpose. Giving a right_icon drawable forces
                // the icon visible even when show_right_icon is false or absent.
                drawable = array.getDrawable(R.styleable.CommonListItem_right_icon);
                if(null != drawable) {
                    rightIcon.setImageDrawable(drawable);
                    rightIcon.setVisibility(View.VISIBLE);
                }

                // -1 is used as the "no resource" sentinel, since it is never a valid resource id.
                int cornerDrawableId = array.getResourceId(R.styleable.CommonListItem_right_text_backgroud, -1);
                if(cornerDrawableId != -1) {
                    rightText.setBackgroundResource(cornerDrawableId);
                }

                boolean showLeftIcon = array.getBoolean(R.styleable.CommonListItem_show_left_icon, true);
                if (showLeftIcon)
                    leftIcon.setVisibility(View.VISIBLE);
                else
                    leftIcon.setVisibility(View.GONE);

                // The dimension is already resolved to whole pixels, so it is applied with
                // COMPLEX_UNIT_PX to avoid scaling it a second time. For example, 16sp at density
                // 2 arrives as 32 and is set as 32px.
                final float leftTextSize  = array.getDimensionPixelSize(R.styleable.CommonListItem_left_text_size, 0);
                if(0 != leftTextSize)
                    leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);

                final boolean showArrow = array.getBoolean(R.styleable.CommonListItem_show_right_arrow, true);
                if(showArrow)
                    rightArrow.setVisibility(View.VISIBLE);
                else
                    rightArrow.setVisibility(View.GONE);

                boolean showSwitch = array.getBoolean(R.styleable.CommonListItem_show_switch_button, false);
                if(showSwitch) {
                    switchButton.setVisibility(View.VISIBLE);
                } else {
                    switchButton.setVisibility(View.GONE);
                }

                // A colour of 0 is treated as "not given". Fully transparent black (0x00000000)
                // therefore cannot be set through this attribute.
                final int rightTextColor = array.getColor(R.styleable.CommonListItem_right_text_color, 0);
                if(0 != rightTextColor)
                    rightText.setTextColor(rightTextColor);

                final int leftTextColor = array.getColor(R.styleable.CommonListItem_left_text_color, 0);
                if(0 != leftTextColor)
                    leftText.setTextColor(leftTextColor);

                final boolean showLine = array.getBoolean(R.styleable.CommonListItem_show_line, false);
                // The attribute can only show the divider. It never hides one that the layout
                // already shows, so hiding it needs setLineVisibility.
                if(showLine)
                    line.setVisibility(View.VISIBLE);
                // 释放
                array.recycle();
            }
        }
    }

    public View getLeftView() {
        return leftText;
    }

    public TextView getRightTextView() {
       return rightText;
    }

    public String getRightTextContent() {
        // Surrounding whitespace is trimmed, so a right text of "  5 " is reported as "5".
        String text = rightText.getText().toString().trim();
        return text;
    }

    public TextView getRightTextWidget() {
        return rightText;
    }

    public boolean isSwitchChecked() {
        return switchButton.isChecked();
    }

    public void setLeftTextRes(@StringRes int leftTextRes) {
        String leftTextStr = AppUtils.getString2(leftTextRes);
        setLeftText(leftTextStr);
    }

    /**
     * Empty input is ignored rather than clearing the label, so the previous text stays on screen.
     */
    public void setLeftText(String leftTextStr) {
        if(TextFormatUtil.isEmpty(leftTextStr)) {
            return;
        }
        leftText.setText(leftTextStr);
    }

    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }

    public void setNoticeCircleVisibility(int visibility) {
        noticeCircle.setVisibility(visibility);
    }

    public void setRightArrowVisibility(int visibility) {
        rightArrow.setVisibility(visibility);
    }

    public void setRightTextRes(@StringRes int  rightTextRes) {
        String rightTextStr = AppUtils.getString2(rightTextRes);
        setRightText(rightTextStr);
    }

    /**
     * The same empty check applies here, so neither this method nor its aliases can clear the
     * right text. Only setBadgeText writes an empty value through.
     */
    public void setRightText(String rightTextStr) {
        if(TextFormatUtil.isEmpty(rightTextStr)) {
            return;
        }
        rightText.setText(rightTextStr);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextSize(int typedValue, float size) {
        rightText.setTextSize(typedValue, size);
    }

    public void setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    /**
     * CompoundButton fires its checked-change listener when a call here changes the state, so a
     * listener set earlier also runs for programmatic changes.
     */
    public void setSwitchChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setSwitchEnabled(boolean enabled) {
        switchButton.setEnabled(enabled);
    }

    public void setSwitchCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * The click listener runs only on taps, not on setSwitchChecked. Callers can use it to tell
     * user changes apart from code changes.
     */
    public void setSwitchClickListener(View.OnClickListener listener) {
        switchButton.setOnClickListener(listener);
    }

    // The members below are the names the screens bind these rows with: the content, detail and
    // badge texts are the right text, the label is the left text, the check state is the switch.

    public void setContentText(String text) {
        setRightText(text);
    }

    public String getContentText() {
        return getRightTextContent();
    }

    public void setDetailText(String text) {
        setRightText(text);
    }

    public void setText(String text) {
        setRightText(text);
    }

    public void setTitle(String title) {
        setLeftText(title);
    }

    public View getLabelView() {
        return leftText;
    }

    public void setLabelRes(@StringRes int labelRes) {
        setLeftTextRes(labelRes);
    }

    public TextView getBadgeView() {
        return rightText;
    }

    /**
     * Unlike setRightText, this writes even null or empty text, so it is the way to clear the
     * badge.
     */
    public void setBadgeText(String text) {
        rightText.setText(text);
    }

    public void setRedDotVisibility(int visibility) {
        setNoticeCircleVisibility(visibility);
    }

    public void setArrowVisibility(int visibility) {
        setRightArrowVisibility(visibility);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    /**
     * This acts on the whole row view passed to the constructor, not only on its children.
     */
    public void setItemVisibility(int visibility) {
        itemView.setVisibility(visibility);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public boolean isChecked() {
        return isSwitchChecked();
    }

    public void setChecked(boolean checked) {
        setSwitchChecked(checked);
    }

    /**
     * This and setOnSwitchCheckedChangeListener go to the same switch. The switch keeps one
     * listener, so each call replaces the listener set by the other.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        setSwitchCheckedListener(listener);
    }

    public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        setSwitchCheckedListener(listener);
    }
}
