/*
 * Holds a list of PushMsgBean entries and turns them into one compact string of bracketed
 * summaries.
 */
package com.gardatia.portal.network.bean;

import java.util.List;

public class PushMsgListBean extends BaseResponseBean {
    public List<PushMsgBean> getData() {
        return data;
    }

    public void setData(List<PushMsgBean> data) {
        this.data = data;
    }

    private List<PushMsgBean> data;

    @Override
    public String toString() {
        // A null list falls back to the base toString. An empty list yields an empty string.
        if (data != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                PushMsgBean msgBean = data.get(i);
                // Reads getMsg().getCode() for each entry, so every entry must have a non-null
                // msg. Example: seqNo 3, sessionItemId 5, messageItemId 9 and code "x" give
                // "[seqNo:3 sessionItemId:5 messageItemId:9 Msg.code:x]".
                sb.append("[seqNo:" + msgBean.getSeqNo() + " sessionItemId:" + msgBean.getSessionItemId() + " messageItemId:" + msgBean.getMessageItemId() + " Msg.code:" + msgBean.getMsg().getCode() + "]");
            }
            return sb.toString();
        }
        return super.toString();
    }
}
