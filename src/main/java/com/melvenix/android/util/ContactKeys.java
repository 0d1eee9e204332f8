/*
 * Holds string keys and a separator as mutable static fields.
 */
package com.melvenix.android.util;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

@Deprecated
public class ContactKeys {
    /**
     * Read from string resources once, when the class is first initialized.
     */
    public static String fileMoreText = AppHelper.getString3(R.string.webview_bottom_file_file_more_text);
    public static String userIdKey = "userid";
    public static String userNameKey = "userName";
    public static String groupNameKey = "groupName";
    public static String separator = ",,,,,,";
}
