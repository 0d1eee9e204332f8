/*
 * Models a webinar response: status and message at the top level, and a nested WebinarData that
 * holds an int push flag, a stream key, a stream URL and a live URL. Values are stored and
 * returned unchanged.
 */
package meeting.confcloud.cn.bizaudiosdk.bean;

public class WebinarBean {

    private int status;
    private String message;
    private WebinarData data;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The accessors for data are named setWebinatData and getWebinatData, so code that looks for
     * getData or setData will not find them.
     */
    public void setWebinatData(WebinarData data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public WebinarData getWebinatData() {
        return data;
    }

    public static class WebinarData {

        /**
         * Stored as an int rather than a boolean; this class gives its values no meaning.
         */
        private int isPushVideoSteam;
        private String streamKey;
        private String streamUrl;
        private String liveUrl;

        public void setIsPushVideoSteam(int isPushVideoSteam) {
            this.isPushVideoSteam = isPushVideoSteam;
        }

        public void setStreamKey(String streamKey) {
            this.streamKey = streamKey;
        }

        public void setStreamUrl(String streamUrl) {
            this.streamUrl = streamUrl;
        }

        public void setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
        }

        public int getIsPushVideoSteam() {
            return isPushVideoSteam;
        }

        public String getStreamKey() {
            return streamKey;
        }

        public String getStreamUrl() {
            return streamUrl;
        }

        public String getLiveUrl() {
            return liveUrl;
        }
    }
}
