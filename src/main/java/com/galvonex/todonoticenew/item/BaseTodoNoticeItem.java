/*
 * Binds one to-do notice row into its views and runs the chain of animations that plays after a
 * quick-action button is chosen. bindItem resets the row, decides which bottom and control areas
 * show from itemType and the checkable flag, and wires one label per entry in btnParams. A tap on
 * a label, or a choice that comes back from the popup through onButtonClick, stores the position
 * and button index. Animation listeners then hand control to one another, and the last one reports
 * the click to the listener given by setListener. currentHolder and currentData hold the last
 * bound row, which the popup callback and the delayed report both read.
 */
package com.galvonex.todonoticenew.item;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.global.AppGlobals;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DateUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeDataBtnParams;
import com.galvonex.todonoticenew.item.control.TodoNoticeControlPopup;
import com.galvonex.todonoticenew.model.ViewAnimHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ControlActionListener so the quick-approval popup can call back into the row, which
 * decides whether to animate before passing the choice on.
 */
public abstract class BaseTodoNoticeItem implements ControlActionListener {
    /**
     * Row layout mode. bindItem handles 1, 3, 0 and -1; 2 and any other value leave both the
     * bottom and control areas hidden. Mode 3 also adds a suffix in formatTime.
     */
    protected int itemType = 0;
    /**
     * Receives the final click report; while it is null, reports are dropped.
     */
    private ControlActionListener listener;
    private TodoNoticeControlPopup quickApprovalHelper = new TodoNoticeControlPopup();
    private boolean checkable;
    /**
     * Position and index of the last click. They are kept in fields because the report is sent
     * only when the animation chain ends.
     */
    private int clickedPosition = 0;
    private int clickedBtnIndex = 0;

    /**
     * True while a label click is waiting for the button-hide animation to end. The button-hide
     * listener resets it, so a hide that no click started only collapses the buttons.
     */
    private boolean btnClicked = false;

    /**
     * Each bindItem call on this instance appends to this list. Its indexes are the btnIndex
     * values that get reported.
     */
    private List<TodoNoticeDataBtnParams.BtnParam> btnParams = new ArrayList<TodoNoticeDataBtnParams.BtnParam>();
    /**
     * The last bound data and holder, read later by the popup callback and the animation
     * listeners.
     */
    private TodoNoticeData currentData = null;
    private ItemViewHolder currentHolder = null;

    /**
     * Each animation is built once per instance in prepareAnimations and reused on later binds.
     */
    private AnimationSet showAnimation = null;
    private AnimationSet hideAnimation = null;

    private AnimationSet fadeInAnimation = null;
    private AnimationSet fadeOutAnimation = null;

    /**
     * Looks up every child view of a row layout once. textViews holds the four quick-action labels
     * in order, so a button index selects its label.
     */
    class ItemViewHolder {

        View rootView;

        TextView checkBox;

        TextView ctrlText1;
        TextView ctrlText2;
        TextView ctrlText3;
        TextView ctrlText4;
        View divider2;
        View divider3;
        View divider4;

        TextView unreadBadge;

        View bottomLayout;
        View controlLayout;
        ImageView controlIcon;
        TextView bottomButton;
        TextView unsupportAgreeText;
        LinearLayout controlContent;
        TextView fromText;
        ImageView fromAvatar;

        View controlRoot;
        ImageView controlIconRight;
        View backgroundView;

        List<TextView> textViews = new ArrayList<TextView>();


        RelativeLayout detailLayout;
        DrawCircleView drawLine;
        RelativeLayout drawBg;

