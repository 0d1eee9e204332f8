package com.galvonex.accessibilitysdk.permissionManager;

import android.text.TextUtils;

import java.util.List;

/**
 * 权限实体类
 */

public class PermissionBean {
    /**
     * Filled only from Builder.setId. It is null when setId was never called.
     */
    public String version;
    public String romClass = "";
    public String romConfig = "";
    public String phoneName = "";
    public String startupPackageName = "";
    public String startupClassName = "";
    public String startupGravity = "buttom";
    public String startupImageView = "green";
    public String startupText = "";
    public String notificationPackageName = "";
    public String notificationClassName = "";
    public String notificationGravity = "buttom";
    public String notificationImageView = "green";
    public String notificationText = "";
    public String screenLockPackageName = "";
    public String screenLockClassName = "";
    public String toastWindowPackageName = "";
    public String toastWindowClassName = "";
    public String calendarPackageName = "";
    public String calendarClassName = "";
    public String calendarGravity = "buttom";
    public String calendarImageView = "green";
    public String calendarText = "";

    /**
     * Copies every builder field as it is. Builder leaves version, romClass, romConfig, phoneName
     * and the startup, notification and calendar package and class names null unless they are set,
     * so those fields end up null here despite their "" initializers.
     */
    public PermissionBean(Builder builder) {
        this.version = builder.version;
        this.romClass = builder.romClass;
        this.romConfig = builder.romConfig;
        this.phoneName = builder.phoneName;
        this.startupPackageName = builder.startupPackageName;
        this.startupClassName = builder.startupClassName;
        this.startupGravity = builder.startupGravity;
        this.startupImageView = builder.startupImageView;
        this.startupText = builder.startupText;
        this.notificationPackageName = builder.notificationPackageName;
        this.notificationClassName = builder.notificationClassName;
        this.notificationGravity = builder.notificationGravity;
        this.notificationImageView = builder.notificationImageView;
        this.notificationText = builder.notificationText;
        this.screenLockPackageName = builder.screenLockPackageName;
        this.screenLockClassName = builder.screenLockClassName;
        this.toastWindowPackageName = builder.toastWindowPackageName;
        this.toastWindowClassName = builder.toastWindowClassName;
        this.calendarPackageName = builder.calendarPackageName;
        this.calendarClassName = builder.calendarClassName;
        this.calendarGravity = builder.calendarGravity;
        this.calendarImageView = builder.calendarImageView;
        this.calendarText = builder.calendarText;
    }

    @Override
    public String toString() {
        // Leaves out version and the startup and notification gravity, image view and text.
        return "romClass: " + romClass + " romConfig: " + romConfig + " phoneName: " + phoneName +
                " startupPackageName: " + startupPackageName + " startupClassName: " + startupClassName +
                " notificationPackageName: " + notificationPackageName + " notificationClassName:" +
                " " + notificationClassName + " screenLockPackageName: " + screenLockPackageName +
                " screenLockClassName: " + screenLockClassName + " toastWindowPackageName: " +
                "" + toastWindowPackageName + " toastWindowClassName: " + toastWindowClassName +
                "" + " calendarPackageName: " + calendarPackageName + " calendarClassName: " + calendarClassName +
                " calendarGravity: " + calendarGravity + " calendarImageView: " + calendarImageView +
                " calendarText: " + calendarText;
    }


    /**
     * permission has no initializer, so getPermission returns null until setPermission is called.
     */
    public static class PermissionConfigBean {

        private String version = "";
        private String date = "";
        private List<Permission> permission;

        public String getDate() {
            return date;
        }

        public List<Permission> getPermission() {
            return permission;
        }

        public String getVersion() {
            return version;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setPermission(List<Permission> permission) {
            this.permission = permission;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            String aa = "PermissionBean [" + "version="
                    + version
                    + ", date="
                    + date
                    + ", "
                    + "Permission=" + permission + "]";
            return aa;
        }

    }

