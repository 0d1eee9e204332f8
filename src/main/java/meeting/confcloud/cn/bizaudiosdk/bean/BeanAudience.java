/*
 * Holds a parsed visitor-list response: a status code, a message and a list of entries, each with
 * a name and a first-login time. It has only plain getters and setters, with no validation or
 * copying.
 */
package meeting.confcloud.cn.bizaudiosdk.bean;

import java.util.List;

public class BeanAudience {

    private String message;
    private long status;
    /**
     * The same list reference is stored and returned, and it stays null until setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public long getStatus() {
        return status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public static class DataBean {

        private String first_login_time;
        private String name;

        public String getFirst_login_time() {
            return first_login_time;
        }

        public String getName() {
            return name;
        }

        public void setFirst_login_time(String first_login_time) {
            this.first_login_time = first_login_time;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
