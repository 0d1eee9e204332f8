/*
 * Compares the command's lastUpdateTime with the locally stored group fetch time for the current
 * account, and asks ImManager to fetch groups only when needed. Both times are compared as
 * strings, so they must share one sortable fixed-width format.
 */
package app.push.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.store.AppConfig;
import app.im.service.BaseCmdHandler;
import app.im.service.ImManager;

import com.dornemex.eas.eclite.cache.Cache;

import org.json.JSONObject;

/**
 * 收到新消息，检测是否需要刷新会话列表
 */
public class MessageHandler extends BaseCmdHandler {

    @Override
    protected void dispatch(JSONObject msg) {
        String lastUpdateTime = msg.optString("lastUpdateTime");
        if (TextUtils.isEmpty(lastUpdateTime)) {
            return;
        }

        String localUpdateTime = Cache.getGroupLastFetchTime(AppConfig.getInstance().getCust3gNo());
        // With no local time, fetchGroups gets null as its time. Otherwise it gets the local time,
        // but only when the pushed time sorts strictly after it: "0205" against "0150" fetches,
        // while equal strings do not.
        if (TextUtils.isEmpty(localUpdateTime)) {
            // 本地没有时间戳，按照首次获取来做
            ImManager.getInstance().fetchGroups(false, null);
            return;
        }

        if (lastUpdateTime.compareTo(localUpdateTime) > 0) {
            ImManager.getInstance().fetchGroups(false, localUpdateTime);
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "message";
    }
}
