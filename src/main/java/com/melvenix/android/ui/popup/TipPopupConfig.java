package com.melvenix.android.ui.popup;

/**
 * How long a TipPopup stays up and how it comes in and goes out; built through {@link Builder}.
 * A duration of DURATION_INFINITE (-1) keeps the popup up until it is hidden.
 */
public class TipPopupConfig {

    public static final int DURATION_INFINITE = -1;
    public static final int DURATION_SHORT = 3000;
    public static final int DURATION_LONG = 5000;

    public static final TipPopupConfig DEFAULT = new Builder().setDuration(DURATION_SHORT).build();

    final int durationInMilliseconds;
    final int inAnimationResId;
    final int outAnimationResId;

    private TipPopupConfig(Builder builder) {
        this.durationInMilliseconds = builder.durationInMilliseconds;
        this.inAnimationResId = builder.inAnimationResId;
        this.outAnimationResId = builder.outAnimationResId;
    }

    public int getDuration() {
        return durationInMilliseconds;
    }

    @Override
    public String toString() {
        return "TipPopupConfig{durationInMilliseconds=" + durationInMilliseconds
                + ", inAnimationResId=" + inAnimationResId + ", outAnimationResId=" + outAnimationResId + '}';
    }

    public static class Builder {
        private int durationInMilliseconds = DURATION_SHORT;
        private int inAnimationResId = android.R.anim.fade_in;
        private int outAnimationResId = android.R.anim.fade_out;

        public Builder setDuration(int duration) {
            this.durationInMilliseconds = duration;
            return this;
        }

        public Builder setInAnimation(int inAnimationResId) {
            this.inAnimationResId = inAnimationResId;
            return this;
        }

        public Builder setOutAnimation(int outAnimationResId) {
            this.outAnimationResId = outAnimationResId;
            return this;
        }

        public TipPopupConfig build() {
            return new TipPopupConfig(this);
        }
    }
}
