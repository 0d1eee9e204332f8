/*
 * Bottom-sheet dialog that shows reaction details for one message item, with tabs and pager pages
 * supplied by ReactionEmojiDetailPagerAdapter. Builder collects the data source, selected tab and
 * optional sizes, and its showIn builds the dialog and shows it. onCreateDialog sizes the sheet
 * from the largest reaction count. onCreateView binds the adapter to the data source, opens the
 * page for the selected tab and links the tabs to the pages, and later tab taps switch the pager
 * through onTabSelected.
 */
package com.belrozo.videobox.view.mm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import us.zoom.androidlib.material.ZMViewPagerBottomSheetDialog;
import us.zoom.androidlib.material.ZMViewPagerBottomSheetDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMViewPager;
import us.zoom.videomeetings.R;

@NBSInstrumented
public final class ReactionEmojiDetailDialog extends ZMViewPagerBottomSheetDialogFragment implements TabLayout.BaseOnTabSelectedListener {

    private static final String TAG = "ReactionEmojiDetailDialog";
    private TabLayout tabLayout;
    @Nullable
    private ZMViewPager viewPager;
    @Nullable
    private ReactionEmojiDetailPagerAdapter pagerAdapter;
    /**
     * Zero means no explicit size, so onCreateDialog uses a screen fraction instead.
     */
    private int peekHeight = 0;
    private int maxHeight = 0;
    /**
     * Stays 5 unless a non-zero limit is set.
     */
    private int offscreenPageLimit = 5;
    private Boolean enabled;
    @Nullable
    private ReactionMessageItem dataSource;
    private String selectedTab;
    private Context context;

    private void setHeights(int peek, int max) {
        peekHeight = peek;
        maxHeight = max;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * The largest reaction count picks screen fractions: 5 or more gives peek 0.6 and max 0.7, 3
     * or 4 gives 0.45 and 0.6, and less gives 0.33 and 0.5. For example, a count of 1 on a 1000 px
     * display gives peek 330 and max 500. Non-zero stored heights override these. Without a
     * context the dialog is returned with no sizes set.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        float peekRate = 0.6f;
        float maxRate = 0.6f;
        // The attached context is used, as the one passed to the builder is gone once the fragment
        // is recreated.
        ZMViewPagerBottomSheetDialog zmPagerSheetDialog = new ZMViewPagerBottomSheetDialog(requireContext(), R.style.SheetDialog);
        if (getMaxReactionCount() >= 5) {
            maxRate = 0.7f;
            peekRate = 0.6f;
        } else if (getMaxReactionCount() >= 3) {
            maxRate = 0.6f;
            peekRate = 0.45f;
        } else {
            maxRate = 0.5f;
            peekRate = 0.33f;
        }
        if(getContext() == null){
            return zmPagerSheetDialog;
        }
        int peek = (int) (ZmUIUtils.getDisplayHeight(getContext()) * peekRate);
        int max = (int) (ZmUIUtils.getDisplayHeight(getContext()) * maxRate);
        zmPagerSheetDialog.setPeekHeight(peekHeight == 0 ? peek : peekHeight);
        zmPagerSheetDialog.setMaxHeight(maxHeight == 0 ? max : maxHeight);
        return zmPagerSheetDialog;
    }

    /**
     * The current item is set from selectedTab before setupWithViewPager, so the tab that starts
     * selected matches the opening page. Each tab gets its reaction id as content description when
     * that id is non-empty.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_reaction_emoji_detail_dialog, container, false);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewpager);
        pagerAdapter = new ReactionEmojiDetailPagerAdapter(requireContext(), getChildFragmentManager());
        pagerAdapter.setMessageItem(dataSource);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        viewPager.setCurrentItem(pagerAdapter.getPositionForReaction(selectedTab));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        setupViewPager(viewPager);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                String reactionID = pagerAdapter.getReactionIdAt(i);
                if (!ZmStringUtils.isEmptyOrNull(reactionID)) {
                    tab.setContentDescription(reactionID);
                }
            }
        }
        return view;
    }

    /**
     * Removes the listener that onCreateView added, before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        tabLayout.removeOnTabSelectedListener(this);
        super.onDestroyView();
    }

    /**
     * Jumps to the page without a smooth scroll, then asks the root view for a new layout pass.
     * Does nothing before the pager exists.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab.getPosition(), false);
            View view = getView();
            if (view != null) {
                view.requestLayout();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Zero is ignored, so the default of 5 stays.
     */
    private void setOffscreenPageLimit(int offscreenPageLimit) {
        if (offscreenPageLimit == 0) {
            return;
        }
        this.offscreenPageLimit = offscreenPageLimit;
    }

    private void setEnabledFlag(Boolean enabled) {
        this.enabled = enabled;
    }

    private void setReactionData(ReactionMessageItem reactionData) {
        this.dataSource = reactionData;
    }

    private void setSelectedTab(String selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * Any dialog already held under TAG is removed in the same transaction. The back stack entry
     * lets Back pop the sheet, and show commits the transaction.
     */
    public void showIn(FragmentManager fragmentManager) {
        FragmentTransaction transaction;
        transaction = fragmentManager.beginTransaction();
        Fragment dataFragment = fragmentManager.findFragmentByTag(TAG);
        if (dataFragment != null) {
            transaction.remove(dataFragment);
        }
        transaction.addToBackStack(null);
        show(transaction, TAG);
    }

    /**
     * Returns the largest getCount among the items, or 0 with no data source or an empty list;
     * counts 2, 7 and 3 give 7.
     */
    private long getMaxReactionCount() {
        long maxReactionCount = 0;
        if (dataSource == null) {
            return 0;
        }
        List<EmojiCountItem> users = dataSource.getEmojiCountItems();
        if (users == null || users.size() == 0) {
            return maxReactionCount;
        }
        for (EmojiCountItem user : users) {
            maxReactionCount = user.getCount() > maxReactionCount ? user.getCount() : maxReactionCount;
        }
        return maxReactionCount;
    }


    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Copies the collected settings into a new dialog. Zero heights and a zero offscreen limit
     * leave the dialog's own defaults in place.
     */
    public static final class Builder {
        private int peekHeight = 0;
        private int maxHeight = 0;
        private int offscreenPageLimit;
        private Boolean enabled;
        @Nullable
        private ReactionMessageItem dataSource;
        private String selectedTab;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        private Builder setPeekHeight(int peek) {
            peekHeight = peek;
            return this;
        }

        private Builder setMaxHeight(int max) {
            maxHeight = max;
            return this;
        }

        private Builder setOffscreenPageLimit(int offscreenPageLimit) {
            this.offscreenPageLimit = offscreenPageLimit;
            return this;
        }

        public Builder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setDataSource(@Nullable ReactionMessageItem dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setSelectedTab(String selectedTab) {
            this.selectedTab = selectedTab;
            return this;
        }

        private ReactionEmojiDetailDialog build() {
            ReactionEmojiDetailDialog dialog = new ReactionEmojiDetailDialog();
            dialog.setHeights(peekHeight, maxHeight);
            dialog.setReactionData(dataSource);
            dialog.setSelectedTab(selectedTab);
            dialog.setContext(context);
            if (offscreenPageLimit != 0) {
                dialog.setOffscreenPageLimit(offscreenPageLimit);
            }
            dialog.setEnabledFlag(enabled);
            return dialog;
        }

        /**
         * Builds a new dialog on each call, shows it and returns it.
         */
        public ReactionEmojiDetailDialog showIn(FragmentManager fragmentManager) {
            ReactionEmojiDetailDialog dialog = build();
            dialog.showIn(fragmentManager);
            return dialog;
        }

    }
}
