/*
 * Singleton that reads and replaces the UAM and UFM server addresses kept in static fields of
 * Constants. Because those fields are static, a change affects every reader of Constants. Each
 * setter also calls SDKLogUtil.openLog after writing.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import com.huawei.syvato.sdk.android.common.Constants;
import com.huawei.sharedrive.sdk.android.service.CommonClient;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;

public class CommonClientV2 extends CommonClient {

    
    private static CommonClientV2 instanceV2 = new CommonClientV2();
    private CommonClientV2() {
    }
    
    public String getUAMURL(){
        return Constants.UAM_ADDRESS;
    }
    
    public String getUFMURL(){
        return Constants.UFM_ADDRESS;
    }


    public static CommonClientV2 getInstanceV2() {
        return instanceV2;
    }
    
    
    /**
     * Writes the static Constants.UAM_ADDRESS directly, so getUAMURL and any other code reading
     * that field see the new address from then on.
     */
    public void setUAMURL(String url){
        Constants.UAM_ADDRESS = url;
        SDKLogUtil.openLog();
    }
    
    public void setUFMURL(String url){
        Constants.UFM_ADDRESS = url;
        SDKLogUtil.openLog();
    }
}
