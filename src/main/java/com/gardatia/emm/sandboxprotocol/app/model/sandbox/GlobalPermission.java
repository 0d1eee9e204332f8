package com.gardatia.emm.sandboxprotocol.app.model.sandbox;

public class GlobalPermission {
    private String code;
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
