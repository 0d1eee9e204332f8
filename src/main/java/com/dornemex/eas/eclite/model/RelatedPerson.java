package com.dornemex.eas.eclite.model;

/**
 * 待同步的相关人员：行 id、人员 id、状态（1 待同步）与优先级
 */
public class RelatedPerson {

    public long _id;
    public String personId;
    public int state;
    public int priority;
}
