/*
 * Carries a response with an int status, a general message with separate message_cn and message_en
 * variants, and two time values. Every member is a plain getter or setter with no checks.
 */
package meeting.confcloud.cn.bizaudiosdk.bean;

public class ConfRemainedTimeEntity {

    private int status;
    private String message;
    private String message_cn;
    private String message_en;
    /**
     * Both time values are kept as raw strings, so the caller must do any numeric parsing or unit
     * handling, and a value that is never set stays null.
     */
    private String excess_time;
    private String remaind_time;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage_cn(String message_cn) {
        this.message_cn = message_cn;
    }

    public void setMessage_en(String message_en) {
        this.message_en = message_en;
    }

    public void setExcess_time(String excess_time) {
        this.excess_time = excess_time;
    }

    public void setRemaind_time(String remaind_time) {
        this.remaind_time = remaind_time;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage_cn() {
        return message_cn;
    }

    public String getMessage_en() {
        return message_en;
    }

    public String getExcess_time() {
        return excess_time;
    }

    public String getRemaind_time() {
        return remaind_time;
    }
}
