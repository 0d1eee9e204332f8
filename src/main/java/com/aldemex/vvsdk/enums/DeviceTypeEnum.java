package com.aldemex.vvsdk.enums;

/**
 * 功能: 终端类型枚举（请求头 photoType 的取值）
 */
public enum DeviceTypeEnum {

    ANDROID("Android", 1),
    IOS("iOS", 2);

    private String name;
    private int key;

    private DeviceTypeEnum(String name, int key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }
}
