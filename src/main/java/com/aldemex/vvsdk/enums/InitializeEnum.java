package com.aldemex.vvsdk.enums;

/**
 *  初始化状态
 * */
public enum InitializeEnum {
    /**
     * Callers may rely on ordinal order, so append new states at the end.
     */
    Failed,//失败
    Initing,//正在初始化
    Success,//成功
}
