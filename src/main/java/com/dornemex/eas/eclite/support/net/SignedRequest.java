/*
 * Request base that always reports body mode, adds an appkey and a signature taken from EnvConfig
 * as common parameters, and sends no form parameters.
 */
package com.dornemex.eas.eclite.support.net;

import com.galvonex.config.EnvConfig;

abstract public class SignedRequest extends BaseRequest {

    @Override
    public NameValue[] getCommonParams() {
        NameValue.Builder builder = NameValue.of("appkey", "eHVudG9uZw");
        builder.add("signature", EnvConfig.getHeaderSignature2());
        return builder.build();
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

}
