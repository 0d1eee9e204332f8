/*
 * A banner type that adds nothing to AbsBannerImpl.
 */
package com.aldemex.metting.videoaudio.push;

import com.aldemex.metting.videoaudio.impl.AbsBannerImpl;

public class EmptyMeetingBannerImpl extends AbsBannerImpl{

    public EmptyMeetingBannerImpl() {
    }
}
