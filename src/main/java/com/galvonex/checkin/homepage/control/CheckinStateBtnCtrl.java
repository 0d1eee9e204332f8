/*
 * Controls the round check-in state button. bindView finds its icon, status text and timer views,
 * starts the timer counting up from the current time of day and styles the button from the state
 * it was built with; applyParams later changes texts and style. The Params subclasses preset a
 * status text from string resources and a state code that picks icon and background:
 * InnerGPSBuilder 1, OuterBuilder 2, DefaultBuilder and LocationBuilder 3, PhotoBuilder 4,
 * InnerWifiBuilder 5. A Builder copies one Params into the controller.
 */
package com.galvonex.checkin.homepage.control;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.view.TimerTextView;
import com.aldemex.melvenix.client.R;

import java.util.Calendar;

public class CheckinStateBtnCtrl {

    private String timeText = "";
    private String statusText = "";
    private TextView statusView = null;
    private TimerTextView timeView = null;
    private ImageView iconView = null;
    private RelativeLayout container = null;
    /**
     * The state code fed to setStateBackground and setStateIcon in bindView; it is 3 unless the
     * Builder sets another.
     */
    private int state = 3;

    /**
     * The texts and state are kept; the context from the builder is read but not stored, so
     * bindView starts with the look of the builder's state.
     */
    public CheckinStateBtnCtrl(Builder builder) {
        timeText = builder.timeText;
        statusText = builder.statusText;
        state = builder.state;
        Context context = builder.context;
    }

    /**
     * Only state 2 gets the green background; 1, 3, 4, 5 and any unknown code share the blue one.
     * Needs the container set by bindView.
     */
    private void setStateBackground(int state) {
        switch (state) {
            case 1:
            case 3:
            case 4:
            case 5:
                container.setBackgroundResource(R.drawable.checkin_homepage_btn_circle_blue_select);
                break;
            case 2:
                container.setBackgroundResource(R.drawable.checkin_homepage_btn_circle_green_select);
                break;
            default:
                container.setBackgroundResource(R.drawable.checkin_homepage_btn_circle_blue_select);
                break;
        }
    }

    /**
     * State 4 shows the photo icon and 5 the Wi-Fi icon; 1 to 3 and any other code, such as 0 or
     * 7, fall back to the GPS icon.
     */
    private void setStateIcon(int state) {
        switch (state) {
            case 1:
            case 2:
            case 3:
                iconView.setImageResource(R.drawable.checkin_btn_gps);
                break;
            case 4:
                iconView.setImageResource(R.drawable.checkin_btn_photo);
                break;
            case 5:
                iconView.setImageResource(R.drawable.checkin_btn_wifi);
                break;
            default:
                iconView.setImageResource(R.drawable.checkin_btn_gps);
                break;
        }
    }

    /**
     * Requires bindView to have run, since the views are null before then. The status text is
     * always replaced, even by an empty string, while an empty time text leaves the current time
     * showing. The stored state field is not changed.
     */
    public void applyParams(Params params) {
        statusView.setText(params.statusText);
        if (!TextUtils.isEmpty(params.timeText)) {
            timeView.setText(params.timeText);
        }
        setStateBackground(params.state);
        setStateIcon(params.state);
    }

    /**
     * A null view is ignored and leaves the controller unbound.
     */
    public void bindView(RelativeLayout view) {
        if (view == null) {
            return;
        }
        container = view;
        iconView = (ImageView) container.findViewById(R.id.iv_checkin_state);
        statusView = (TextView) container.findViewById(R.id.tv_checkin_state);
        timeView = (TimerTextView) container.findViewById(R.id.tv_checkin_time);
        statusView.setText(statusText);
        if (!TextUtils.isEmpty(timeText)) {
            timeView.setText(timeText);
        }
        timeView.setFormatStr("HH:mm", "HH:mm");
        // Count up from the current time of day, in seconds.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // Seconds since midnight; at 14:05:30 this is 14*3600 + 5*60 + 30 = 50730.
        timeView.startCountUp(hour * 3600 + minute * 60 + second);
        // Styles the button from the state captured from the Builder.
        setStateBackground(state);
        setStateIcon(state);
    }


