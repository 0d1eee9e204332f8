package meeting.confcloud.cn.bizaudiosdk;

/**
 * The meeting service's answer to the SDK sign-in: a status (100 for success) and the SDK's key,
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

        private int authId;

        private String key;

        private String secret;

        public int getAuthId() {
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
