package com.aldemex.vvsdk.tools;

/**
 * Error codes of the meeting server's answers (BaseModel.errCode).
 */
public enum ResultCodeEnum {
    SUCCESS(0);

    private final int key;

    ResultCodeEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
