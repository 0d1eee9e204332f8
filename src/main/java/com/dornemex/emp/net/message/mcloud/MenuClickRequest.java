/*
 * Reports a menu click, sending the caller-set pubId and menuId as form fields; isBodyMode returns
 * false.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class MenuClickRequest extends BaseRequest {

    /**
     *账号id
     */
    public String pubId;

    /**

     菜单id
     */
    public String menuId;



    @Override
    public boolean isBodyMode() {
        return false;
    }

    @Override
    public void initialize() {
        setTypeAndPath(5, "/pubacc/statistics/menusClick");
    }

    @Override
    public NameValue[] getFormParams() {

        // Neither id is checked here; whatever the caller set goes straight to the builder.
        NameValue.Builder builder = NameValue.of("pubId", pubId);
        builder.add("menuId", menuId);
        return builder.build();
    }

}
