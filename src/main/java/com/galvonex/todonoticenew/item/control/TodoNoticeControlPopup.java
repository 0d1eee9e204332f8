/*
 * Builds and runs a small popup menu of up to four text buttons that opens to the left of an
 * anchor view, slides in from the right, and reports which button was tapped. A caller sets a
 * listener with setCallback and the button data with setBtnParams, then calls show. show inflates
 * the layout, fills one TextView per parameter, measures the view and places the window using a
 * width looked up by measureButtonsWidth. A tap runs onButtonClicked, which starts fade-out
 * animations on the menu and arrow; when the arrow's fade ends, its listener dismisses the window
 * and calls the listener with the stored indices and the tag given to show. The pendingShow flag
 * and the index fields are the state these steps share.
 */
package com.galvonex.todonoticenew.item.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.todonoticenew.data.TodoNoticeDataBtnParams;
import com.galvonex.todonoticenew.item.ControlActionListener;

import java.util.ArrayList;
import java.util.List;

public class TodoNoticeControlPopup {
    /**
     * Replaced by a new window on each show; the animation listeners read this field when they
     * end, so they dismiss whichever window is current at that moment.
     */
    private PopupWindow popupWindow;
    // 隐藏项右侧小箭箭头
    private ImageView arrowIcon = null;
    // 隐藏项显示的动态布局
    private LinearLayout contentLayout = null;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public View dividerView2;
    public View dividerView3;
    public View dividerView4;
    /**
     * Holds the four button views in slot order, rebuilt by show and emptied by onButtonClicked;
     * setupButton indexes it by slot, so it must be filled before any setupButton call.
     */
    private List<TextView> textViews = new ArrayList<>();

    // 状态标志位：确定popup将要show
    private boolean pendingShow = false;
    /**
     * Tag passed to show and handed back unchanged in the callback so the caller can tell which
     * show produced the click; it stays an empty string until show sets it.
     */
    private String actionTag = "";

    /**
     * Set in onButtonClicked and read only when dismissAnimation ends, so the callback receives
     * the values from the latest accepted tap.
     */
    private int clickedButtonIndex = 0;
    private int clickedItemIndex = 0;

    /**
     * Private copy made by setBtnParams; it is null until then, and show calls size() on it, so
     * setBtnParams must run before show.
     */
    private List<TodoNoticeDataBtnParams.BtnParam> btnParams = null;


    /**
     * May be null, in which case a tap still closes the popup but nothing is notified.
     */
    private ControlActionListener callback = null;

    // 显示的渐变动画
    private AnimationSet enterAnimation = null;
    // 隐藏的渐变动画(按钮)
    private AnimationSet hideAnimation = null;
    // 箭头显示的渐变动画
    private AnimationSet arrowFadeIn = null;
    // 当前popup待消失的渐变动画
    private AnimationSet fadeOutDismiss = null;
    // 隐藏项点击后消失的渐变动画
    private AnimationSet dismissAnimation = null;


