/*
 * A RelativeLayout that inflates one of four title bar layouts into itself and hands those views
 * to a TitleHolder. The mode comes from the XML "type" attribute, defaulting to 1, or is 1 when
 * the bar is built in code. createHolder picks the layout and holder class from that mode and then
 * passes the same AttributeSet to the holder's applyAttributes. The public getters and setters
 * forward to the holder. The typed getters return the holder cast to its class only when its
 * getType matches, and null otherwise.
 */
package com.galvonex.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.titlebar.holder.FeatureFellowTitleHolder;
import com.galvonex.ui.titlebar.holder.HomeMainTitleHolder;
import com.galvonex.ui.titlebar.holder.NormalTitleHolder;
import com.galvonex.ui.titlebar.holder.TitleHolder;

/**
 * 通用的标题栏
 *
 */
public class CommonTitleBar extends RelativeLayout {
    /**
     * Set once in createHolder, which both constructors call; every delegating method assumes it
     * is non-null.
     */
    private TitleHolder holder;

    private Context context;

    /**
     * 0 selects the home layout, 1 the normal one, and 2 and 3 the two feature-fellow layouts; any
     * other value falls back to normal in createHolder.
     */
    private int titleMode = 1;

    /**
     * 代码调用时使用
     */
    public CommonTitleBar(Context context) {
        super(context);
        this.context = context;
        // The mode must be set before createHolder, which switches on it; passing null attrs makes
        // the holder skip XML reading.
        setDefaultMode();
        createHolder(null);
    }

    private void setDefaultMode() {
        titleMode = 1;
    }

    /**
     * xml文件调用时使用
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must run before createHolder so that the switch sees the mode given in XML.
        readAttributes(context, attrs);
        createHolder(attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CommonTitleBar);

        // An absent attribute yields 1, the normal bar.
        titleMode = typedArray.getInteger(R.styleable.CommonTitleBar_type, 1);

        // The array is released here; each holder obtains its own from the same attrs in
        // applyAttributes.
        typedArray.recycle();
    }

    private void createHolder(AttributeSet attrs) {
        View view = null;
        switch (titleMode) {
            case 1:
                // Inflating with this bar as root attaches the layout and returns the bar itself,
                // so the holder's findViewById calls search the whole bar.
                view = LayoutInflater.from(context).inflate(R.layout.titlebar_normal, this);
                holder = new NormalTitleHolder(context, titleMode, view);
                break;
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.titlebar_homemain, this);
                holder = new HomeMainTitleHolder(context, titleMode, view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.titlebar_homemain_feature_fellow, this);
                holder = new FeatureFellowTitleHolder(context, titleMode, view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.titlebar_homemain_feature_fellow_aldemex, this);
                // Type 3 uses a different layout but the same holder class as type 2. Its getType
                // then returns 3, so only getHomeMainTitleHolderFeatureFellowAldemex returns it.
                holder = new FeatureFellowTitleHolder(context, titleMode, view);
                break;
            default:
                // 未知类型按普通标题栏处理
                view = LayoutInflater.from(context).inflate(R.layout.titlebar_normal, this);
                // Passes 1 instead of titleMode so getType returns 1 and getNormalTitleHolder
                // finds it: an XML type of 7 yields the normal layout with a type-1 holder, though
                // titleMode stays 7.
                holder = new NormalTitleHolder(context, 1, view);
                break;
        }

        // attrs is null for the code constructor, in which case the holders keep their field
        // defaults.
        holder.applyAttributes(attrs);
    }

    public void startArrowAnimation(Animation animation) {
        // Not null-guarded, so the inflated layout must contain the arrow view.
        holder.getArrowView().startAnimation(animation);
    }

    public void applyStatusBarHeight(ViewGroup.MarginLayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }

        try {
            // Below API 23 the height is the title bar alone; otherwise the status bar height is
            // added, e.g. 24 + 48 px gives 72. The immersion background is swapped to match each
            // case.
            if (Build.VERSION.SDK_INT < 23) {
                layoutParams.height = TitleBarUtils.getTitleBarHeight(context);
                setLayoutParams(layoutParams);
                holder.getImmersionView().setImageResource(R.drawable.v10_titlebar_bg_112);
                invalidate();
            } else {
                layoutParams.height = TitleBarUtils.getStatusBarHeight(context) + TitleBarUtils.getTitleBarHeight(context);
                setLayoutParams(layoutParams);
                holder.getImmersionView().setImageResource(R.drawable.v10_titlebar_bg_160);
                invalidate();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed. If it happens after setLayoutParams, the bar
            // keeps the new height but not the matching background.
            e.printStackTrace();
        }
    }

    public View getDivideLine() {
        return holder.getDivideLine();
    }

    public HomeMainTitleHolder getHomeMainTitleHolder() {
        // The check is on getType, not the class. A FeatureFellowTitleHolder is a
        // HomeMainTitleHolder, but with type 2 or 3 it gets null here, so callers must null-check
        // every typed getter.
        if (holder.getType() == 0) {
            HomeMainTitleHolder homeMainTitleHolder = (HomeMainTitleHolder) holder;
            return homeMainTitleHolder;
        }
        return null;
    }

    public FeatureFellowTitleHolder getHomeMainTitleHolderFeatureFellow() {
        if (holder.getType() == 2) {
            FeatureFellowTitleHolder featureFellowTitleHolder = (FeatureFellowTitleHolder) holder;
            return featureFellowTitleHolder;
        }
        return null;
    }

    public FeatureFellowTitleHolder getHomeMainTitleHolderFeatureFellowAldemex() {
        if (holder.getType() == 3) {
            FeatureFellowTitleHolder featureFellowTitleHolder = (FeatureFellowTitleHolder) holder;
            return featureFellowTitleHolder;
        }
        return null;
    }

    public NormalTitleHolder getNormalTitleHolder() {
        if (holder.getType() == 1) {
            NormalTitleHolder normalTitleHolder = (NormalTitleHolder) holder;
            return normalTitleHolder;
        }
        return null;
    }


    /***********************************<br>
     * 下面是向外提供的方法<br>
     ***********************************/

    public CharSequence getTitle() {
        // Returns an empty string when the layout has no title view, since findViewById then gave
        // null.
        return getTitleView() != null ? getTitleView().getText() : "";
    }

    public ImageView getTitleIcon() {
        return holder.getTitleIcon();
    }

    public TextView getTitleView() {
        return holder.getTitleView();
    }

    public Toolbar getToolbar() {
        return holder.getToolbar();
    }

    public void setArrowVisibility(int visibility) {
        holder.getArrowView().setVisibility(visibility);
    }

    public void setTitle(@StringRes int resId) {
        // Guarded because the title view may be absent from the chosen layout.
        if (getTitleView() != null) {
            getTitleView().setText(resId);
        }
    }

    public void setTitleClickListener(OnClickListener listener) {
        if (getTitleView() != null) {
            getTitleView().setOnClickListener(listener);
        }
    }

    public void setTitleIcon(Bitmap bitmap) {
        if (getTitleIcon() != null) {
            getTitleIcon().setImageBitmap(bitmap);
        }
    }

    public void setTitleIconClickListener(OnClickListener listener) {
        if (getTitleIcon() != null) {
            getTitleIcon().setOnClickListener(listener);
        }
    }

    public void setTitle(String text) {
        if (getTitleView() != null) {
            getTitleView().setText(text);
        }
    }

    public void applyLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
        // Same effect as setTopBarLayoutParams; both only delegate.
        applyStatusBarHeight(layoutParams);
    }

    public void setTopBarLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
        applyStatusBarHeight(layoutParams);
    }
}