    public static class Permission {

        private String id;
        /**
         * All intents start null. Only rom_config and the startup and notification intents have
         * setters in this class.
         */
        private List<RomConfig> rom_config = null;
        private StartupIntent startup_intent = null;
        private NotificationIntent notification_intent = null;
        private ToastWindow_Intent toastwindow_intent = null;
        private ScreenLockIntent screenlock_intent = null;
        private CalendarIntent calendar_intent = null;


        // only the calendar type is resolved here; other types yield null
        private BaseIntent getIntent(int type) {
            switch (type) {
                case 7:
                    return calendar_intent;
                default:
                    return null;
            }
        }

        /**
         * Returns "" when no intent matches the type. It returns null when the calendar intent
         * exists but its activity name is empty, because BaseIntent maps empty names to null, so
         * callers must handle both.
         */
        public String getActivityName(int type) {
            BaseIntent intent = getIntent(type);
            return intent == null ? "" : intent.getActivityName();
        }

        /**
         * The gravity is returned as stored, with no null mapping. It is "" both when the type has
         * no intent and when the intent's gravity was never filled.
         */
        public String getGravity(int type) {
            BaseIntent intent = getIntent(type);
            return intent == null ? "" : intent.getCoverGravity();
        }

        public String getId() {
            return id;
        }

    public String getImageView(int type) {
        BaseIntent intent = getIntent(type);
        return intent == null ? "" : intent.getCoverImageView();
    }


    /**
     * Unlike the type-based getters, these per-intent getters return null when the intent object
     * is absent. Activity and package names are null as well when empty.
     */
    public String getNotificationActivityName() {
        if (notification_intent == null) {
            return null;
        }
        return notification_intent.getActivityName();
        }

        public String getNotificationGravity() {
            if (notification_intent == null) {
                return null;
            }
            return notification_intent.getCoverGravity();
        }

        public String getNotificationImageView() {
            if (notification_intent == null) {
                return null;
            }
            return notification_intent.getCoverImageView();
        }

        public String getNotificationPackageName() {
            if (notification_intent == null) {
                return null;
            }
            return notification_intent.getPackageName();
        }

        public String getNotificationText() {
            if (notification_intent == null) {
                return null;
            }
            return notification_intent.getCoverText();
        }



        private NotificationIntent getNotificationIntent() {
            return notification_intent == null ? null : notification_intent;
        }

        public String getPackageName(int type) {
            BaseIntent intent = getIntent(type);
            return intent == null ? "" : intent.getPackageName();
        }

        public List<RomConfig> getRom_config() {
            return rom_config;
        }

        /**
         * Returns the object itself, which may be null. Its names are not mapped from "" to null.
         */
        public ScreenLockIntent getScreenLockIntent() {
            return screenlock_intent;
        }

        public String getStartupActivityName() {
            if (startup_intent == null) {
                return null;
            }
            return startup_intent.getActivityName();
        }

        public String getStartupGravity() {
            if (startup_intent == null) {
                return null;
            }
            return startup_intent.getCoverGravity();
        }

        public String getStartupImageView() {
            if (startup_intent == null) {
                return null;
            }
            return startup_intent.getCoverImageView();
        }

        public StartupIntent getStartupIntent() {
            return startup_intent == null ? null : startup_intent;
        }


        public String getStartupPackageName() {
            if (startup_intent == null) {
                return null;
            }
            return startup_intent.getPackageName();
        }

        public String getStartupText() {
            if (startup_intent == null) {
                return null;
            }
            return startup_intent.getCoverText();
        }

        public String getText(int type) {
            BaseIntent intent = getIntent(type);
            return intent == null ? "" : intent.getCoverText();
        }

        public String getToastWindowActivityName() {
            if (toastwindow_intent == null) {
                return null;
            }
            return toastwindow_intent.getActivityName();
        }