    /**
     * Fills slot btnId with the parameter's btnText, makes it visible and attaches a click
     * handler; slots without a parameter keep the GONE state show gave them. The handler captures
     * the row index and slot number at setup time and passes them on when tapped.
     */
    private void setupButton(int btnId, final int recIdx, TodoNoticeDataBtnParams.BtnParam itemData) {
        // 设置按钮文字
        textViews.get(btnId).setText(itemData.btnText);
        textViews.get(btnId).setVisibility(View.VISIBLE);
        textViews.get(btnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Arguments go in the order recIdx, btnId, which onButtonClicked stores as its
                // first and second values respectively.
                onButtonClicked(recIdx, btnId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    // 隐藏的控制条目被点击
    private void onButtonClicked(int btnId, int recIdx) {
        // pendingShow is true only between show and the first accepted tap, so a second tap during
        // the 150 ms fade-out is ignored and the listener is called once per show.
        if (!pendingShow) {
            return;
        }

        // Stored here but read only by the dismissAnimation listener after the fade ends.
        clickedButtonIndex = btnId;
        clickedItemIndex = recIdx;

        // 清除待显示标志位
        pendingShow = false;

        // 箭头和菜单列表都设置消失动画
        if (null != arrowIcon) {
            // The arrow's animation carries the listener that dismisses the window and fires the
            // callback; the menu's hideAnimation has no listener and only slides and fades the
            // buttons out. Both run for 150 ms.
            arrowIcon.startAnimation(dismissAnimation);
        }
        if (null != contentLayout) {
            contentLayout.startAnimation(hideAnimation);
        }

        // Both lists are emptied after a tap, so setBtnParams must be called again before the next
        // show, otherwise show finds an empty list and shows no buttons; show refills textViews
        // itself.
        btnParams.clear();
        textViews.clear();
    }


    // 计算每个PopupWindow跳出的Button(可能多个)的长度之和
    private int measureButtonsWidth(List<TodoNoticeDataBtnParams.BtnParam> btnParams, int buttonIndex){
        // Looks up a fixed width from the number of buttons and the character counts of their
        // texts, returning 0 for any combination not listed, including an empty list or more than
        // three buttons. With buttonIndex 1 the last button is read through btnDoneText, which
        // only counts when it is 6 or 2 characters long; with buttonIndex 0 at most the first two
        // btnText values are read. A null text in a read position throws NullPointerException.
        if(btnParams.size() == 1 && buttonIndex == 1){
            if ((btnParams.get(0).btnDoneText).length() == 6){
                return 270;
            } else if ((btnParams.get(0).btnDoneText).length() == 2){
                return 110;
            }
        } else if(btnParams.size() == 1 && buttonIndex == 0){
            // A single button with buttonIndex 0 reads no text and always yields 180.
            return 180;
        } else if (btnParams.size() == 2 && buttonIndex == 1){
            // Two buttons, buttonIndex 1: the first button's btnText length (1 to 4) picks a row
            // and the second's btnDoneText length picks 6 or 2; e.g. a 3-character first text and
            // a 2-character done text give 270.
            if((btnParams.get(0).btnText).length() == 1){
                if((btnParams.get(1).btnDoneText).length() == 6){
                    return 355;
                } else if ((btnParams.get(1).btnDoneText).length() == 2){
                    return 195;
                }
            } else if((btnParams.get(0).btnText).length() == 2){
                if((btnParams.get(1).btnDoneText).length() == 6){
                    return 385;
                } else if ((btnParams.get(1).btnDoneText).length() == 2){
                    return 205;
                }
            } else if((btnParams.get(0).btnText).length() == 3){
                if((btnParams.get(1).btnDoneText).length() == 6){
                    return 430;
                } else if ((btnParams.get(1).btnDoneText).length() == 2){
                    return 270;
                }
            } else if((btnParams.get(0).btnText).length() == 4){
                if((btnParams.get(1).btnDoneText).length() == 6){
                    return 470;
                } else if ((btnParams.get(1).btnDoneText).length() == 2){
                    return 310;
                }
            }

        } else if (btnParams.size() == 2 && buttonIndex == 0){
            // Two buttons, buttonIndex 0: only the first button's btnText length matters, e.g.
            // length 3 gives 360 while lengths 2 and 4 both give 395; any other length falls
            // through to 0.
            if((btnParams.get(0).btnText).length() == 1){
                return 275;
            } else if((btnParams.get(0).btnText).length() == 2){
                return 395;
            } else if((btnParams.get(0).btnText).length() == 3){
                return 360;
            } else if((btnParams.get(0).btnText).length() == 4){
                return 395;
            }

        } else if (btnParams.size() == 3 && buttonIndex == 1){

            // Three buttons, buttonIndex 1: the first two btnText lengths and the third
            // btnDoneText length select the value. For example lengths 2 and 3 give 550 with a
            // 6-character done text and 390 with a 2-character one.
            if((btnParams.get(0).btnText).length() == 1){
                if((btnParams.get(1).btnText).length() == 1){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 425;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 285;
                    }
                } else if((btnParams.get(1).btnText).length() == 2){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 470;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 310;
                    }
                } else if((btnParams.get(1).btnText).length() == 3){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 510;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 350;
                    }
                } else if((btnParams.get(1).btnText).length() == 4){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 550;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 390;
                    }
                }
            } else if((btnParams.get(0).btnText).length() == 2){
                if((btnParams.get(1).btnText).length() == 1){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 470;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 310;
                    }
                } else if((btnParams.get(1).btnText).length() == 2){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 510;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 350;
                    }
                } else if((btnParams.get(1).btnText).length() == 3){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 550;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 390;
                    }
                } else if((btnParams.get(1).btnText).length() == 4){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 590;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 430;
                    }
                }
            } else if((btnParams.get(0).btnText).length() == 3){
                if((btnParams.get(1).btnText).length() == 1){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 510;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 350;
                    }
                } else if((btnParams.get(1).btnText).length() == 2){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 550;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 390;
                    }
                } else if((btnParams.get(1).btnText).length() == 3){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 590;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 430;
                    }
                } else if((btnParams.get(1).btnText).length() == 4){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 630;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 470;
                    }
                }
            } else if((btnParams.get(0).btnText).length() == 4){
                if((btnParams.get(1).btnText).length() == 1){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 550;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 390;
                    }
                } else if((btnParams.get(1).btnText).length() == 2){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 590;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 430;
                    }
                } else if((btnParams.get(1).btnText).length() == 3){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 630;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 470;
                    }
                } else if((btnParams.get(1).btnText).length() == 4){
                    if((btnParams.get(2).btnDoneText).length() == 6){
                        return 670;
                    } else if ((btnParams.get(2).btnDoneText).length() == 2){
                        return 510;
                    }
                }
            }
        } else if (btnParams.size() == 3 && buttonIndex == 0){
            // Three buttons, buttonIndex 0: the third button is not read; first and second btnText
            // lengths of 1 and 4 give 470, and 4 and 4 give 590.
            if((btnParams.get(0).btnText).length() == 1){
                if((btnParams.get(1).btnText).length() == 1){
                    return 360;
                } else if((btnParams.get(1).btnText).length() == 2){
                    return 390;
                } else if((btnParams.get(1).btnText).length() == 3){
                    return 430;
                } else if((btnParams.get(1).btnText).length() == 4){
                    return 470;
                }
            } else if((btnParams.get(0).btnText).length() == 2){
                if((btnParams.get(1).btnText).length() == 1){
                    return 390;
                } else if((btnParams.get(1).btnText).length() == 2){
                    return 430;
                } else if((btnParams.get(1).btnText).length() == 3){
                    return 470;
                } else if((btnParams.get(1).btnText).length() == 4){
                    return 510;
                }
            } else if((btnParams.get(0).btnText).length() == 3){
                if((btnParams.get(1).btnText).length() == 1){
                    return 430;
                } else if((btnParams.get(1).btnText).length() == 2){
                    return 470;
                } else if((btnParams.get(1).btnText).length() == 3){
                    return 510;
                } else if((btnParams.get(1).btnText).length() == 4){
                    return 550;
                }
            } else if((btnParams.get(0).btnText).length() == 4){
                if((btnParams.get(1).btnText).length() == 1){
                    return 470;
                } else if((btnParams.get(1).btnText).length() == 2){
                    return 510;
                } else if((btnParams.get(1).btnText).length() == 3){
                    return 550;
                } else if((btnParams.get(1).btnText).length() == 4){
                    return 590;
                }
            }
        }
        // Reached when no branch returns, for example a text length of 5 or a done text that is
        // neither 6 nor 2 characters long.
        return 0;
    }


    // 初始化控件动画
    private void  initAnimations() {
        // 显示menu时的渐变动画
        if(null == enterAnimation) {
            // Each animation is built only on the first show and reused by later shows, so each
            // listener is attached once and fires on every run.
            enterAnimation = new AnimationSet(true);
            AlphaAnimation aaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // Starts shifted one full width of the animated view to the right and ends in place,
            // so together with the 0-to-1 alpha the menu slides in from the right while fading in.
            TranslateAnimation tranAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            AccelerateDecelerateInterpolator inter = new AccelerateDecelerateInterpolator();
            tranAnimation.setInterpolator(inter);
            enterAnimation.addAnimation(aaAnimation);
            enterAnimation.addAnimation(tranAnimation);
            enterAnimation.setInterpolator(new AccelerateInterpolator());
            enterAnimation.setDuration(150);
            // Fill-after keeps the final opaque, in-place state after the 150 ms run instead of
            // snapping back.
            enterAnimation.setFillAfter(true);
            enterAnimation.setFillEnabled(true);
        }

        // 显示时箭头动画-由弱变强
        if (null == arrowFadeIn) {
            // The arrow only fades in; with no fill-after it ends at its normal, fully visible
            // state.
            arrowFadeIn = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            arrowFadeIn.addAnimation(alphaAnimation);
            arrowFadeIn.setInterpolator(new AccelerateInterpolator());
            arrowFadeIn.setDuration(150);
        }

        // 退出menu时Menu动画
        if(null == hideAnimation) {
            hideAnimation = new AnimationSet(true);
            AlphaAnimation aaAnimation = new AlphaAnimation(1.0f, 0.0f);
            // Mirror of the enter movement: moves from its place to one full width right while
            // alpha goes 1 to 0; fill-after keeps the menu hidden until the arrow's animation
            // dismisses the window.
            TranslateAnimation tranAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            hideAnimation.addAnimation(aaAnimation);
            hideAnimation.addAnimation(tranAnimation);
            hideAnimation.setInterpolator(new AccelerateInterpolator());
            hideAnimation.setDuration(150);
            hideAnimation.setFillAfter(true);
            hideAnimation.setFillEnabled(true);
        }

        // 隐藏popup的渐变动画
        if( null == fadeOutDismiss ) {
            fadeOutDismiss = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

            // Dismisses the window when the fade ends, checking isShowing so an already closed
            // window is not dismissed again; unlike dismissAnimation it does not notify the
            // callback.
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {

                    // 才真正消失popupwindow
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationStart(Animation animation) {

                }
            });

            fadeOutDismiss.addAnimation(alphaAnimation);
            fadeOutDismiss.setDuration(150);
            fadeOutDismiss.setInterpolator(new AccelerateInterpolator());
        }

        // 用户点击事件后，等待退出时隐藏popup的渐变动画
        if( null == dismissAnimation ) {
            dismissAnimation = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

            // Listener sits on the alpha child, not the set; it runs after the arrow's 150 ms
            // fade, so the window stays on screen until the fade-out finishes.
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {

                    // 才真正消失popupwindow
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    // 回调通知点击事件
                    if (null != callback) {
                        // Called after the window is dismissed, with the two indices stored by
                        // onButtonClicked and the tag from the last show.
                        callback.onButtonClick(clickedButtonIndex, clickedItemIndex, actionTag);
                    }

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationStart(Animation animation) {

                }
            });

            dismissAnimation.addAnimation(alphaAnimation);
            dismissAnimation.setDuration(150);
            dismissAnimation.setInterpolator(new AccelerateInterpolator());
        }
    }

    // 设置回调函数接口
    public void setCallback(ControlActionListener callback) {
        // Can be called before or after show; the field is read when dismissAnimation ends, so a
        // listener replaced during the fade still receives the pending click.
        this.callback = callback;
    }

    // 设置按钮参数
    public void setBtnParams(List<TodoNoticeDataBtnParams.BtnParam> btnParams){
        // Copies the elements into a new list, so later changes to the caller's list do not reach
        // the popup and the clearing in onButtonClicked leaves the caller's list intact. Passing
        // null throws NullPointerException from addAll.
        this.btnParams = new ArrayList<>();
        this.btnParams.addAll(btnParams);
    }

    /**
     * Opens the popup for row recIdx beside parentView. Every call inflates a fresh layout and
     * creates a new PopupWindow, so the view fields always refer to the latest popup. Requires
     * setBtnParams first; parameters beyond the fourth are ignored.
     */
    public void show(Context context, View parentView, final int recIdx, String tag) {
        // 置待显示标志位
        pendingShow = true;

        // 标记当前操作标签，点击事件回调时会传回调用者以区分调用源
        actionTag = tag;

        // 调用popupwindow前，需要初始化控件
        initAnimations();

        // Inflated with a null parent, so the root's layout params come from the PopupWindow
        // rather than from a container.
        View dlgView = LayoutInflater.from(context).inflate(R.layout.todo_notice_msg_ctrl_dlg, null);

        arrowIcon = (ImageView) dlgView.findViewById(R.id.iv_item_control_right);
        contentLayout =  (LinearLayout) dlgView.findViewById(R.id.todo_notice_control_content);

        firstText = (TextView) dlgView.findViewById(R.id.tv_todo_notice_ctrl_text1);
        secondText = (TextView) dlgView.findViewById(R.id.tv_todo_notice_ctrl_text2);
        thirdText = (TextView) dlgView.findViewById(R.id.tv_todo_notice_ctrl_text3);
        fourthText = (TextView) dlgView.findViewById(R.id.tv_todo_notice_ctrl_text4);
        dividerView2 = (View) dlgView.findViewById(R.id.v_divide_2);
        dividerView3 = (View) dlgView.findViewById(R.id.v_divide_3);
        dividerView4 = (View) dlgView.findViewById(R.id.v_divide_4);

        // The order here fixes slot numbers 0 to 3 used by setupButton and reported as the clicked
        // slot.
        textViews.clear();
        textViews.add(firstText);
        textViews.add(secondText);
        textViews.add(thirdText);
        textViews.add(fourthText);

        dividerView2.setVisibility(View.GONE);
        dividerView3.setVisibility(View.GONE);
        dividerView4.setVisibility(View.GONE);

        firstText.setVisibility(View.GONE);
        secondText.setVisibility(View.GONE);
        thirdText.setVisibility(View.GONE);
        fourthText.setVisibility(View.GONE);

        // Only the first four parameters get a slot; with two parameters, slots 0 and 1 are shown
        // and slots 2 and 3 stay GONE.
        for (int i = 0; i < 4; i++) {
            if (btnParams.size() > i) {
                setupButton(i, recIdx, btnParams.get(i));
            }
        }
        //根据个数，显示分隔符dividerView
        if (btnParams.size() > 1) {
            // A divider appears before each button after the first, so n buttons show n-1
            // dividers, at most three.
            dividerView2.setVisibility(View.VISIBLE);
        }

        if (btnParams.size() > 2) {
            dividerView3.setVisibility(View.VISIBLE);
        }

        if (btnParams.size() > 3) {
            dividerView4.setVisibility(View.VISIBLE);
        }

        // Measure specs of 0 mean unspecified size, so the view reports its natural size for the
        // buttons now visible; the width is used to place the window left of parentView.
        dlgView.measure(0,0);
        int height = dlgView.getMeasuredHeight();
        final int width = dlgView.getMeasuredWidth();

        int[] location = new int[2];
        // Screen coordinates of the anchor's top-left corner, used as the origin for the window
        // position.
        parentView.getLocationOnScreen(location);

        // Focusable with a background and outside touch enabled, so touching outside or pressing
        // back closes the window directly, without the fade-out animations or a callback.
        popupWindow = new PopupWindow(dlgView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.todo_popwin_anim_style);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);

        // The x position is the anchor's x minus the measured popup width minus one third of this
        // value in dip; y is the anchor's y minus 14 dip. Example: two buttons whose first text
        // has 3 characters give 360, moving the popup 120 dip further left; integer division drops
        // the remainder, so 395 becomes 131.
        int buttonWidth = measureButtonsWidth(btnParams, 0);

        // 显示弹出框popup，添加矫正
            popupWindow
                    .showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] -
                                    width - DensityUtils.dip2px(context, buttonWidth/3),
                            location[1] - DensityUtils.dip2px(context, 14.0f));
            // Enter animations start right after the window is shown; the arrow and the menu
            // animate side by side for 150 ms.
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.startAnimation(enterAnimation);
            // 显示小箭头
            arrowIcon.setVisibility(View.VISIBLE);
            arrowIcon.startAnimation(arrowFadeIn);
    }
}
