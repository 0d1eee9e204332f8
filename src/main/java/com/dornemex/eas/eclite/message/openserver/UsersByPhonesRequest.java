package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

/**
 * 按手机号（json 数组）查询是否已是用户
 */
public class UsersByPhonesRequest extends BaseRequest {

    public String phones;

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/newrest/usersByPhones");
    }

    @Override
    public NameValue[] getFormParams() {
        return NameValue.of("phones", phones).build();
    }
}
