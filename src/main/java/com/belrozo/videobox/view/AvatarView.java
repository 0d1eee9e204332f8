package com.belrozo.videobox.view;

/**
 * Plain stand-in for the video-meeting SDK's avatar: it shows the drawable it is given (a name's
 * initials are not drawn here), with no border.
 */
public class AvatarView extends android.widget.ImageView {

    public AvatarView(android.content.Context context) {
        super(context);
    }

    public AvatarView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int color) {
    }

    public void setBorderSize(int size) {
    }

    public void show(AvatarParamsBuilder params) {
        if (params != null && params.resId != 0) {
            setImageResource(params.resId);
        }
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
