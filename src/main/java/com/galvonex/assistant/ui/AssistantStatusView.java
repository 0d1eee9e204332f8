/*
 * Drives the assistant screen's header: a greeting title, a status line and a first-run panel of
 * feature items, revealed one after another by staggered animations. refreshState shows the full
 * intro until AppPrefs records that it was shown, and the shorter hints after that; showIntro is
 * what records it. toggleIntro flips between the two states using introShown. showNoNetwork,
 * showNoPermission and hideStatus replace either state and clear introShown, so the next toggle
 * plays the intro again. All views are looked up in the constructor, which must run after the
 * activity's layout is set.
 */
package com.galvonex.assistant.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class AssistantStatusView {

    private TextView titleView;
    private TextView statusView;
    /**
     * Views are animated in list order, and each index matches the one in itemAnimations. Index 2
     * is the English-only layout when the language is not Chinese, so the feature panels shift
     * down by one.
     */
    private List<View> itemViews;
    private List<Animation> itemAnimations;

    private View firstPanel;
    private View statusLayout;

    /**
     * True only while the intro state is displayed; toggleIntro reads it to decide which state
     * comes next.
     */
    private boolean introShown;

    public AssistantStatusView(final Activity activity) {
        titleView = activity.findViewById(R.id.act_assistant_tv_title);
        statusView = activity.findViewById(R.id.act_assistant_tv_status);
        firstPanel = activity.findViewById(R.id.act_assistant_rl_first);
        statusLayout = activity.findViewById(R.id.act_assistant_ll_status);

        View firstAppPanel = activity.findViewById(R.id.act_assistant_rl_first_app);
        View firstRemindPanel = activity.findViewById(R.id.act_assistant_rl_first_remind);
        View firstPersonPanel = activity.findViewById(R.id.act_assistant_rl_first_person);
        View itemFindDataPanel = activity.findViewById(R.id.act_assistant_rl_find_data);

        itemViews = new ArrayList<>();
        itemViews.add(titleView);
        itemViews.add(statusView);
        if (!LanguageUtils.isChinese()) {
            itemViews.add(activity.findViewById(R.id.layout_act_assistant_vs_en_ll));
        }
        itemViews.add(firstAppPanel);
        itemViews.add(firstRemindPanel);
        itemViews.add(firstPersonPanel);
        itemViews.add(itemFindDataPanel);

        itemAnimations = new ArrayList<>();
        for (int i = 0; i < itemViews.size(); i++) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.assistant_tip);
            // Each item starts 300 ms after the one before it. With seven items (non-Chinese) the
            // last starts at 1800 ms; with six it starts at 1500 ms.
            animation.setStartOffset(i * 300);
            final int index = i;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Items become visible only when their delayed animation begins, which
                    // produces the one-by-one reveal.
                    itemViews.get(index).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            itemViews.get(i).setAnimation(animation);
            itemAnimations.add(animation);
        }
    }

    private void showStatusLayout() {
        statusLayout.setVisibility(View.VISIBLE);
    }

    private void showIntro() {
        showStatusLayout();

        statusView.setText(R.string.assistant_i_can_do_something);
        firstPanel.setVisibility(View.VISIBLE);

        AppPrefs.setAssistantShow();

        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).startAnimation(itemAnimations.get(i));
        }

        introShown = true;
    }

    private void showHints() {
        showStatusLayout();

        statusView.setText(R.string.assistant_what_can_i_do_something);
        firstPanel.setVisibility(View.GONE);

        // Replays only the header items: title and status, plus the English-only layout at index 2
        // when the language is not Chinese. The feature panels stay hidden because firstPanel is
        // gone.
        int size = LanguageUtils.isChinese() ? 2 : 3;
        for (int i = 0; i < size; i++) {
            itemViews.get(i).startAnimation(itemAnimations.get(i));
        }

        introShown = false;
    }

    public void hideStatus() {
        statusLayout.setVisibility(View.GONE);
        introShown = false;
    }

    public boolean isIntroShown() {
        return introShown;
    }

    public void setUserName(String username) {
        // A null or empty name falls back to the generic title resource.
        String formatUser = TextUtils.isEmpty(username) ? AppHelper.getString(R.string.assistant_format_title_normal) : username;
        titleView.setText(AppHelper.getFormattedString(R.string.assistant_format_title, formatUser));
    }

    public void toggleIntro() {
        if (introShown) {
            // Cancels every item animation so the intro reveal stops before the hints replay the
            // header items.
            for (Animation animation : itemAnimations) {
                animation.cancel();
            }
            showHints();
        } else {
            showIntro();
        }
    }

    public void showNoNetwork() {
        showStatusLayout();

        statusView.setText(R.string.assistant_no_network);
        firstPanel.setVisibility(View.GONE);

        introShown = false;
    }

    public void showNoPermission() {
        showStatusLayout();

        statusView.setText(R.string.assistant_no_permission);
        firstPanel.setVisibility(View.GONE);

        introShown = false;
    }

    public void refreshState() {
        if (AppPrefs.isAssistantShow()) {
            showHints();
        } else {
            showIntro();
        }
    }

}
