/*
 * Plain holder for seven String properties, each read and written through a matching getter and
 * setter with no validation, conversion or defaults. Every value stays null until it is set, and
 * nothing in the class ties the values to one another.
 */
package meeting.confcloud.cn.bizaudiosdk;

public class GsonBeanEquipmentInfo{
    private String deviceID;
    private String deviceType;
    private String location;
    private String netWork;
    private String screenResolution;
    /**
     * The accessor names repeat the spellings sysytemName and sysytemVersion, so callers must use
     * those exact names.
     */
    private String sysytemName;
    private String sysytemVersion;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNetWork() {
        return netWork;
    }

    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public String getSysytemName() {
        return sysytemName;
    }

    public void setSysytemName(String sysytemName) {
        this.sysytemName = sysytemName;
    }

    public String getSysytemVersion() {
        return sysytemVersion;
    }

    public void setSysytemVersion(String sysytemVersion) {
        this.sysytemVersion = sysytemVersion;
    }
}
