/*
 * No-op IMeetingBanner: getTitle and getContent return null and open ignores the given activity,
 * so callers get no text and no action.
 */
package com.aldemex.metting.videoaudio.impl;

import androidx.fragment.app.FragmentActivity;

import com.aldemex.metting.videoaudio.push.IMeetingBanner;

public class AbsBannerImpl implements IMeetingBanner {

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void open(FragmentActivity activity) {
    }
}
