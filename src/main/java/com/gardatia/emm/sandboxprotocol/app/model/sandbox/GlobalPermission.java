package com.gardatia.emm.sandboxprotocol.app.model.sandbox;

public class GlobalPermission {
    private String code;
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
