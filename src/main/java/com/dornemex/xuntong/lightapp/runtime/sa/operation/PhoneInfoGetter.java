/*
 * Reports the phone model name and OS version from PermissionGuideHolder to the JS bridge. Work
 * runs inside a Runnable given to post, and the answer goes through the response field with
 * callback() instead of the method parameter.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.navigator.PermissionGuideHolder;

public class PhoneInfoGetter extends BaseJsOperation {

    public PhoneInfoGetter(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        response.setAsync(true);
        post(new Runnable() {
            @Override
            public void run() {
                // The application context is set before initGuide, so the guide is initialised
                // with it before the phone data is read.
                PermissionGuideHolder.getInstance().setContext(MelvenixApplication.getAppContext());
                PermissionGuideHolder.getInstance().initGuide();
                PermissionPhoneBean bean=PermissionGuideHolder.getInstance().getPhoneBean();
                // With no phone data the call answers success false with null data.
                if(bean==null){
                    PhoneInfoGetter.this.response.setSuccess(false);
                    PhoneInfoGetter.this.response.setData(null);
                    PhoneInfoGetter.this.response.callback();
                    return;
                }
                JSONObject data=new JSONObject();
                try{
                    data.put("phoneName",bean.phoneName);
                    data.put("phoneOsVersion",bean.phoneOSVersion);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                PhoneInfoGetter.this.response.setSuccess(true);
                PhoneInfoGetter.this.response.setData(data);
                PhoneInfoGetter.this.response.callback();
            }
        });
    }
}
