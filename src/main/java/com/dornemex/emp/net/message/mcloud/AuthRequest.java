package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 向云端认证当前用户与设备，取得企业参数与 authToken（见 AuthResponse）
 */
public class AuthRequest extends Request {

    private String cust3gNo;
    private String userName;
    private String deviceId;
    private String memo;

    @Override
    public void genMetaData() {
        setTypeAndAction(2, "auth.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("cust3gNo", cust3gNo).p("userName", userName).p("deviceId", deviceId).p("memo", memo).get();
    }

    public void setCust3gNo(String cust3gNo) {
        this.cust3gNo = cust3gNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
