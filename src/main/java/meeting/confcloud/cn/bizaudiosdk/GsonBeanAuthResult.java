package meeting.confcloud.cn.bizaudiosdk;

/**
 * The meeting service's answer to the SDK sign-in: a status (0 for success) and the SDK's key,
 * secret and auth id.
 */
public class GsonBeanAuthResult {

    private int status;

    private String message;

    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String authId;

        private String key;

        private String secret;

        public String getAuthId() {
            return authId;
        }

        public String getKey() {
            return key;
        }

        public String getSecret() {
            return secret;
        }
    }
}
