/*
 * Builds the signed request that checks a picture verification code for a phone number. The JSON
 * body carries the phone number, the code's id, the code the user typed and the voice flag, plus
 * this device's id read at build time.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;
import com.galvonex.utils.DeviceIdManager;

import org.json.JSONObject;

public class CheckPictureCodeRequest extends SignedRequest {
    /**
     * 手机号
     */
    public String phone;
    /**
     * 图形验证码请求的uuid
     */
    public String codeId;
    /**
     * 图形验证码
     */
    public String code;
    /**
     * 是否语音验证码，0-否，1-是
     */
    public String voiceCode = "0";


    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/checkPictureCode");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("phone", this.phone);
        object.put("codeId", this.codeId);
        object.put("code", this.code);
        object.put("voiceCode", this.voiceCode);
        // The device id is read again on each call rather than stored, so every body carries
        // whatever id the manager reports at that moment.
        String deviceId = DeviceIdManager.getInstance().getDeviceId();
        object.put("uuid", deviceId);//设备唯一标识
        return object;
    }

    /**
     * This request sends no form parameters, since every value goes in the JSON body.
     */
    @Override
    public NameValue[] getFormParams() {
        return null;
    }

}
