/*
 * Mutable holder for the app sorting screen. It keeps the section's view type, its PortalModel app
 * list, a localized title and the current mode, plus a search keyword and sort key that both start
 * empty.
 */
package com.melvenix.android.data.entity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理应用排序的界面实体类
 */
public class AppSortedEntity {

    public enum ViewType{
        APP_SECTION,
        LINK_SECTION
    }

    public enum Mode{
        NORMAL_MODE,
        SORTED_MODE
    }

    public ViewType viewType = ViewType.APP_SECTION;


    public List<PortalModel> apps = new ArrayList<PortalModel>();

    public String title = AppUtils.getString(R.string.app_sort);

    public Mode mode = Mode.NORMAL_MODE;

    public String keyword = "";

    public String sortKey = "";
    
}
