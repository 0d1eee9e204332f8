package com.dornemex.eas.eclite.message.openserver.xtapp.data;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import lombok.Data;

/**
 * 热更新下载包信息
 *
 */
@Data
public class HybridInfo implements IProguardKeeper,Serializable {
    /**
     * 渠道
     */
    private int channel;
    /**
     * 版本号
     */
    private int ver;
    /**
     * 代码版本
     */
    private String codeVer;
    /**
     * 标定哪个应用
     */
    private String appIndex;
    /**
     * 下载地址
     */
    private String fileUrl;
    /**
     * MD5校验信息
     */
    private String MD5;
    /**
     * 文件大小
     */
    private String size;
}