        ItemViewHolder(View view) {
            rootView = view.findViewById(R.id.todo_item_root);
            checkBox = (TextView) view.findViewById(R.id.todo_item_checkbox);
            ctrlText1 = (TextView) view.findViewById(R.id.tv_todo_notice_ctrl_text1);
            ctrlText2 = (TextView) view.findViewById(R.id.tv_todo_notice_ctrl_text2);
            ctrlText3 = (TextView) view.findViewById(R.id.tv_todo_notice_ctrl_text3);
            ctrlText4 = (TextView) view.findViewById(R.id.tv_todo_notice_ctrl_text4);
            divider2 = view.findViewById(R.id.v_divide_2);
            divider3 = view.findViewById(R.id.v_divide_3);
            divider4 = view.findViewById(R.id.v_divide_4);
            unreadBadge = (TextView) view.findViewById(R.id.iv_unread);
            bottomLayout = view.findViewById(R.id.todo_item_bottom_layout);
            controlLayout = view.findViewById(R.id.lay_item_control);
            controlIcon = (ImageView) view.findViewById(R.id.iv_item_control);
            bottomButton = (TextView) view.findViewById(R.id.tv_item_bottom_btn);
            unsupportAgreeText = (TextView) view.findViewById(R.id.tv_item_unsupport_agree);
            controlContent = (LinearLayout) view.findViewById(R.id.todo_notice_control_content);
            fromText = (TextView) view.findViewById(R.id.tv_item_todo_from);
            fromAvatar = (ImageView) view.findViewById(R.id.item_todo_from_avatar);
            controlRoot = view.findViewById(R.id.rl_item_control);
            controlIconRight = (ImageView) view.findViewById(R.id.iv_item_control_right);

            // This order fixes which label shows btnParams entries 0, 1, 2 and 3.
            textViews.add(ctrlText1);
            textViews.add(ctrlText2);
            textViews.add(ctrlText3);
            textViews.add(ctrlText4);
            backgroundView = view.findViewById(R.id.todo_notice_bg);
            detailLayout = (RelativeLayout) view.findViewById(R.id.todo_notice_detail);
            drawLine = (DrawCircleView) view.findViewById(R.id.item_draw_line);
            drawBg = (RelativeLayout) view.findViewById(R.id.item_draw_bg);

        }

    }

