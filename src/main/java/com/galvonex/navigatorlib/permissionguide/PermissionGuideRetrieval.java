/*
 * Picks, from the parsed rule set, the first phone entry whose ROM conditions all hold on this
 * device, and copies its name and OS version into a PermissionPhoneBean. Each condition names a
 * system property, read by reflection, and either an exact value or a substring to look for.
 */
package com.galvonex.navigatorlib.permissionguide;

import android.text.TextUtils;

import java.util.List;

/**
 * 权限规则筛选
 *
 */
public class PermissionGuideRetrieval {

    /**
     * 检查是否 rom 中的 key/value 键值对 存在
     */
    private static boolean isRomConfigValid(String key, String value) {
        // A condition with an empty key or an empty expected value never holds, so it rejects its
        // whole entry.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        String romValue = getSystemProperty(key, "");
        if (TextUtils.isEmpty(romValue)) {
            return false;
        }
        // Exact match ignores case: a property value "Abc12" matches a rule value "abc12".
        return romValue.equalsIgnoreCase(value);
    }

    /**
     * 检查是否 rom 中的 key/ 包含 键值对 存在
     */
    private static boolean isRomConfigValidByContain(String key, String containValue) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(containValue)) {
            return false;
        }
        String romValue = getSystemProperty(key, "");
        if (TextUtils.isEmpty(romValue)) {
            return false;
        }
        // Substring match is case-sensitive: "Abc12" contains "c1" but not "C1".
        return romValue.contains(containValue);
    }

    /**
     * retrieval 规则 bean 到 指定的 手机品牌
     *
     * @param bean 所有下来规则
     * @return 当前手机所要的设置规则, 没有则为 null
     */
    public static PermissionPhoneBean retrievalGuideBean(PermissionGuideBean bean) {
        if (bean == null || bean.getPermission() == null) {
            return null;
        }
        List<PermissionGuideBean.PermissionBean> permissionBeanList = bean.getPermission();
        // Entries are tried in list order and the first match wins, so an earlier broad entry
        // shadows any later one.
        for (PermissionGuideBean.PermissionBean permissionBean : permissionBeanList) {
            boolean romConfigValid = true;
            // A null rom_config list skips the entry; an empty list matches every device.
            List<PermissionGuideBean.PermissionBean.RomConfigBean> configBeans = permissionBean.getRom_config();
            if (configBeans == null) {
                continue;
            }
            for (PermissionGuideBean.PermissionBean.RomConfigBean romConfigBean : configBeans) {
                String key = romConfigBean.getKey();
                String value = romConfigBean.getValue();
                String containValue = romConfigBean.getContain_value();
                boolean isValid;
                // A non-empty contain_value takes precedence, and value is then ignored for that
                // condition.
                if (!TextUtils.isEmpty(containValue)) {
                    isValid = isRomConfigValidByContain(key, containValue);
                } else {
                    isValid = isRomConfigValid(key, value);
                }
                // Conditions combine with AND: the first failing one rejects the entry, and the
                // rest are not read.
                if (!isValid) {
                    romConfigValid = false;
                    break;
                }
            }
            if (romConfigValid) {
                PermissionPhoneBean phoneBean = new PermissionPhoneBean();
                phoneBean.phoneName = permissionBean.getPhone_name();
                phoneBean.phoneOSVersion = permissionBean.getPhone_os_version();
                // 找到相应的设置
                return phoneBean;
            }

        }
        // Null when no entry matched, including when the permission list is empty.
        return null;
    }

    /**
     * A system property of the ROM (read through android.os.SystemProperties); def when it can't
     * be read.
     */
    private static String getSystemProperty(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, key, def);
            // A null result from invoke also maps to def.
            return value == null ? def : value.toString();
        } catch (Exception e) {
            return def;
        }
    }
}
