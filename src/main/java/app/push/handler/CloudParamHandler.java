/*
 * Starts a settings sync for a cloud-parameter push when no local update time is stored yet or
 * when the pushed lastUpdateTime sorts after it. The pushed time is handed to syncSettings, and
 * this handler writes nothing back itself.
 */
package app.push.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.RemoteDataFetcher;
import com.melvenix.android.util.StringUtils2;

import app.im.service.BaseCmdHandler;

import org.json.JSONObject;

/**
 * 云参数改变
 */
public class CloudParamHandler extends BaseCmdHandler {

    @Override
    protected void dispatch(JSONObject json) {
        String lastUpdateTime = json.optString("lastUpdateTime");
        String localUpdateTime = UserPrefs.getMCloudParamLastUpdateTime();
        if (StringUtils2.isBlank(localUpdateTime)) {
            RemoteDataFetcher.getInstance().syncSettings(lastUpdateTime);
        } else {
            // Lexicographic comparison: equal or older strings are dropped.
            if (lastUpdateTime.compareTo(localUpdateTime) > 0) {
                //新的数据
                RemoteDataFetcher.getInstance().syncSettings(lastUpdateTime);
            }
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "mCloudParam";
    }
}
