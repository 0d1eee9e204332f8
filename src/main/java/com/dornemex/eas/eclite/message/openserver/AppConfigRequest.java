package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 取得企业的应用配置
 */
public class AppConfigRequest extends Request {

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "openaccess/newrest/appConfig");
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }
}
