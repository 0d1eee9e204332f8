package com.dornemex.eas.eclite.ui.contact.bean;

import java.io.Serializable;

/**
 * 当前用户所在的一个组织：id、名称、全名与排序权重
 */
public class OrgInfo2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String longName;
    private int weights;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public int getWeights() {
        return weights;
    }

    public void setWeights(int weights) {
        this.weights = weights;
    }
}
