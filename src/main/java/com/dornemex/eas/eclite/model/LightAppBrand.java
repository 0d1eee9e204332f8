package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * 应用中心的一个品牌（分类中的一组应用）：名称、说明、图标与横幅
 */
public class LightAppBrand implements Serializable {

    private static final long serialVersionUID = 1L;

    public String brandId;
    public String brandName;
    public String note;
    public String logoPath;
    public String bannerPath;
    public String categoryId;
    public String categoryName;
}
