/*
 * Drives a guide item's alpha from swipe offsets instead of moving it: each window is measured in
 * the item's design-width units, and both callbacks always return true, so GuideItemView skips its
 * own translation.
 */
package com.galvonex.guide;

public class GuideFadeListener implements GuideItemView.SwipeFadeListener {

    private GuideItemView guideView;
    private float fadeInStart;
    private float fadeInEnd;
    private float fadeOutStart;
    private float fadeOutEnd;

    public GuideFadeListener(GuideItemView guideView, float fadeInStart, float fadeInEnd, float fadeOutStart, float fadeOutEnd) {
        this.guideView = guideView;
        this.fadeInStart = fadeInStart;
        this.fadeInEnd = fadeInEnd;
        this.fadeOutStart = fadeOutStart;
        this.fadeOutEnd = fadeOutEnd;
    }

    @Override
    public boolean onFadeInProgress(float offset) {
        // The distance from 1080 is scaled to design units. For example, offset 540 with design
        // width 375 gives 187.5, and a 100 to 200 window then gives alpha 0.875.
        float progress = Math.abs(offset - 1080f) / 1080f * guideView.getDesignWidth();
        if (progress < fadeInStart) {
            guideView.getView().setAlpha(0f);
        } else if (progress < fadeInEnd) {
            guideView.getView().setAlpha((progress - fadeInStart) / (fadeInEnd - fadeInStart));
        } else {
            guideView.getView().setAlpha(1f);
        }
        return true;
    }

    @Override
    public boolean onFadeOutProgress(float offset) {
        float progress = Math.abs(offset) / 1080f * guideView.getDesignWidth();
        if (progress < fadeOutStart) {
            guideView.getView().setAlpha(1f);
        } else if (progress < fadeOutEnd) {
            guideView.getView().setAlpha(1 - (progress - fadeOutStart) / (fadeOutEnd - fadeOutStart));
        } else {
            guideView.getView().setAlpha(0f);
        }
        return true;
    }
}
