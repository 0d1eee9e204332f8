package com.dornemex.xuntong.lightapp.runtime.jsparams;

/**
 * Parameters of the gotoLightApp bridge call.
 */
public class GotoLightAppParams {

    public static class RequestParams {
        private String appId;
        private String appName;
        private String urlParam;
        private String callbackId;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getUrlParam() {
            return urlParam;
        }

        public String getCallbackId() {
            return callbackId;
        }
    }
}
