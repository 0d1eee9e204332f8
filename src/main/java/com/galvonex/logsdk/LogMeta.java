/*
 * Mutable record of one metadata entry: a key, display name, value and remark, plus an enabled
 * flag. The strings start null and the flag starts false, so an entry stays off until
 * setEnabled(true) is called.
 */
package com.galvonex.logsdk;

public class LogMeta {

    private String key;
    private String name;
    private String value;
    private String remark;
    private boolean enabled;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
