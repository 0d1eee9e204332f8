/*
 * Enumerates the control actions a permission can carry, each with the integer code used in JSON
 * and parcels. It also classifies the codes: which ones actively restrict, and which ones are
 * meaningful settings.
 */
package com.gardatia.emm.sandboxprotocol.app.model.base;

//权限动作类型
public enum PermissionControl {
    None(0)
    ,
    Allow(1)// 允许(默认)
    ,
    Forbidden(2)// 禁止
    ,
    Prompt(3)// 提示
    ,
    Fake(4)// 虚拟
    ,
    List(5)// 黑名单/白名单
    ,
    Unsupport(6)// 不可控制
    , End(-1);

    /**
     * Only codes 2 through 5 (Forbidden, Prompt, Fake, List) are active. Allow 1, None 0,
     * Unsupport 6 and End -1 are not.
     */
    public static boolean isActive(final int control) {
        return PermissionControl.Forbidden.value == control
                || PermissionControl.Prompt.value == control
                || PermissionControl.Fake.value == control
                || PermissionControl.List.value == control;
    }

    /**
     * Allow still counts as valid; only None, End and Unsupport are rejected.
     */
    public static boolean isValid(PermissionControl control) {
        switch (control) {
            case None:
            case End:
            case Unsupport:
                return false;
            default:
                return true;
        }
    }

    /**
     * Codes outside 1..6, including -1, fall back to None, so End is never produced from JSON.
     */
    public static PermissionControl valueOfJson(int value) {
        switch (value) {
            case 1:
                return Allow;
            case 2:
                return Forbidden;
            case 3:
                return Prompt;
            case 4:
                return Fake;
            case 5:
                return List;
            case 6:
                return Unsupport;
            case 0:
            default:
                return None;
        }
    }

    PermissionControl(int value) {
        this.value = value;
    }
    public final int value;

    public boolean isActive() {
        return isActive(value);
    }

    /**
     * Yields the numeric code, so Prompt prints "3" and a permission's toString shows "ctl:3".
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