    /**
     * Fields stay at empty texts and state 3 unless a subclass or setter changes them, and Builder
     * reads them directly. Each subclass sets its values in its constructor, and a null context
     * leaves the status text empty.
     */
    public static class Params {
        private String timeText = "";
        private String statusText = "";
        private int state = 3;

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Has the same text and state as LocationBuilder plus a fixed time text of 09:00;
     * applyDefaultTime is public, so it can be applied again after setTimeText.
     */
    public static final class DefaultBuilder extends Params {

        public DefaultBuilder(Context context) {
            applyLocationText(context);
            applyLocationState();
            applyDefaultTime();
        }

        private void applyLocationText(Context context) {
            if (context != null) {
                super.setStatusText(context.getResources().getString(R.string.checkin_homepage_location));
            }
        }

        private void applyLocationState() {
            super.setState(3);
        }

        public void applyDefaultTime() {
            super.setTimeText("09:00");
        }
    }


    public static final class LocationBuilder extends Params {
        public LocationBuilder(Context context) {
            applyLocationText(context);
            applyLocationState();
        }

        private void applyLocationText(Context context) {
            if (context != null) {
                super.setStatusText(context.getResources().getString(R.string.checkin_homepage_location));
            }
        }

        private void applyLocationState() {
            super.setState(3);
        }
    }

    public static final class OuterBuilder extends Params {
        public OuterBuilder(Context context) {
            applyOuterText(context);
            applyOuterState();
        }

        private void applyOuterText(Context context) {
            if (context != null) {
                super.setStatusText(context.getResources().getString(R.string.checkin_homepage_outer));
            }
        }

        private void applyOuterState() {
            super.setState(2);
        }
    }

    /**
     * Pairs the state 4 photo icon with the no-network text.
     */
    public static final class PhotoBuilder extends Params {
        public PhotoBuilder(Context context) {
            applyNetworkText(context);
            applyPhotoState();
        }


        private void applyNetworkText(Context context) {
            if (context != null) {
                super.setStatusText(context.getResources().getString(R.string.checkin_homepage_notnetwork));
            }
        }

        private void applyPhotoState() {
            super.setState(4);
        }
    }

    /**
     * Shares its text with InnerWifiBuilder; the two differ only in state, 1 here for the GPS icon
     * and 5 there for the Wi-Fi icon.
     */
    public static final class InnerGPSBuilder extends Params {
        public InnerGPSBuilder(Context context) {
            applyInnerText(context);
            applyGpsState();
        }

        private void applyInnerText(Context context) {
            if (context != null) {
                super.setStatusText(context.getResources().getString(R.string.checkin_homepage_inner));
            }
        }

        private void applyGpsState() {
            super.setState(1);
        }
    }

    public static final class InnerWifiBuilder extends Params {
        public InnerWifiBuilder(Context context) {
            applyInnerText(context);
            applyWifiState();
        }

        private void applyInnerText(Context context) {
            if (context != null) {
                super.setStatusText(context.getResources().getString(R.string.checkin_homepage_inner));
            }
        }

        private void applyWifiState() {
            super.setState(5);
        }
    }


    /**
     * Copies the three values out of a Params when constructed, so later changes to that Params do
     * not reach the controller; setContext can be chained before build.
     */
    public static final class Builder {

        private Context context = null;
        private String timeText = "";
        private String statusText = "";
        private int state = 3;

        public Builder(Params params) {
            this.timeText = params.timeText;
            this.statusText = params.statusText;
            this.state = params.state;
        }

        public CheckinStateBtnCtrl build() {
            return new CheckinStateBtnCtrl(this);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
