/*
 * Wraps an inflated list footer that shows one of three states. Idle hides the whole footer,
 * Loading shows only the progress bar, and TheEnd shows the message, fading it in where the API
 * level allows. Callers add getView() to their list and switch states with setState.
 */
package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

public class TodoNoticeItemFooter {
    protected View footerView;
    protected TextView messageView;
    protected State state;
    private ProgressBar progressBar;
    private long animDuration;

    public enum State {
        Idle, TheEnd, Loading
    }

    public TodoNoticeItemFooter(Context context) {
        super();

        // The state is already Idle here, so the setState(Idle) below returns early; the explicit
        // GONE after it is what hides the footer.
        state = State.Idle;

        footerView = LayoutInflater.from(context).inflate(R.layout.todo_loading_footer, null);
        // The listener only reports the click to the instrumentation library.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The view ids come from the SDK's R class, not the app's R.
        progressBar = (ProgressBar) footerView.findViewById(com.aldemex.vvsdk.R.id.progressBar);
        messageView = (TextView) footerView.findViewById(com.aldemex.vvsdk.R.id.textView);

        // The platform's short animation time, used as the fade duration for TheEnd.
        animDuration = context.getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        setState(State.Idle);
        footerView.setVisibility(View.GONE);
    }

    public State getState() {
        return state;
    }

    public View getView() {
        return footerView;
    }

    public void setState(final State state) {
        // A repeated state is ignored, so visibility does not change again and the fade does not
        // restart.
        if (this.state == state)
            return;
        this.state = state;
        // Shown first for every new state; the default branch (Idle) hides the footer again.
        footerView.setVisibility(View.VISIBLE);
        switch (state) {
            case Loading:
                messageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case TheEnd:
                messageView.setVisibility(View.VISIBLE);
                // withLayer needs API 16, so on older versions the message shows without the fade.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    messageView.animate().withLayer().alpha(1)
                            .setDuration(animDuration);
                }
                progressBar.setVisibility(View.GONE);
                break;

            default:
                footerView.setVisibility(View.GONE);
                break;
        }
    }
}
