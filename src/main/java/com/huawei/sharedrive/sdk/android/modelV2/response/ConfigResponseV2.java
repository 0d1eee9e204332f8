package com.huawei.sharedrive.sdk.android.modelV2.response;

public class ConfigResponseV2 {
    private String option;
    private String value;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
