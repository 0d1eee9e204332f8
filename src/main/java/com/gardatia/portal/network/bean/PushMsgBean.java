/*
 * Represents one pushed message: a sequence number, two item ids and a Msg body holding a code, a
 * description and a list of package names. Both toString methods build a one-line dump. String
 * concatenation prints "null" for any unset object, so toString works even when msg or pkg is
 * missing.
 */
package com.gardatia.portal.network.bean;

import java.util.ArrayList;

public class PushMsgBean {
    private long seqNo;
    private long sessionItemId;
    private long messageItemId;
    private Msg msg;

    public long getMessageItemId() {
        return messageItemId;
    }

    public Msg getMsg() {
        return msg;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public long getSessionItemId() {
        return sessionItemId;
    }

    public void setMessageItemId(long messageItemId) {
        this.messageItemId = messageItemId;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public void setSessionItemId(long sessionItemId) {
        this.sessionItemId = sessionItemId;
    }

    @Override
    public String toString() {
        return "PushMsgBean{" +
                "seqNo=" + seqNo +
                ", sessionItemId=" + sessionItemId +
                ", messageItemId=" + messageItemId +
                ", msg=" + msg +
                '}';
    }

    public static class Msg {
        private String code;
        private String des;
        /**
         * A concrete ArrayList. The getter returns this same instance, so changes a caller makes
         * to the list show up in the bean.
         */
        private ArrayList<String> pkg;

        public String getCode() {
            return code;
        }

        public String getDes() {
            return des;
        }

        public ArrayList<String> getPkg() {
            return pkg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setPkg(ArrayList<String> pkg) {
            this.pkg = pkg;
        }

        @Override
        public String toString() {
            return "Msg{" +
                    "code='" + code + '\'' +
                    ", des='" + des + '\'' +
                    ", pkg=" + pkg +
                    '}';
        }
    }
}
