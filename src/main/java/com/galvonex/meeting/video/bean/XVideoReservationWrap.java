/*
 * Wraps an XVideoReservation together with a reference time now and a signup flag. Its getters
 * forward to the wrapped reservation, and getStatus turns the raw status code into a
 * ReservationStatus. When parsed from JSON, now comes from the payload; the constructor instead
 * stamps the local clock.
 */
package com.galvonex.meeting.video.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Description : 会议预约信息包装类
 */
public class XVideoReservationWrap implements IProguardKeeper, Serializable {

    /**
     * Raw codes read from videoReservation.status; getStatus maps each to the matching
     * ReservationStatus.
     */
    public static final int STATUS_NOT_START = 0;
    public static final int STATUS_HAS_CANCEL = 1;
    public static final int STATUS_HAS_START = 2;
    public static final int STATUS_HAS_END = 3;


    @SerializedName("reservation")
    public XVideoReservation videoReservation;

    /**
     * Reference time for getStartTimeOffset and getStatus; every comparison is made against this
     * value, not the live clock.
     */
    @SerializedName("now")
    public long now;

    @SerializedName("signup")
    public boolean signup;

    public XVideoReservationWrap(XVideoReservation videoReservation) {
        this.videoReservation = videoReservation;
        now = System.currentTimeMillis();
    }

    /**
     * Like every getter here, dereferences videoReservation, so a wrap without a reservation
     * throws NullPointerException.
     */
    public String getCreatorUid() {
        return videoReservation.creatorUid;
    }

    public String getDescription() {
        return videoReservation.description;
    }

    public String getLiveYzjId() {
        return videoReservation.yzjRoomId;
    }

    public String getReservationId() {
        return videoReservation.reservationId;
    }

    /**
     * Return start timestamp.
     *
     * @return start timestamp.
     */
    public long getStartTime() {
        return videoReservation.startTime;
    }


    /**
     * Return start timestamp offset.
     *
     * @return start timestamp offset.
     */
    public long getStartTimeOffset() {
        // Positive while the start lies ahead of now, negative once it has passed.
        return videoReservation.startTime - now;
    }

    public ReservationStatus getStatus() {
        switch (videoReservation.status) {
            case STATUS_NOT_START: {
                // 86400000L: 一天的毫秒数
                long offset = videoReservation.startTime - now;
                // With one day as the threshold: an offset of two days gives NOT_START, two hours
                // gives START_TIME_CLOSE, zero or minus two hours gives START_TIME_OUT, and minus
                // two days gives HAS_CANCEL; exactly one day counts as CLOSE and exactly minus one
                // day as HAS_CANCEL.
                if (offset > 86400000L)
                    return ReservationStatus.STATUS_NOT_START;
                else if (offset > 0)
                    return ReservationStatus.STATUS_START_TIME_CLOSE;
                else if (Math.abs(offset) < 86400000L)
                    return ReservationStatus.STATUS_START_TIME_OUT;
                else
                    return ReservationStatus.STATUS_HAS_CANCEL;
            }
            case STATUS_HAS_CANCEL:
                return ReservationStatus.STATUS_HAS_CANCEL;
            case STATUS_HAS_START:
                return ReservationStatus.STATUS_HAS_START;
            case STATUS_HAS_END:
                return ReservationStatus.STATUS_HAS_END;
            // Unknown codes fall back to NOT_START without the time checks.
            default:
                return ReservationStatus.STATUS_NOT_START;
        }
    }


    public String getTitle() {
        return videoReservation.title;
    }

    public enum ReservationStatus {
        STATUS_NOT_START,
        STATUS_START_TIME_CLOSE,
        STATUS_START_TIME_OUT,
        STATUS_HAS_CANCEL,
        STATUS_HAS_START,
        STATUS_HAS_END
    }
}
