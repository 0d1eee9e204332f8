/*
 * Public-field holder for profile header data: counts, links, a background image and a nested
 * calendar entry, filled by whatever code creates or deserializes it.
 */
package com.galvonex.domain;

import com.galvonex.request.IProguardKeeper;

public class HeadCaseBean implements IProguardKeeper {
    //收藏数
    public int favCount;
    //活跃度
    public int activityCount;
    //个人特点
    public String highlightKey;
    //入职数
    public int soulType;
    //入职url
    public String soulUrl;
    //热力数
    public int appLine;
    //企业背景图
    public String bgImg;
    //背景墙详情
    public String bgUrl;
    //日历
    public HeadCaseContent content;
    /**
     * The calendar entry's dates, times and text are plain strings, stored exactly as given.
     */
    public static class HeadCaseContent {
        public String endDate;
        public String startTime;
        public String content;
        public String startDate;
        public String endTime;
    }
}
