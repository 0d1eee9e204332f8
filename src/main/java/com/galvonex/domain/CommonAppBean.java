package com.galvonex.domain;

import com.galvonex.request.IProguardKeeper;

/**
 * Field names are kept as they are so the JSON mapping still works after code shrinking.
 */
public class CommonAppBean implements IProguardKeeper {
    //应用id
    public String appId;
    //应用支持的type
    public int appType;
    //用户自定义名称
    public String tagName;
    //原应用名称
    public String appName;
    //logo
    public String logoUrl;
    //原应用地址
    public String appUrl;
    //APP下载地址
    public String appDldURL;
    //如何使用
    public String appGuideUrl;
    //父id
    public String pid;
}
