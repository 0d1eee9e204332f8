/*
 * For an external-group exit push, stores the pushed lastUpdateTime and syncs offline messages,
 * but only when no local time is stored or the pushed one sorts after it. The time is saved before
 * the sync call, so a repeat of the same push is ignored.
 */
package app.push.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.RemoteDataFetcher;
import com.melvenix.android.util.StringUtils2;

import app.im.service.BaseCmdHandler;

import org.json.JSONObject;

/**
 * 外部群退出
 * 更新消息信息
 *
 */

public class ExitExtGroupHandler extends BaseCmdHandler {

    @Override
    protected void dispatch(JSONObject json) {
        String lastUpdateTime = json.optString("lastUpdateTime");
        String localUpdateTime = UserPrefs.getExitExtGroupsLastUpdateTime();
        if (StringUtils2.isBlank(localUpdateTime)) {
            UserPrefs.setExitExtGroupsLastUpdateTime(lastUpdateTime);
            RemoteDataFetcher.getInstance().syncOfflineMsgs();
        } else {
            // String comparison: once a local time exists, an empty pushed value never passes.
            if (lastUpdateTime.compareTo(localUpdateTime) > 0) {
                UserPrefs.setExitExtGroupsLastUpdateTime(lastUpdateTime);
                RemoteDataFetcher.getInstance().syncOfflineMsgs();
            }
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "exitExtGroup";
    }
}
