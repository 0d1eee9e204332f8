package com.huawei.sharedrive.sdk.android.modelV2.request;

import java.util.List;

public class RestMailSendRequest {
    private List<RequestMail> mailTo;
    private List<RequestAttribute> params;
    private String type;

    public List<RequestMail> getMailTo() {
        return mailTo;
    }

    public void setMailTo(List<RequestMail> mailTo) {
        this.mailTo = mailTo;
    }

    public List<RequestAttribute> getParams() {
        return params;
    }

    public void setParams(List<RequestAttribute> params) {
        this.params = params;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
