package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * 一个国家或地区的电话区号：名称、区号与名称的首字母（用于分组）
 */
public class CountryCodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String code;
    public String firstLetter;
}
