package com.garsadex.ssl.common;

/**
 * The VPN client's message texts, in the language set by initStringsLanguage ("zh" for Chinese,
 * anything else for English).
 */
public final class Values {

    private Values() {
    }

    /** The texts. */
    public static final class strings {
        public static String AUTH_TICKET_FAILED = "Ticket sign-in failed";
        public static String CHANGE_PASSWORD_ILLEGAL = "The password cannot be changed now";
        public static String CHANGE_PASSWORD_VALUE_EMPTY = "The old or new password is empty";
        public static String CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD = "The new password is the same as the old one";
        public static String FORCE_CHANGE_PASSWORD_ERROR = "The password must be changed";

        private strings() {
        }
    }

    public static void initStringsLanguage(String language) {
        if (language != null && language.toLowerCase().startsWith("zh")) {
            strings.AUTH_TICKET_FAILED = "票据认证失败";
            strings.CHANGE_PASSWORD_ILLEGAL = "当前不能修改密码";
            strings.CHANGE_PASSWORD_VALUE_EMPTY = "旧密码或新密码为空";
            strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD = "新密码与旧密码相同";
            strings.FORCE_CHANGE_PASSWORD_ERROR = "必须修改密码";
        } else {
            strings.AUTH_TICKET_FAILED = "Ticket sign-in failed";
            strings.CHANGE_PASSWORD_ILLEGAL = "The password cannot be changed now";
            strings.CHANGE_PASSWORD_VALUE_EMPTY = "The old or new password is empty";
            strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD = "The new password is the same as the old one";
            strings.FORCE_CHANGE_PASSWORD_ERROR = "The password must be changed";
        }
    }
}