    /**
     * Creates each animation only while its field is still null. The listeners inside
     * hideAnimation and fadeOutAnimation therefore keep the holder passed on the first call, even
     * if a later bind passes another one.
     */
    private void prepareAnimations(final ItemViewHolder holder) {
        if (showAnimation == null) {
            showAnimation = new AnimationSet(true);
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // Starts one full width of the view to the right (x fraction 1) and ends at rest, so
            // the view slides in from the right while fading in over 400 ms.
            Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            showAnimation.addAnimation(alphaAnimation);
            showAnimation.addAnimation(translate);
            showAnimation.setDuration(400);
            showAnimation.setFillAfter(true);
            showAnimation.setFillEnabled(true);
        }

        if (fadeInAnimation == null) {
            fadeInAnimation = new AnimationSet(true);
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.addAnimation(alphaAnimation);
            fadeInAnimation.setDuration(400);
        }

        if (hideAnimation == null) {
            hideAnimation = new AnimationSet(true);
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            // Mirrors the show slide: the view moves one width to the right while fading out over
            // 200 ms. The listener is on the translate part, and its end decides what happens
            // after the buttons leave.
            Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translate.setAnimationListener(createButtonHideListener(holder));
            hideAnimation.addAnimation(alphaAnimation);
            hideAnimation.addAnimation(translate);
            hideAnimation.setDuration(200);
            hideAnimation.setFillAfter(true);
            hideAnimation.setFillEnabled(true);
        }

        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AnimationSet(true);
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // fadeOutAnimation does not fill after, so the icon would become visible again
                    // when the animation ends; making it GONE keeps it hidden.
                    holder.controlIconRight.setVisibility(View.GONE);
                }
            });
            fadeOutAnimation.addAnimation(alphaAnimation);
            fadeOutAnimation.setDuration(230);
        }

    }

    /**
     * Shows param.btnText on label btnIndex (0 to 3, the holder's four labels) and sends a tap to
     * onButtonClicked. The click listener captures position, so the label reports the position
     * from the bind that set it.
     */
    private void bindButton(int btnIndex, final int position, final ItemViewHolder holder,
                            TodoNoticeDataBtnParams.BtnParam param) {

        holder.textViews.get(btnIndex).setText(param.btnText);
        holder.textViews.get(btnIndex).setVisibility(View.VISIBLE);

        holder.textViews.get(btnIndex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(position, btnIndex, holder);
            }
        });
    }

    /**
     * Hides the unread badge and stores the click, then fades out the right icon and slides the
     * button strip away. The rest happens in the button-hide listener. If controlContent is not
     * visible, no animation starts, so btnClicked stays true and nothing is reported from here.
     */
    private void onButtonClicked(final int position, final int btnIndex, final ItemViewHolder holder) {
        holder.unreadBadge.setVisibility(View.GONE);

        btnClicked = true;
        clickedPosition = position;
        clickedBtnIndex = btnIndex;
        // start animation to hide all buttons
        if (holder.controlContent.getVisibility() == View.VISIBLE) {
            holder.controlIconRight.startAnimation(fadeOutAnimation);
            holder.controlContent.startAnimation(hideAnimation);
        }
    }

    /**
     * Second-to-last step: after the scale-out, hides the drawing background and collapses the
     * background view. The hide-end listener finishes the chain.
     */
    private Animation.AnimationListener createFadeOutEndListener(final ItemViewHolder holder) {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.drawBg.setVisibility(View.GONE);
                Animation.AnimationListener listener = createHideEndListener(holder);
                ViewAnimHelper.collapse(holder.backgroundView, listener);

            }
        };
    }

    /**
     * Runs after the scale-in: shows the drawn line and gives it the show-end listener, whose end
     * step starts the scale-out.
     */
    private Animation.AnimationListener createFadeInEndListener(final ItemViewHolder holder) {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.drawLine.setVisibility(View.VISIBLE);
                Animation.AnimationListener listener = createShowEndListener(holder);
                holder.drawLine.setListener(listener);

            }
        };
    }

    /**
     * Scales the background out, with the fade-out-end listener as the next step.
     */
    private Animation.AnimationListener createShowEndListener(final ItemViewHolder holder) {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation.AnimationListener listener = createFadeOutEndListener(holder);
                ViewAnimHelper.scaleOut(holder.backgroundView, listener);
            }
        };
    }

    /**
     * Last step of the chain. It hides the details when the collapse starts. When it ends, it
     * removes the background and reports the stored clickedPosition and clickedBtnIndex with the
     * appid of the last bound data.
     */
    private Animation.AnimationListener createHideEndListener(final ItemViewHolder holder) {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                holder.detailLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.backgroundView.setVisibility(View.GONE);
                if (listener != null && currentData != null) {
                    listener.onButtonClick(clickedPosition, clickedBtnIndex, currentData.appid);
                }
            }
        };
    }

    /**
     * Runs when the slide-out of the button strip ends.
     */
    private Animation.AnimationListener createButtonHideListener(final ItemViewHolder holder) {

        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            @SuppressWarnings("hiding")
            public void onAnimationEnd(Animation animation) {
                // fillAfter only leaves the strip drawn transparent and shifted, so it is set GONE
                // to remove it from the layout.
                holder.controlContent.setVisibility(View.GONE);

                if (!btnClicked) {
                    return;
                }
                btnClicked = false;
                // Only a button whose btnIsDeal is "1" plays the long chain before the report:
                // flyOut, scaleIn, line, scaleOut, collapse. Any other button, or an index past
                // the end of btnParams, is reported at once. Example: with params [A with
                // btnIsDeal "0", B with btnIsDeal "1"], index 0 reports right away and index 1
                // reports after the background collapses.
                if (btnParams != null && btnParams.size() > clickedBtnIndex && btnParams.get(clickedBtnIndex).btnIsDeal.equalsIgnoreCase("1")) {
                    Animation.AnimationListener listener = createSlideInEndListener(holder);
                    ViewAnimHelper.flyOut(holder.backgroundView, listener);
                } else {
                    if (listener != null && currentData != null) {
                        listener.onButtonClick(clickedPosition, clickedBtnIndex, currentData.appid);
                    }
                }
            }
        };
    }

    @NonNull
    private Animation.AnimationListener createSlideInEndListener(final ItemViewHolder holder) {
        return new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            @SuppressWarnings("hiding")
            public void onAnimationEnd(Animation animation) {
                holder.detailLayout.setVisibility(View.INVISIBLE);
                holder.drawBg.setVisibility(View.VISIBLE);

                Animation.AnimationListener listener = createFadeInEndListener(holder);
                ViewAnimHelper.scaleIn(holder.backgroundView, listener);
            }
        };
    }

    /**
     * Returns "" for null or empty input; any other text comes back unchanged.
     */
    public String emptyIfNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public void setListener(ControlActionListener listener) {
        this.listener = listener;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Receives the popup's choice. A non-negative index whose btnAction is "2" plays the flyOut
     * chain on currentHolder and reports when it ends; any other index is passed on at once. Both
     * paths report currentData.appid, and the appId argument is not used.
     */
    @Override
    public void onButtonClick(int position, int btnIndex, final String appId) {
        clickedPosition = position;
        clickedBtnIndex = btnIndex;
        if (btnIndex >= 0 && "2".equalsIgnoreCase(btnParams.get(btnIndex).btnAction)) {
            btnClicked = true;
            Animation.AnimationListener listener = createSlideInEndListener(currentHolder);
            ViewAnimHelper.flyOut(currentHolder.backgroundView, listener);
        } else {
            if (listener != null && currentData != null) {
                listener.onButtonClick(position, btnIndex, currentData.appid);
            }
        }
    }

    /**
     * Resets every optional view first so a reused holder keeps no old state. It then applies
     * itemType, the buttons and checkable mode in that order, because later steps override earlier
     * visibility: an empty button list hides the control area, and checkable hides the bottom area
     * for every type.
     */
    void bindItem(ItemViewHolder holder, int position, TodoNoticeData data) {
        prepareAnimations(holder);
        currentHolder = holder;
        currentData = data;
        holder.divider2.setVisibility(View.GONE);
        holder.divider3.setVisibility(View.GONE);
        holder.divider4.setVisibility(View.GONE);

        holder.ctrlText1.setVisibility(View.GONE);
        holder.ctrlText2.setVisibility(View.GONE);
        holder.ctrlText3.setVisibility(View.GONE);
        holder.ctrlText4.setVisibility(View.GONE);

        holder.bottomLayout.setVisibility(View.GONE);
        holder.controlLayout.setVisibility(View.GONE);

        switch (itemType) {
            // Approval list: shows the agree button when quick approval is possible, otherwise the
            // not-supported text.
            case 1:
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.controlLayout.setVisibility(View.VISIBLE);
                if (data.canQuickApproval()) {
                    holder.unsupportAgreeText.setVisibility(View.GONE);
                    holder.bottomButton.setVisibility(View.VISIBLE);
                    holder.bottomButton.setText(R.string.todo_notice_agree);
                } else {
                    holder.unsupportAgreeText.setVisibility(View.VISIBLE);
                    holder.bottomButton.setVisibility(View.GONE);
                }

                break;
            case 2:
                holder.bottomLayout.setVisibility(View.GONE);
                holder.controlLayout.setVisibility(View.GONE);
                break;
            // Shows the finish button by default. For an approval it becomes agree, or is replaced
            // by the not-supported text when quick approval is not possible.
            case 3:
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.controlLayout.setVisibility(View.VISIBLE);
                holder.unsupportAgreeText.setVisibility(View.GONE);
                holder.bottomButton.setVisibility(View.VISIBLE);
                holder.bottomButton.setText(R.string.todo_notice_item_finish);
                if (data.isApproval) {
                    if (data.canQuickApproval()) {
                        holder.bottomButton.setText(R.string.todo_notice_agree);
                    } else {
                        holder.bottomButton.setVisibility(View.GONE);
                        holder.unsupportAgreeText.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case -1:
                holder.bottomLayout.setVisibility(View.GONE);
                holder.controlLayout.setVisibility(View.VISIBLE);
                break;
            case 0:
                holder.bottomLayout.setVisibility(View.GONE);
                holder.controlLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Resets alpha, because a checkable row that cannot be quick-approved is dimmed to 0.5
        // below.
        holder.rootView.setAlpha(1.0f);

        // Adds these entries after any left from earlier binds of this instance.
        if (data.btnParams != null && data.btnParams.btnParamList != null) {
            btnParams.addAll(data.btnParams.btnParamList);
        }

        if (btnParams.size() <= 0) {
            holder.controlLayout.setVisibility(View.GONE);
            holder.controlContent.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < btnParams.size(); i++) {
                bindButton(i, position, holder, btnParams.get(i));
            }
        }

        if (checkable) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);

            // A row that cannot be quick-approved shows the enabled-style drawable and is dimmed;
            // its checked flag is not shown.
            if (data.canQuickApproval()) {
                if (data.checked) {
                    holder.checkBox.setBackgroundResource(R.drawable.todo_item_checkbox_selected);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.todo_item_checkbox_normal);
                }
            } else {
                holder.rootView.setAlpha(0.5f);
                holder.checkBox.setBackgroundResource(R.drawable.todo_item_checkbox_enabled);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Gives the popup the current list and this object as callback, so its choice arrives in
        // onButtonClick above. The popup is anchored on controlIcon.
        holder.controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickApprovalHelper.setBtnParams(btnParams);
                quickApprovalHelper.setCallback(BaseTodoNoticeItem.this);
                quickApprovalHelper.show(AppGlobals.getApplication(), holder.controlIcon, position, data.appid);
            }
        });

        // Skips the animations and reports at once: -1 for agree or finish, and -2 for a mode-3
        // finish on a row that cannot be quick-approved. Other modes send nothing.
        holder.bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (itemType == 1) {
                        listener.onButtonClick(position, -1, data.appid);
                    } else if (itemType == 3) {
                        if (data.canQuickApproval()) {
                            listener.onButtonClick(position, -1, data.appid);
                        } else {
                            listener.onButtonClick(position, -2, data.appid);
                        }
                    }
                }
            }
        });
    }

    void bindAvatarAndName(ItemViewHolder holder, String picId, String title) {
        ImageLoaderUtils.loadFitCircleAvatar(AppGlobals.getApplication(), picId, holder.fromAvatar);
        holder.fromText.setText(emptyIfNull(title));
    }

    /**
     * The badge shows only when data.read is 0 and sourceTag is not "-1". It is hidden first so a
     * reused holder loses it.
     */
    void bindUnreadDot(ItemViewHolder holder, TodoNoticeData data, String sourceTag) {

        holder.unreadBadge.setVisibility(View.GONE);
        if (data.read == 0 && !TextUtils.equals(sourceTag, "-1")) {
            holder.unreadBadge.setVisibility(View.VISIBLE);
        }
    }

    String formatTime(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return AppUtils.getString2(R.string.todo_notice_title_unknow_text);
        } else {
            String dateStr2 = DateUtils.formatRelativeDay(dateStr);
            String dateStr1 = AppUtils.getString2(R.string.todo_notice_title_time_today);
            if (TextUtils.isEmpty(dateStr2)) {
                dateStr2 = AppUtils.getString2(R.string.todo_notice_title_unknow_text);
            } else if (!TextUtils.isEmpty(dateStr1) && dateStr1.equals(dateStr2)) {
                dateStr2 = DateUtils.formatTimeOnly(dateStr);
            }

            return (itemType == 3) ? (dateStr2 + AppGlobals.getApplication().getString(R.string.todo_notice_create)) : dateStr2;
        }
    }
}
