package com.galvonex.todonoticenew;

import android.content.Context;
import android.text.SpannableString;

/**
 * What the to-do screens need from the host app: emoji text, opening a to-do's page, and the
 * statistics of the to-do counts.
 */
public interface TodoNoticeHelper {
    SpannableString buildSpannable(Context context, String encodeMode, String content);

    void showDialog(Context context, String sendTime, String url, String title, String content, String leftTxt);

    void trackEvent(String parent);
}
