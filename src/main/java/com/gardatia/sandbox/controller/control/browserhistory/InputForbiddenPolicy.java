package com.gardatia.sandbox.controller.control.browserhistory;

public class InputForbiddenPolicy {
    private static String forbiddenList;
    private static boolean forbidden;

    public static String getForbiddenList() {
        return forbiddenList;
    }

    public static void setForbiddenList(String forbiddenList) {
        InputForbiddenPolicy.forbiddenList = forbiddenList;
    }

    public static boolean isForbidden() {
        return forbidden;
    }

    public static void setForbidden(boolean forbidden) {
        InputForbiddenPolicy.forbidden = forbidden;
    }
}
