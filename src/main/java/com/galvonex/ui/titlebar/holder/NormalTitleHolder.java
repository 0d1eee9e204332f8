/*
 * Drives the normal title bar, which CommonTitleBar uses for mode 1 and for unknown modes: a left
 * button and one right button, each inside a clickable tab, on top of the base title views.
 * applyAttributes reads the left and right icons and the right button's visibility. Click
 * listeners go on the tabs, while visibility setters change only the buttons. The trailing methods
 * forward to the left and first-right methods under other names.
 */
package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.aldemex.melvenix.client.R;

/**
 * 普通的标题栏
 *
 */
public class NormalTitleHolder extends BaseTitleHolder {
    private TextView firstRightBtn;
    private TextView leftBtn;


    private LinearLayout firstRightClickTab;
    private LinearLayout leftClickTab;

    @DrawableRes
    private int firstRightIcon;

    @DrawableRes
    private int leftIcon;

    private boolean showFirstRightBtn;

    /**
     * The base constructor has already looked up the shared views, including the toolbar, before
     * this one adds the left and right controls.
     */
    public NormalTitleHolder(Context context, int type, View root) {
        super(context, type, root);

        this.type = type;
        this.context = context;

        toolbar = root.findViewById(R.id.titlebar_toolbar);

        leftBtn = root.findViewById(R.id.titlebar_btn_left);
        firstRightBtn = root.findViewById(R.id.titlebar_btn_first_right);


        leftClickTab = root.findViewById(R.id.titlebar_left_click_tab);
        firstRightClickTab = root.findViewById(R.id.titlebar_first_right_click_tab);

    }


    @Override
    public void applyAttributes(AttributeSet attrs) {
        // This path runs with null attrs when the bar is built in code. The base attributes, such
        // as title text and arrow forwarding, are then skipped. showFirstRightBtn stays false, so
        // the right button is hidden, and no icons are set.
        if (attrs != null) {
            super.applyAttributes(attrs);

            //---------------------- 读属性 ----------------------//
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            if (ta != null) {
                titleText = ta.getString(R.styleable.CommonTitleBar_titleText);
                leftIcon = ta.getResourceId(R.styleable.CommonTitleBar_leftIcon, 0);
                titleIconRes = ta.getResourceId(R.styleable.CommonTitleBar_titleIcon, 0);
                showImmersion = ta.getBoolean(R.styleable.CommonTitleBar_showImmersion, true);
                showFirstRightBtn = ta.getBoolean(R.styleable.CommonTitleBar_showFirstRightBtn, true);
                // These fields are read only here, after the base class has already applied its
                // own reads of the shared attributes to the views.
                firstRightIcon = ta.getResourceId(R.styleable.CommonTitleBar_firstRightIcon, 0);


                ta.recycle();
            }
        }
        // Applied whether or not attrs was given, so a code-built bar gets GONE from the field
        // default.
        int firstRightVis = showFirstRightBtn ? View.VISIBLE : View.GONE;
        firstRightBtn.setVisibility(firstRightVis);

        // 0 means no left icon attribute; a positive id is drawn in the button's left compound
        // slot.
        if (0 < leftIcon) {
            setLeftDrawable(leftBtn, leftIcon);

        }

        if (0 < firstRightIcon) {
            setLeftDrawable(firstRightBtn, firstRightIcon);
        }
    }


    @Override
    public int getType() {
        return type;
    }

    /***********************************<br>
     * 下面是向外提供的方法<br>
     ***********************************/

    public void setFirstRightClickListener(View.OnClickListener listener) {
        // Taps anywhere in the tab reach the listener, while setFirstRightVisibility changes only
        // the button inside it.
        firstRightClickTab.setOnClickListener(listener);
    }

    public void setFirstRightVisibility(int visibility) {
        firstRightBtn.setVisibility(visibility);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickTab.setOnClickListener(listener);
    }

    /**
     * Changes only the button; leftClickTab keeps its listener and its own visibility.
     */
    public void setLeftVisibility(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    // The names the colleague tab uses: the right button is the first right one.

    public void setLeftBtnVisibility(int visibility) {
        setLeftVisibility(visibility);
    }

    public void setLeftBtnClickListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    public void setRightBtnVisibility(int visibility) {
        setFirstRightVisibility(visibility);
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        setFirstRightClickListener(listener);
    }
}
