package com.galvonex.domain;

import java.util.List;

/**
 * The friend request exchange with an external contact: its status (2 = accepted) and its messages.
 */
public class AcceptDetailResult {
    private int status;
    private List<AcceptDetailItem> extUserAcceptDetailInfoList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<AcceptDetailItem> getExtUserAcceptDetailInfoList() {
        return extUserAcceptDetailInfoList;
    }

    public void setExtUserAcceptDetailInfoList(List<AcceptDetailItem> extUserAcceptDetailInfoList) {
        this.extUserAcceptDetailInfoList = extUserAcceptDetailInfoList;
    }
}
