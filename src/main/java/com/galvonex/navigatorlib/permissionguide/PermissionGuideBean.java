package com.galvonex.navigatorlib.permissionguide;

import java.util.List;

/**
 * The permission setting guide file: for each phone model, the ROM properties that identify it.
 */
public class PermissionGuideBean {
    private List<PermissionBean> permission;

    public List<PermissionBean> getPermission() {
        return permission;
    }

    public void setPermission(List<PermissionBean> permission) {
        this.permission = permission;
    }

    public static class PermissionBean {
        private String phone_name;
        private String phone_os_version;
        private List<RomConfigBean> rom_config;

        public String getPhone_name() {
            return phone_name;
        }

        public String getPhone_os_version() {
            return phone_os_version;
        }

        public List<RomConfigBean> getRom_config() {
            return rom_config;
        }

        /** One ROM property: it must equal value, or contain contain_value when that is set. */
        public static class RomConfigBean {
            private String key;
            private String value;
            private String contain_value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public String getContain_value() {
                return contain_value;
            }
        }
    }
}
