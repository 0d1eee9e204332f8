package com.aldemex.metting.videoaudio.impl;

/**
 * Banner that shows a given title and content; subclasses say what opening it does.
 */
public abstract class AbsMeetingBannerImpl extends AbsBannerImpl {

    private final String title;
    private final String content;

    public AbsMeetingBannerImpl(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }
}
