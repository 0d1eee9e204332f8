package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * Attendance tip of a sign result ("attendanceTips"): the words shown after a sign and the ones
 * put on the shared picture.
 */
public class AttendanceTip implements Serializable, IProguardKeeper {
    public String author;
    public String bigPictureUrl;
    public String content;
    public int num;
    public String thumbnailUrl;
    public AlertInfo alertInfo;

    public static class AlertInfo implements Serializable, IProguardKeeper {
        private Alert alert;
        private Alert share;

        public Alert getAlert() {
            return alert;
        }

        public void setAlert(Alert alert) {
            this.alert = alert;
        }

        public Alert getShare() {
            return share;
        }

        public void setShare(Alert share) {
            this.share = share;
        }
    }

    public static class Alert implements Serializable, IProguardKeeper {
        public String clockInTime;
        public String tipsAuthor;
        public String tipsText;
        public List<String> ceilText;

        public String getClockInTime() {
            return clockInTime;
        }

        public String getTipsAuthor() {
            return tipsAuthor;
        }

        public String getTipsText() {
            return tipsText;
        }

        public List<String> getCeilText() {
            return ceilText;
        }
    }
}
