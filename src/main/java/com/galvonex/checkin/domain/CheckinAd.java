package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * Check-in activity (ad) shown after a sign ("attendanceActivity"): a picture and its buttons.
 */
public class CheckinAd implements Serializable, IProguardKeeper {
    public String id;
    public String title;
    public String content;
    public String picId;
    public List<Button> buttons;

    public String getId() {
        return id;
    }

    public String getPicId() {
        return picId;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public static class Button implements Serializable, IProguardKeeper {
        public String location;
        public String normalBackgroundStyle;
        public String pressedBackgroundStyle;
        public Text text;
        public Appendage appendage;

        public String getNormalBackgroundStyle() {
            return normalBackgroundStyle;
        }

        public String getPressedBackgroundStyle() {
            return pressedBackgroundStyle;
        }

        public Text getText() {
            return text;
        }

        public Appendage getAppendage() {
            return appendage;
        }
    }

    public static class Text implements Serializable, IProguardKeeper {
        public String content;
        public String normalStyle;
        public String pressedStyle;

        public String getContent() {
            return content;
        }

        public String getNormalStyle() {
            return normalStyle;
        }

        public String getPressedStyle() {
            return pressedStyle;
        }
    }

    public static class Appendage implements Serializable, IProguardKeeper {
        public String content;
        public String picId;
        public String title;
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
