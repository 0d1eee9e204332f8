/*
 * Holds display strings and service ids shared across chat code, plus checks that sort numeric
 * message types into supported, unsupported and plain text. The string constants are resolved
 * once, when the class is first loaded, through AppHelper.getString3 with resource ids. The two
 * service id fields are not final, so any caller can reassign them at run time and every later
 * reader sees the new value.
 */
package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

public class MsgTypeUtils {
    public static final String ext273Text = AppHelper.getString3(R.string.ext_273);
    public static final String ext274Text = AppHelper.getString3(R.string.ext_274);
    public static final String ext275Text = AppHelper.getString3(R.string.ext_275);
    public static final String ext276Text = AppHelper.getString3(R.string.ext_276);
    public static final String ext277Text = AppHelper.getString3(R.string.ext_277);
    public static final String chatRecordText = AppHelper.getString3(R.string.chat_record);
    public static final String gifContentText = AppHelper.getString3(R.string.gif_content);
    /**
     * The initial value ends with a semicolon, unlike notifyServiceId, which is a single bare id.
     */
    public static String serviceIdList = "10619;";
    public static String notifyServiceId = "10611";
    public static final String fileHelperName = AppHelper.getString3(R.string.file_helper);

    /**
     * 当前的消息类型，是否不被支持
     */
    public static boolean isUnsupportedMsgType(int msgType) {
        return !isSupportedMsgType(msgType);
    }

    /**
     * 当前的消息类型，是否被支持
     */
    public static boolean isSupportedMsgType(int msgType) {
        // The accepted set is 0 to 10, 13 to 16, and 99, and the order of the checks does not
        // change the result; for example 11 and 12 return false here, so isUnsupportedMsgType
        // returns true for them.
        return msgType == 0
                || msgType == 1
                || msgType == 2
                || msgType == 3
                || msgType == 4
                || msgType == 5
                || msgType == 6
                || msgType == 7
                || msgType == 9
                || msgType == 10
                || msgType == 8
                || msgType == 15
                || msgType == 13
                || msgType == 14
                || msgType == 16
                || msgType == 99;
    }

    /**
     * 当前的消息，是否为普通文本
     */
    public static boolean isTextMsgType(int msgType) {
        // Only type 0 counts as plain text, even though many other types are supported.
        return msgType == 0;
    }
}
