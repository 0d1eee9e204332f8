package app.bridge2;

import android.content.Context;
import android.text.SpannableString;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.EmojiSpanUtil;
import com.galvonex.todonoticenew.TodoNoticeHelper;

public class TodoNoticeAdapter implements TodoNoticeHelper {
    @Override
    public SpannableString buildSpannable(Context context, String encodeMode, String content) {
        return EmojiSpanUtil.createEmojiText(context, encodeMode, content);
    }

    @Override
    public void showDialog(Context context, String sendTime, String url, String title, String content, String leftTxt) {
        // Picks & or ? by whether url already has a query, so page?id=1 with time 9 becomes
        // page?id=1&scheme_todomsg_sendtime=9. sendTime is not encoded, and url must be non-null.
        String parms = url.contains("?") ? "&scheme_todomsg_sendtime=" + sendTime : "?scheme_todomsg_sendtime=" + sendTime;
        url=url+ parms;
        SchemeRouter.openUrl(context, url, title, content, leftTxt);
    }

    @Override
    public void trackEvent(String parent) {
        TeamPrefs.setTodoNoticeParent(parent);
    }
}
