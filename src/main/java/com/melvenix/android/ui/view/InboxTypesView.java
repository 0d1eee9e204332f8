package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.InboxCategory;
import com.melvenix.android.util.ExpandAnimation;
import com.aldemex.melvenix.client.R;

/**
 * Row of the inbox's three lists (all, mentions, comments), like TimelineTypesView for the
 * timelines: exactly one is highlighted and a listener is told which one the user tapped.
 */
public class InboxTypesView extends LinearLayout {

    public interface TypeItemListener {
        void onInboxClick();

        void onMentionClick();

        void onCommentClick();

        /** The view was opened or closed by expand. */
        void onDismissListener();
    }

    private final TextView[] buttons = new TextView[3];
    private TypeItemListener listener;
    private ExpandAnimation.KDAnimationListener animationListener;

    public InboxTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InboxTypesView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        InboxCategory[] categories = InboxCategory.values();
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            TextView button = new TextView(context);
            button.setText(categories[i].getDisplayName());
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectType(index);
                    if (listener == null) {
                        return;
                    }
                    if (index == 0) {
                        listener.onInboxClick();
                    } else if (index == 1) {
                        listener.onMentionClick();
                    } else {
                        listener.onCommentClick();
                    }
                }
            });
            addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            buttons[i] = button;
        }
        selectType(0);
    }

    /** 0 all, 1 mentions, 2 comments; the listener is not called. */
    public void selectType(int type) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setTextColor(getResources().getColor(i == type
                    ? R.color.timeline_types_text_selected : R.color.timeline_types_text_normal));
        }
    }

    public void initTypeItemListener(TypeItemListener listener) {
        this.listener = listener;
    }

    public void initExpandAnimationListener(ExpandAnimation.KDAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Opens the view when it is hidden and closes it when it shows, sliding over duration ms;
     * when the slide ends the type listener (onDismissListener) and the animation listener are told.
     */
    public void expand(int duration) {
        final boolean opening = getVisibility() != View.VISIBLE;
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, opening ? -1 : 0, Animation.RELATIVE_TO_SELF, opening ? 0 : -1);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (!opening) {
                    setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onDismissListener();
                }
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }
}
