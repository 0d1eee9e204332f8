/*
 * Shows a full-width drop-down of category tags in a four-column grid, with a dimming overlay
 * added to the activity below the anchor. showAsDropDown plays the root enter animation, and only
 * when that ends does showDarkBg create or reveal the overlay. Tapping the root area runs dismiss,
 * which animates the overlay out and plays the root exit animation before the window really
 * closes. Picking a tag instead reports it to the OnCategorySelectListener and closes at once
 * through dismissImmediately. The adapter and overlay are kept in fields, so one instance can be
 * shown again and refreshed with updateTags.
 */
package com.galvonex.todonoticenew.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import app.ui.ids.ResourceIds;

import java.util.List;

/**
 * 分类筛选弹窗
 */
public class CategoryPopupWindow extends PopupWindow {

    /**
     * Inflated content root; it plays the enter and exit animations and takes the click that
     * dismisses.
     */
    private View rootView;
    /**
     * Overlay added to the activity's content on the first showDarkBg call and reused afterwards;
     * it is null until then.
     */
    private View darkBgView;
    private TodoTagBarAdapter adapter;
    private OnCategorySelectListener selectListener;
    private Activity activity;

    /**
     * Receives the selected tag's grid position and app name before the popup closes.
     */
    public interface OnCategorySelectListener {
        void onTagSelected(int position, String tagName);
    }

    public CategoryPopupWindow(Activity activity, List<TodoCategory> tags, OnCategorySelectListener listener) {
        super(activity);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A transparent background drawable lets outside touches dismiss the popup while nothing
        // visible is drawn behind the content.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.todo_tag_popup_anim);
        this.selectListener = listener;
        this.activity = activity;
        setupViews(activity, tags);
    }

    /**
     * Plays the out animation on the overlay and hides it when that animation ends; the overlay
     * stays attached to the activity so it can be reused.
     */
    private void hideDarkBg() {
        if (darkBgView != null) {
            Animation popupWindowOut = AnimationUtils.loadAnimation(activity, R.anim.todo_tag_popup_out);
            popupWindowOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    darkBgView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            Animation popupWindowIn = AnimationUtils.loadAnimation(activity, R.anim.todo_tag_popup_in);
            darkBgView.startAnimation(popupWindowIn);
            darkBgView.startAnimation(popupWindowOut);
        }
    }

    /**
     * Closes the window without the exit animation; it is used after a tag is picked.
     */
    private void dismissImmediately() {
        super.dismiss();
        // 遮罩在弹窗展开动画结束后才创建
        if (darkBgView != null) {
            darkBgView.setVisibility(View.GONE);
        }
    }

    private void setupViews(Context context, List<TodoCategory> tags) {
        View view = LayoutInflater.from(context).inflate(R.layout.todo_tag_header_view, null);
        setContentView(view);
        rootView = view.findViewById(ResourceIds.root);

        RecyclerView tagRecyclerView = (RecyclerView) view.findViewById(ResourceIds.todo_tag_recycler);
        // Clicks that reach the root, outside any tag item, run the animated dismiss.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new TodoTagBarAdapter(tags);
        adapter.setTagClickListener(new TagSelectCallback() {
            @Override
            public void onTagSelected(int position, String tagName) {
                // The listener is called before the window closes, and it must be non-null because
                // it is called without a check.
                selectListener.onTagSelected(position, tagName);
                dismissImmediately();
            }
        });
        // Four tags per row; item animations are turned off so refreshes redraw without animating.
        tagRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        tagRecyclerView.setItemAnimator(null);
        tagRecyclerView.setAdapter(adapter);
    }

    /**
     * topOffset becomes the overlay's top margin, so the dimmed area starts below the anchor. It
     * is applied only when the overlay is first created; later calls keep the first margin.
     */
    private void showDarkBg(int topOffset) {
        if (darkBgView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            darkBgView = inflater.inflate(R.layout.todo_tag_pop_show_dark_bg, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, topOffset, 0, 0);
            activity.addContentView(darkBgView, params);
        }
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.todo_tag_popup_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                darkBgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The overlay is made visible before the fade-in starts so the animation can be seen; the
        // end listener keeps it visible.
        darkBgView.setVisibility(View.VISIBLE);
        darkBgView.startAnimation(animation);
    }

    /**
     * Animated close: the real PopupWindow.dismiss runs only when the root exit animation ends, so
     * the content stays on screen while it animates.
     */
    @Override
    public void dismiss() {
        hideDarkBg();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.todo_tag_root_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CategoryPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(animation);
    }

    /**
     * Passes the new list to the adapter, which replaces its list and redraws every item.
     */
    public void updateTags(List<TodoCategory> tags) {
        adapter.updateTags(tags);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The anchor's bottom edge in screen coordinates becomes the overlay's top margin; a top
        // of 200 and a height of 48 give 248.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        final int bottom = location[1] + anchor.getHeight();

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.todo_tag_root_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showDarkBg(bottom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation starts before the window is shown, and the overlay appears only after it
        // ends.
        rootView.startAnimation(animation);
        super.showAsDropDown(anchor);
    }
}
