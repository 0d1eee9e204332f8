/*
 * Refetches groups for an external-group message push. An empty pushed time is dropped. With no
 * stored local time, fetchGroups gets null; otherwise it gets the stored time, and only when the
 * pushed time sorts after it. This handler never writes the local time itself.
 */
package app.push.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;

import app.im.service.BaseCmdHandler;
import app.im.service.ImManager;

import org.json.JSONObject;

/**
 * 外部群消息,解析lastUpdateTime字段
 * 比较与本地dateTime大小
 */

public class ExtMessageHandler extends BaseCmdHandler {

    @Override
    protected void dispatch(JSONObject json) {
        String dateTime = json.optString("lastUpdateTime");
        if (TextUtils.isEmpty(dateTime)) {
            return;
        }
        String localDateTime = UserPrefs.getExtGroupLastUpdateTime();
        if (TextUtils.isEmpty(localDateTime)) {
            ImManager.getInstance().fetchGroups(true, null);
        } else {
            if (dateTime.compareTo(localDateTime) > 0) {
                ImManager.getInstance().fetchGroups(true, localDateTime);
            }
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "extMessage";
    }
}
