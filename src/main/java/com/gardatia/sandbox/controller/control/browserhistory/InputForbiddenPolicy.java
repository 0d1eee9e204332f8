package com.gardatia.sandbox.controller.control.browserhistory;

public class InputForbiddenPolicy {
    private String forbiddenList;
    private boolean forbidden;

    public String getForbiddenList() {
        return forbiddenList;
    }

    public void setForbiddenList(String forbiddenList) {
        this.forbiddenList = forbiddenList;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }
}
