/*
 * On an external read push, calls syncUnreadMsgsWithSeq with the pushed lastUpdateTime, used as a
 * sequence value. It does so when that value is non-empty and either no local read time is stored
 * or the value sorts after it. The local time is only read here.
 */
package app.push.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.RemoteDataFetcher;
import com.melvenix.android.util.StringUtils2;

import app.im.service.BaseCmdHandler;

import org.json.JSONObject;

/**
 * 外部群消息已读
 * lastUpdateTime做序号
 */

public class ExtMessageReadHandler extends BaseCmdHandler {

    @Override
    protected void dispatch(JSONObject json) {
        String lastUpdateTime = json.optString("lastUpdateTime");
        if (TextUtils.isEmpty(lastUpdateTime)) {
            return;
        }
        String localLastUpdateTime = UserPrefs.getExtMsgLastReadUpdateTime();
        if (StringUtils2.isBlank(localLastUpdateTime) || lastUpdateTime.compareTo(localLastUpdateTime) > 0) {
            RemoteDataFetcher.getInstance().syncUnreadMsgsWithSeq(lastUpdateTime);
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "extMessageRead";
    }
}
