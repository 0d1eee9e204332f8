package com.belrozo.videobox.view.mm;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so a message has no
 * reactions and the pager has no pages.
 */
public class ReactionEmojiDetailPagerAdapter extends FragmentStatePagerAdapter {
    private ReactionMessageItem messageItem;

    public ReactionEmojiDetailPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return 0;
    }

    public int getPositionForReaction(String reactionId) {
        return 0;
    }

    public String getReactionIdAt(int position) {
        return null;
    }

    public void setMessageItem(ReactionMessageItem messageItem) {
        this.messageItem = messageItem;
        notifyDataSetChanged();
    }
}
