/*
 * Holds a fixed set of display and mode settings for an app-lock screen: title, font size and
 * colors, graph colors, background and title colors, and a verify mode. Values are collected on
 * the nested Buidler through chained setters, each of which returns the same builder. create()
 * then copies them into a new ApplockStyle in one step. Later builder changes do not reach a style
 * that was already created, and any int left unset stays 0.
 */
package com.gardatia.sandbox.controller.view.applock;

public class ApplockStyle {
    private String title;
    private int fontSize;
    private int fontColor;
    private int errorFontColor;
    private int graphColor;
    private int errorGraphColor;
    private int bgColor;
    private int titleColor;
    private int titleFontColor;
    private int verifyType;

    /**
     * Verify modes returned by getVerifyType(). VERIFY_REOPEN and VERIFY_FIRST_SET_FP both equal
     * 3, so a receiver sees the same number for either. FingerPrintLockActivity treats 3 as first
     * fingerprint setup.
     */
    public static final int VERIFY_OPEN = 0;
    public static final int VERIFY_CLOSE = 1;
    public static final int VERIFY_RESET = 2;
    public static final int VERIFY_REOPEN = 3;
    public static final int VERIFY_FIRST_SET_FP = 3;
    public static final int VERIFY_FORCE_OPEN_GL = 4;
    public static final int VERIFY_FORCE_RESET = 5;

    /**
     * Public, so a Buidler can be passed here directly instead of calling create(). Either way
     * every field is copied at that moment, so the style is a snapshot of the builder.
     */
    public ApplockStyle(Buidler buidler) {
        bgColor = buidler.bgColor;
        fontSize = buidler.fontSize;
        fontColor = buidler.fontColor;
        errorFontColor = buidler.errorFontColor;
        graphColor = buidler.graphColor;
        errorGraphColor = buidler.errorgraphColor;
        verifyType = buidler.verifyType;
        title = buidler.title;
        titleColor = buidler.titleColor;
        titleFontColor = buidler.titleFontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getErrorFontColor() {
        return errorFontColor;
    }

    public int getErrorGraphColor() {
        return errorGraphColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getGraphColor() {
        return graphColor;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleFontColor() {
        return titleFontColor;
    }

    public int getVerifyType() {
        return verifyType;
    }

    /**
     * Mutable collector for style values. Every int defaults to 0 and title to null until set, and
     * FingerPrintLockActivity.start treats a color of 0 as not supplied.
     */
    public static class Buidler {

        private int fontSize;
        private int fontColor;
        private int errorFontColor;
        private String title;
        private int graphColor;
        private int errorgraphColor;
        private int bgColor;
        private int titleColor;
        private int titleFontColor;
        private int verifyType;

        public Buidler() {
        }

        /**
         * Can be called more than once; each call yields a separate ApplockStyle holding the
         * builder's current values.
         */
        public ApplockStyle create() {
            return new ApplockStyle(this);
        }

        public Buidler setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Buidler setErrorFontColor(int errorFontColor) {
            this.errorFontColor = errorFontColor;
            return this;
        }

        public Buidler setErrorGraphColor(int errorGraphColor) {
            this.errorgraphColor = errorGraphColor;
            return this;
        }

        public Buidler setFontColor(int fontColor) {
            this.fontColor = fontColor;
            return this;
        }

        public Buidler setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Buidler setGraphColor(int graphColor) {
            this.graphColor = graphColor;
            return this;
        }

        public Buidler setTitle(String title) {
            this.title = title;
            return this;
        }

        public Buidler setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Buidler setTitleFontColor(int titleFontColor) {
            this.titleFontColor = titleFontColor;
            return this;
        }

        /**
         * Accepts any int with no range check here. FingerPrintLockActivity closes itself for
         * values other than 0, 1 or 3.
         */
        public Buidler setVerifyType(int verifyType) {
            this.verifyType = verifyType;
            return this;
        }
    }
}
