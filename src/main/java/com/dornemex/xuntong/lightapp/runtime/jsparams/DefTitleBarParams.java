package com.dornemex.xuntong.lightapp.runtime.jsparams;

/**
 * Parameters of the defTitleBar bridge call: the left button and the two right buttons.
 */
public class DefTitleBarParams {
    private BtnDefParam left;
    private BtnDefParam right;
    private BtnDefParam right2;

    public BtnDefParam getLeft() {
        return left;
    }

    public BtnDefParam getRight() {
        return right;
    }

    public BtnDefParam getRight2() {
        return right2;
    }

    /**
     * One title bar button: type picks an icon (resId) or a text; visible is 1 or 0.
     */
    public static class BtnDefParam {
        public int type;
        public int resId;
        public String text;
        public int visible;
        public String callbackId;
        public int unReadCount;
    }
}