        public String getToastWindowPackageName() {
            if (toastwindow_intent == null) {
                return null;
            }
            return toastwindow_intent.getPackageName();
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNotificationIntent(NotificationIntent notificationIntent) {
            this.notification_intent = notificationIntent;
        }

        public void setRom_config(List<RomConfig> rom_config) {
            this.rom_config = rom_config;
        }

        public void setStartupIntent(StartupIntent startup_intent) {
            this.startup_intent = startup_intent;
        }

        @Override
        public String toString() {
            // Omits the toast window, screen lock and calendar intents.
            return "[id=" + id + ", rom_config=" + rom_config + ", StartupIntent=" + startup_intent +
                    ", NotificationIntent=" + notification_intent + "]";
        }
    }

    /**
     * Private base of the public intent types. Activity and package getters turn both null and ""
     * into null, while cover gravity, image view and text are returned as stored.
     */
    private static class BaseIntent {
        public String cover_gravity = "";
        public String cover_imageview = "";
        public String cover_text = "";
        public String package_name = "";
        public String activity_name = "";

        public String getActivityName() {
            return TextUtils.isEmpty(activity_name) ? null : activity_name;
        }
        public String getCoverGravity() {
            return cover_gravity;
        }
        public String getCoverImageView() {
            return cover_imageview;
        }
        public String getCoverText() {
            return cover_text;
        }
        public String getPackageName() {
            return TextUtils.isEmpty(package_name) ? null : package_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setPackageName(String packageName) {
            this.package_name = packageName;
        }
    }

    public static class StartupIntent extends BaseIntent {

        @Override
        public String toString() {
            // Omits cover_imageview.
            return "[package_name=" + package_name + ", activity_name=" + activity_name + ", cover_gravity=" + cover_gravity +
                    ", cover_text=" + cover_text + "]";
        }
    }

    public static class NotificationIntent extends BaseIntent {

        @Override
        public String toString() {
            return "[package_name=" + package_name + ", cover_gravity=" + cover_gravity + ", cover_text="
                    + cover_text + ", activity_name=" + activity_name + "]";
        }
    }



    /**
     * Not a BaseIntent. Its getters return "" as stored instead of null, and it carries no cover
     * gravity, image view or text.
     */
    public static class ScreenLockIntent {

        private String package_name = "";
        private String activity_name = "";

        public String getActivityName() {
            return activity_name;
        }

        public String getPackageName() {
            return package_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        @Override
        public String toString() {
            return "[package_name=" + package_name + ", activity_name=" + activity_name + "]";
        }
    }

    public static class ToastWindow_Intent extends BaseIntent {

        @Override
        public String toString() {
            return "[package_name=" + package_name + ", cover_gravity=" + cover_gravity + ", cover_text="
                    + cover_text + ", activity_name=" + activity_name + "]";
        }
    }

    public static class CalendarIntent extends BaseIntent {
        @Override
        public String toString() {
            return "[package_name=" + package_name + ", activity_name=" + activity_name + ", cover_gravity=" + cover_gravity +
                    ", cover_text=" + cover_text + "]";
        }

    }

    /**
     * version_config has no initializer, so getVersionConfig can return null. Neither field has a
     * setter in this class.
     */
    public static class RomConfig {

        private String phone_name = "";
        private List<VersionConfig> version_config;

        public String getPhoneName() {
            return phone_name;
        }

        public List<VersionConfig> getVersionConfig() {
            return version_config;
        }

        @Override
        public String toString() {
            return "[version_config=" + version_config + ", phone_name=" + phone_name + "]";
        }

    }

    public static class VersionConfig {

        private String key = "";
        private String value = "";

        /**
         * Unlike key and value, this has no setter, so its only assignment in this class is the ""
         * default.
         */
        private String contain_value = "";

        public String getContainValue() {
            return contain_value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "[key=" + key + ", value=" + value + ", contain_value=" + contain_value + "]";
        }
    }

