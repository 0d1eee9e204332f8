package com.belrozo.videobox.view;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class AvatarView extends android.widget.ImageView {

    public AvatarView(android.content.Context context) {
        super(context);
    }

    public AvatarView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public void setAlpha(float arg0) {
    }

    public void setBorderColor(int arg0) {
    }

    public void a(Object arg0) {
    }

    public void setBorderSize(boolean arg0) {
    }

    public void show(Object arg0) {
    }

    public static class a {
    }

    public static class ParamsBuilder {
    }

    public static class AvatarParamsBuilder {
    }
}
