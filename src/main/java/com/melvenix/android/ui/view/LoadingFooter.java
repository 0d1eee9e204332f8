package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of a paged list: empty while Idle, a spinner while Loading, and the end
 * text alone at TheEnd. The outer view stays in the list; only its content is shown or hidden.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final Context context;
    private final FrameLayout view;
    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.Idle;
    private CharSequence endText = "";
    private Runnable pendingState;

    public LoadingFooter(Context context) {
        this.context = context;
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view = new FrameLayout(context);
        // One pixel even while Idle: a list adds no row of zero height at its bottom edge, so its
        // scroll listener would never see the last row and never ask for the next page.
        view.setMinimumHeight(1);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = padding / 2;
        content.addView(progressBar, progressParams);
        textView = new TextView(context);
        content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        if (pendingState != null) {
            handler.removeCallbacks(pendingState);
            pendingState = null;
        }
        this.state = state;
        switch (state) {
            case Loading:
                content.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                break;
            case TheEnd:
                content.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                textView.setText(endText);
                textView.setVisibility(endText.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                content.setVisibility(View.GONE);
                break;
        }
    }

    /** Moves to the state after delayMillis; a setState in between cancels it. */
    public void setStateDelayed(final State state, long delayMillis) {
        if (pendingState != null) {
            handler.removeCallbacks(pendingState);
        }
        pendingState = new Runnable() {
            @Override
            public void run() {
                pendingState = null;
                setState(state);
            }
        };
        handler.postDelayed(pendingState, delayMillis);
    }

    /** The text shown at TheEnd. */
    public void setText(CharSequence text) {
        endText = text == null ? "" : text;
        if (state == State.TheEnd) {
            setState(State.TheEnd);
        }
    }

    public void setTextRes(int resId) {
        setText(context.getString(resId));
    }

    public void setEndText(CharSequence text) {
        setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
