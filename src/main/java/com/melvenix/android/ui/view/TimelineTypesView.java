/*
 * A panel of four type buttons (company, follow, discussion, bulletin) is inflated from a layout,
 * and only one button is highlighted at a time. selectType resets all four buttons to their normal
 * color and icon, then marks one of them. A click moves the highlight first and then calls the
 * optional TypeItemListener. expand slides the panel in from above or out upward, depending on its
 * visibility, and reports to both listeners when the slide ends.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.melvenix.android.util.ExpandAnimation;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

public class TimelineTypesView extends LinearLayout {

    /**
     * Callbacks for the four button clicks and for the end of every expand slide, whether it
     * opened or closed the panel.
     */
    public interface TypeItemListener {
        public void onCompanyClick();

        public void onFollowClick();

        public void onDiscussionClick();

        public void onBulletinClick();

        /** The view was opened or closed by expand. */
        public void onDismissListener();
    }

    /**
     * Stays null until initTypeItemListener is called. Every call site checks it, so the buttons
     * work without a listener.
     */
    private TypeItemListener listener = null;
    /**
     * Notified only at the end of an expand slide, after the type listener.
     */
    private ExpandAnimation.KDAnimationListener animationListener;

    private TimelineTypeButton companyButton;
    private TimelineTypeButton followButton;
    private TimelineTypeButton discussionButton;
    private TimelineTypeButton bulletinButton;

    /**
     * Kept so that resetButtons and the select methods can look up colors.
     */
    private Context context;

    /**
     * Inflating into this view attaches the layout's children directly to it, so initViews can
     * find the buttons by id right afterwards.
     */
    public TimelineTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        //dialog_timeline_type.xml
        LayoutInflater.from(context).inflate(R.layout.dialog_timeline_type, this);

        initViews();
    }

    /**
     * For use from code: this constructor also sets fill-parent width and height, which the XML
     * constructor leaves to the layout attributes.
     */
    public TimelineTypesView(Context context) {
        super(context);

        this.context = context;

        //dialog_timeline_type.xml
        LayoutInflater.from(context).inflate(R.layout.dialog_timeline_type, this);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT));

        initViews();
    }

    /**
     * Must run after inflation. The casts assume the layout holds TimelineTypeButton views under
     * these ids, and a missing id leaves a null field that the setText calls then dereference.
     */
    private void initViews() {

        Handler handler = new Handler();

        companyButton = (TimelineTypeButton) findViewById(R.id.dialog_timeline_type_btn_company);
        followButton = (TimelineTypeButton) findViewById(R.id.dialog_timeline_type_btn_follow);
        discussionButton = (TimelineTypeButton) findViewById(R.id.dialog_timeline_type_btn_discussion);
        bulletinButton = (TimelineTypeButton) findViewById(R.id.dialog_timeline_type_btn_bulletin);

        companyButton.setText(R.string.timeline_type_company);
        followButton.setText(R.string.timeline_type_follow);
        discussionButton.setText(R.string.timeline_type_discussion);
        bulletinButton.setText(R.string.timeline_type_bulletin);

        // Highlights the company button before any listener is attached, so no callback fires at
        // startup.
        selectType(0);

        setListeners();
    }

    /**
     * Each handler moves the highlight first and then notifies, so the highlight changes even when
     * no listener is set.
     */
    private void setListeners() {
        companyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The enter and exit calls bracket the handler body for the instrumentation agent,
                // so the exit call must stay last.
                NBSActionInstrumentation.onClickEventEnter(view, this);

                selectType(0);

                if (listener != null) {
                    listener.onCompanyClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        followButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                selectType(1);

                if (listener != null) {
                    listener.onFollowClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        discussionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                selectType(2);

                if (listener != null) {
                    listener.onDiscussionClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bulletinButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                selectType(3);

                if (listener != null) {
                    listener.onBulletinClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Every select method calls this first, which clears the previous highlight before a new one
     * is set.
     */
    private void resetButtons() {
        companyButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));
        followButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));
        discussionButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));
        bulletinButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));

        companyButton.setIconResource(R.drawable.status_list_activities_normal);
        followButton.setIconResource(R.drawable.status_list_follows_nomal);
        discussionButton.setIconResource(R.drawable.status_list_discuss_normal);
        bulletinButton.setIconResource(R.drawable.status_list_notice_normal);
    }

    private void selectCompany() {
        resetButtons();

        companyButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_selected));
        companyButton.setIconResource(R.drawable.status_list_activities_down);
    }

    private void selectFollow() {
        resetButtons();

        followButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_selected));
        followButton.setIconResource(R.drawable.status_list_follows_down);
    }

    private void selectDiscussion() {
        resetButtons();

        discussionButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_selected));
        discussionButton.setIconResource(R.drawable.status_list_discuss_down);
    }

    private void selectBulletin() {
        resetButtons();

        bulletinButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_selected));
        bulletinButton.setIconResource(R.drawable.status_list_notice_down);
    }

    /**
     * Maps 0 to 3 to company, follow, discussion and bulletin. Any other value, such as -1 or 4,
     * falls to the default and highlights company. The listener is never called from here.
     */
    public void selectType(int type) {

        switch (type) {

            case 0:
                selectCompany();
                break;

            case 1:
                selectFollow();
                break;

            case 2:
                selectDiscussion();
                break;

            case 3:
                selectBulletin();
                break;

            default:
                selectCompany();
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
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
        // The direction is fixed from the visibility at call time: GONE or INVISIBLE opens the
        // panel. When opening, the Y offset runs from -1 to 0, sliding down from one own-height
        // above; when closing, it runs from 0 to -1, sliding up out of view.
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
                // Only the closing slide hides the view; after an opening slide it stays visible.
                if (!opening) {
                    setVisibility(View.GONE);
                }
                // Fires after both opening and closing slides, despite the name.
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
        // The view is made visible before the animation starts, so that an opening slide is drawn
        // at all.
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }
}
