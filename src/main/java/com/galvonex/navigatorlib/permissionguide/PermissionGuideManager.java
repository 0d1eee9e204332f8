package com.galvonex.navigatorlib.permissionguide;

import android.content.Context;

/**
 * Reads the permission guide file once and finds the entry of this phone.
 */
public class PermissionGuideManager {
    private PermissionPhoneBean phoneBean;

    public void initData(Context context) {
        PermissionGuideParse parse = new PermissionGuideParse();
        parse.setContext(context);
        if (parse.parseLocalJsonFile()) {
            phoneBean = PermissionGuideRetrieval.retrievalGuideBean(parse.getBean());
        }
    }

    public PermissionPhoneBean getPhoneBean() {
        return phoneBean;
    }
}