    /**
     * The gravity, image view, text and screen lock and toast window name defaults match
     * PermissionBean's. Every other field starts null.
     */
    public static class Builder {
        private String version;
        private String romClass;
        private String romConfig;
        private String phoneName;
        private String startupPackageName;
        private String startupClassName;
        private String startupGravity = "buttom";
        private String startupImageView = "green";
        private String startupText = "";
        private String notificationPackageName;
        private String notificationClassName;
        private String notificationGravity = "buttom";
        private String notificationImageView = "green";
        private String notificationText = "";
        private String screenLockPackageName = "";
        private String screenLockClassName = "";
        private String toastWindowPackageName = "";
        private String toastWindowClassName = "";
        private String calendarPackageName;
        private String calendarClassName;
        private String calendarGravity = "buttom";
        private String calendarImageView = "green";
        private String calendarText = "";

        /**
         * Stores the id as the version. There is no separate version setter.
         */
        public Builder setId(String id) {
            this.version = id;
            return this;
        }

        public Builder setRomClass(String rom_class) {
            this.romClass = rom_class;
            return this;
        }

        public Builder setRomConfig(String rom_config) {
            this.romConfig = rom_config;
            return this;
        }

        public Builder setPhoneName(String phone_name) {
            this.phoneName = phone_name;
            return this;
        }


        public Builder setStartupPackageName(String startup_package_name) {
            this.startupPackageName = startup_package_name;
            return this;
        }

        public Builder setStartupClassName(String startup_class_name) {
            this.startupClassName = startup_class_name;
            return this;
        }

        public Builder setStartupGravity(String startup_gravity) {
            this.startupGravity = startup_gravity;
            return this;
        }

        public Builder setStartupImageView(String startup_imageview) {
            this.startupImageView = startup_imageview;
            return this;
        }

        public Builder setStartupText(String startup_text) {
            this.startupText = startup_text;
            return this;
        }

        public Builder setNotificationPackageName(String notification_package_name) {
            this.notificationPackageName = notification_package_name;
            return this;
        }

        public Builder setNotificationClassName(String notification_class_name) {
            this.notificationClassName = notification_class_name;
            return this;
        }

        public Builder setNotificationGravity(String notification_gravity) {
            this.notificationGravity = notification_gravity;
            return this;
        }

        public Builder setNotificationImageView(String notification_imageview) {
            this.notificationImageView = notification_imageview;
            return this;
        }

        public Builder setNotificationText(String notification_text) {
            this.notificationText = notification_text;
            return this;
        }

        public Builder setScreenLockPackageName(String screen_lock_package_name) {
            this.screenLockPackageName = screen_lock_package_name;
            return this;
        }

        public Builder setScreenLockClassName(String screen_lock_screen_class_name) {
            this.screenLockClassName = screen_lock_screen_class_name;
            return this;
        }

        public Builder setToastWindowPackageName(String toast_window_package_name) {
            this.toastWindowPackageName = toast_window_package_name;
            return this;
        }

        public Builder setToastWindowClassName(String toast_window_class_name) {
            this.toastWindowClassName = toast_window_class_name;
            return this;
        }

        public Builder setCalendarPackageName(String calendar_package_name) {
            this.calendarPackageName = calendar_package_name;
            return this;
        }

        public Builder setCalendarClassName(String calendar_class_name) {
            this.calendarClassName = calendar_class_name;
            return this;
        }

        public Builder setCalendarGravity(String calendar_gravity) {
            this.calendarGravity = calendar_gravity;
            return this;
        }

        public Builder setCalendarImageView(String calendar_imageview) {
            this.calendarImageView = calendar_imageview;
            return this;
        }

        public Builder setCalendarText(String calendar_text) {
            this.calendarText = calendar_text;
            return this;
        }

        /**
         * Each call creates a new bean holding the builder's current values, so one builder can
         * produce several beans.
         */
        public PermissionBean build() {
            return new PermissionBean(this);
        }
    }
}
