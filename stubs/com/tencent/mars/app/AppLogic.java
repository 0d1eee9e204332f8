// Stand-in for Mars (com.tencent.mars.app): the account and device the engine asks the app about,
// and the callback it asks through. With no engine here nothing asks.
package com.tencent.mars.app;

public class AppLogic {

    public static class AccountInfo {

        public long uin;
        public String userName;

        public AccountInfo() {
        }

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }

    public static class DeviceInfo {

        public String devicename;
        public String devicetype;

        public DeviceInfo(String devicename, String devicetype) {
            this.devicename = devicename;
            this.devicetype = devicetype;
        }
    }

    public interface ICallBack {

        String getAppFilePath();

        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }

    public static void setCallBack(ICallBack callBack) {
    }
}
