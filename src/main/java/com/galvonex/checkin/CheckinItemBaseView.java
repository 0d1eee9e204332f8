/*
 * Base for a check-in list row that slides its content sideways to reveal a send-status icon. The
 * constructor inflates a shared frame and inserts the subclass's getContentView() into it, so that
 * method runs during base construction. Clicks on the item layout toggle between expand and
 * collapse and report the toggle. Clicks on the send-status icon collapse the row and report it.
 * The expanded flag guards both transitions, so repeated calls do nothing, and status picks
 * between highlighted and normal backgrounds.
 */
package com.galvonex.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.util.MediaUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.Sign;

@NBSInstrumented
public abstract class CheckinItemBaseView extends FrameLayout implements View.OnClickListener {
    /**
     * Called from the base constructor before subclass fields are initialised, so implementations
     * may rely only on the context.
     */
    @NonNull
    protected abstract View getContentView();

    /**
     * Records which way the last transition went; expand and collapse return early when it already
     * matches.
     */
    private boolean expanded = false;
    private FrameLayout itemLayout;

    protected ImageView sendStatusView;

    /**
     * The slide distance is the send-status icon's width minus 6dp. For a 60 px icon where 6dp is
     * 12 px, the content moves 48 px.
     */
    private int slideWidth;
    private Object animLock = new Object();
    private Animation slideInAnim;
    private Animation slideBackAnim;
    /**
     * The item layout's height captured on the last item click, which expand applies to the
     * send-status icon; it is 0 until the first such click.
     */
    private int contentHeight;
    private FrameLayout contentLayout;
    /**
     * 0 selects the highlighted (_hl) backgrounds; any other value selects the plain ones.
     */
    protected int status;
    protected Sign sign;

    private ImageView dotView;
    private CheckinItemListener l;

    public CheckinItemBaseView(@NonNull Context context) {
        this(context, null);
    }

    public CheckinItemBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckinItemBaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.mobile_checkin_item_base, this);
        dotView = findViewById(R.id.sign_record_dot);
        itemLayout = findViewById(R.id.item_layout);
        sendStatusView = findViewById(R.id.im_send_status);
        contentLayout = findViewById(com.aldemex.vvsdk.R.id.layout_content);
        contentLayout.addView(getContentView());
    }

    public void collapse() {
        if (!expanded) return;

        // Recomputed on every call from the icon's current measured width.
        slideWidth = sendStatusView.getWidth() - MediaUtils.dpToPx(getContext(), 3 * 2);//动画位移距离
        synchronized (animLock) {
            // Runs from the expanded offset back to 0, the reverse of expand's slide.
            slideInAnim = new TranslateAnimation(slideWidth, 0, 0, 0);
            //设置初始Item高度为-2
            final ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            // The content is reset to wrap its height and fill the width before it slides back.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentLayout.setLayoutParams(layoutParams);

            slideInAnim.setDuration(300);
            slideInAnim.setFillAfter(true);
            slideInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The background switches to the outer style only once the slide has finished.
                    contentLayout.setBackgroundResource(status == 0 ? R.drawable.bg_signrecord_outerlayout_hl : R.drawable.bg_signrecord_outerlayout);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentLayout.setAnimation(slideInAnim);

            // A zero-distance translation that moves nothing. Attaching it replaces whatever
            // animation the icon held from expand.
            slideBackAnim = new TranslateAnimation(0, 0, 0, 0);
            slideBackAnim.setDuration(300);
            slideBackAnim.setFillAfter(false);
            sendStatusView.setAnimation(slideBackAnim);
            expanded = false;
        }
        sendStatusView.setVisibility(View.INVISIBLE);
    }

    public void expand() {
        // expand makes sendStatusView visible again, since collapse hides it.
        if (expanded) return;
        sendStatusView.setVisibility(View.VISIBLE);

        slideWidth = sendStatusView.getWidth() - MediaUtils.dpToPx(getContext(), 3 * 2);//动画位移距离
        synchronized (animLock) {
            // fillAfter keeps the content shifted by slideWidth after the 300 ms slide ends.
            slideInAnim = new TranslateAnimation(0, slideWidth, 0, 0);
            slideInAnim.setDuration(300);
            slideInAnim.setFillAfter(true);
            slideInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //展开时Item切换背景
                    contentLayout.setBackgroundResource(status == 0 ? R.drawable.bg_signrecord_innerlayout_hl : R.drawable.bg_signrecord_innerlayout);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentLayout.setAnimation(slideInAnim);

            //设置Item高度为动画开始前的高度
            final ViewGroup.LayoutParams layoutParams = sendStatusView.getLayoutParams();
            layoutParams.height = contentHeight;
            sendStatusView.setLayoutParams(layoutParams);

            slideBackAnim = new TranslateAnimation(0, 0, 0, 0);
            slideBackAnim.setDuration(300);
            // Unlike in collapse, fillAfter is true here.
            slideBackAnim.setFillAfter(true);
            sendStatusView.setAnimation(slideBackAnim);
            expanded = true;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A send-status tap collapses an expanded row and then notifies the listener with the
        // current sign; it never expands the row.
        if (v.getId() == sendStatusView.getId()) {
            if (expanded) {
                collapse();
            }
            if (l != null) {
                l.onSendStatusClick(this, sign);
            }
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v.getId() == itemLayout.getId()) {
            // Captured before toggling so that expand can size the icon to this row.
            contentHeight = v.getHeight();
            if (expanded) {
                collapse();
            } else {
                expand();
            }
            if (l != null) {
                // Reported after the toggle, together with the row's status.
                l.onItemToggled(this, status);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    protected void setBaseListener(CheckinItemListener l) {
        this.l = l;
    }

    protected interface CheckinItemListener {
        void onItemToggled(CheckinItemBaseView baseView, int status);

        void onSendStatusClick(CheckinItemBaseView baseView, Sign sign);
    }
}
