/*
 * Handles the messageRead command by asking RemoteDataFetcher to sync unread counts when the
 * pushed lastUpdateTime is newer than the stored unread update time. An empty pushed time does
 * nothing.
 */
package app.push.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.store.UserPrefs;
import app.im.service.BaseCmdHandler;

import com.melvenix.android.service.RemoteDataFetcher;
import com.melvenix.android.util.StringUtils2;

import org.json.JSONObject;

/**
 * 已读消息，更新未读数
 */
public class MessageReadHandler extends BaseCmdHandler {

    @Override
    protected void dispatch(JSONObject msg) {
        String lastUpdateTime = msg.optString("lastUpdateTime");
        if (TextUtils.isEmpty(lastUpdateTime)) {
            return;
        }
        String pref = UserPrefs.getInstance().getMsgUnreadLastUpdateTime();
        // A blank stored time syncs unconditionally. Otherwise the times are compared as strings
        // and only a strictly greater pushed time syncs, so a repeated time is skipped.
        if (!StringUtils2.isBlank(pref)) {
            if (lastUpdateTime.compareTo(pref) > 0) {
                RemoteDataFetcher.getInstance().syncUnreadCount(lastUpdateTime);
            }
        } else {
            RemoteDataFetcher.getInstance().syncUnreadCount(lastUpdateTime);
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "messageRead";
    }
}
