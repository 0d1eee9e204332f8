/*
 * For a group exit push, stores the pushed lastUpdateTime and syncs pending messages, but only
 * when no local time is stored or the pushed one sorts after it. The time is saved before the sync
 * call, so a repeat of the same push is ignored.
 */
package app.push.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.RemoteDataFetcher;
import com.melvenix.android.util.StringUtils2;

import app.im.service.BaseCmdHandler;

import org.json.JSONObject;

/**
 * 退出群
 * 讨论组消息提醒,更新消息信息
 */
public class ExitGroupHandler extends BaseCmdHandler {
    @Override
    protected void dispatch(JSONObject json) {
        String lastUpdateTime = json.optString("lastUpdateTime");
        String localUpdateTime = UserPrefs.getExitGroupsLastUpdateTime();
        if (StringUtils2.isBlank(localUpdateTime)) {
            UserPrefs.setExitGroupsLastUpdateTime(lastUpdateTime);
            RemoteDataFetcher.getInstance().syncPendingMsgs();
        } else {
            // String comparison: once a local time exists, an empty pushed value never passes.
            if (lastUpdateTime.compareTo(localUpdateTime) > 0) {
                UserPrefs.setExitGroupsLastUpdateTime(lastUpdateTime);
                RemoteDataFetcher.getInstance().syncPendingMsgs();
            }
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "exitGroup";
    }
}
