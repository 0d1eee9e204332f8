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

    /** What an avatar shows: a drawable resource, or a name's initials. */
    public static class AvatarParamsBuilder {
        private int resId;
        private String name;

        public AvatarParamsBuilder setResource(int resId, String name) {
            this.resId = resId;
            this.name = name;
            return this;
        }
    }

    public static class ParamsBuilder extends AvatarParamsBuilder {
    }
}
