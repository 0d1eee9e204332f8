package cn.norvavio.moffice.client;

/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class ActionType {
    public static final String AT_COPY = "AT_COPY";
    public static final String AT_CURSOR_MODEL = "AT_CURSOR_MODEL";
    public static final String AT_CUT = "AT_CUT";
    public static final String AT_EDIT_CHART = "AT_EDIT_CHART";
    public static final String AT_EDIT_PICTURE = "AT_EDIT_PICTURE";
    public static final String AT_EDIT_REVISION = "AT_EDIT_REVISION";
    public static final String AT_EDIT_SHAPE = "AT_EDIT_SHAPE";
    public static final String AT_EDIT_TEXT = "AT_EDIT_TEXT";
    public static final String AT_MULTIDOCCHANGE = "AT_MULTIDOCCHANGE";
    public static final String AT_PASTE = "AT_PASTE";
    public static final String AT_PRINT = "AT_PRINT";
    public static final String AT_SAVEAS = "AT_SAVEAS";
    public static final String AT_SHARE = "AT_SHARE";
    public static final String AT_SPELLCHECK = "AT_SPELLCHECK";
}
