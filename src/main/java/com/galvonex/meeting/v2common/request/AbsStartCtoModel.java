/*
 * Holds the start-meeting reply read through Gson: room id, duration, an upgrade flag and two
 * nested attribute beans for the SDK and the feedback page. The client records when it sent the
 * request through setRequestTime. getRealDuration then adds the time elapsed since that moment to
 * the server's duration, so the request time should be set before the duration is read.
 */
package com.galvonex.meeting.v2common.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class AbsStartCtoModel implements IProguardKeeper, Serializable {
    @SerializedName("requestTime")
    private long requestTime; //客户端 请求发起的时间戳
    @SerializedName("yzjRoomId")
    private String yzjRoomId; //服务端 返回的会议 id
    @SerializedName("duration")
    private long duration; //服务端 返回的会议时长

    @SerializedName("upgradeRemind")
    private boolean upgradeRemind; //是否升级提醒
    @SerializedName("providerSDKAttrs")
    private ProviderSDKAttrsBean providerSDKAttrs;
    @SerializedName("feedBackAttrs")
    private FeedBackAttrsBean feedBackAttrs;

    public FeedBackAttrsBean getFeedBackAttrs() {
        return feedBackAttrs;
    }

    public static class FeedBackAttrsBean implements IProguardKeeper, Serializable {

        @SerializedName("feedBackAppId")
        private String feedBackAppId;
        @SerializedName("feedBackTitle")
        private String feedBackTitle;
        @SerializedName("feedBackUrl")
        private String feedBackUrl;


        public String getFeedBackAppId() {
            return feedBackAppId;
        }

        public String getFeedBackTitle() {
            return feedBackTitle;
        }

        public String getFeedBackUrl() {
            return feedBackUrl;
        }
    }

    public ProviderSDKAttrsBean getProviderSDKAttrs() {
        return providerSDKAttrs;
    }

    /**
     * Nested so Gson fills it from the providerSDKAttrs object; its toString keeps the outer
     * toString readable.
     */
    public static class ProviderSDKAttrsBean implements IProguardKeeper, Serializable {
        @SerializedName("sdkAppId")
        private int sdkAppId;
        @SerializedName("accountType")
        private int accountType;

        public int getAccountType() {
            return accountType;
        }

        public int getSdkAppId() {
            return sdkAppId;
        }

        @Override
        public String toString() {
            return "ProviderSDKAttrsBean{" +
                    "sdkAppId=" + sdkAppId +
                    ", accountType=" + accountType +
                    '}';
        }
    }


    public String getYzjRoomId() {
        return yzjRoomId;
    }


    /**
     * Lazily fills an unset (zero) request time with the current clock and stores it, so later
     * calls and getRealDuration measure from that first read.
     */
    public long getRequestTime() {
        if (requestTime == 0L) {
            // 未设置时以当前时间为准
            requestTime = System.currentTimeMillis();
        }
        return requestTime;
    }

    /**
     * 客户端请求发起的时间
     *
     * @param requestTime
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * Adds the time since the request to the server duration. With duration 5000 and a request
     * time 2000 ms in the past, this returns 7000. If the request time was never set,
     * getRequestTime stores now and the result is about equal to duration.
     */
    public long getRealDuration() {
        return duration + System.currentTimeMillis() - getRequestTime();
    }


    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    @Override
    public String toString() {
        return "AbsStartCtoModel{" +
                "requestTime=" + requestTime +
                ", duration=" + duration +
                ", upgradeRemind=" + upgradeRemind +
                ", providerSDKAttrs=" + providerSDKAttrs +
                '}';
    }
}
