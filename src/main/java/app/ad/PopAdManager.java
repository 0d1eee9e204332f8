/*
 * Fetches the cached "pop" ads once start is called and shows the first one in the shared
 * PopAdDialog. The context stored by start is used both to check that the screen is still alive
 * when the query returns and to build the dialog, so start must come before everything else. A
 * failed query is ignored, and any exception while showing is only logged.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.CommonAdCache;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.logsdk.SyncLog;

import app.ad.dialog.PopAdDialog;
import e.k.a.task.TaskManager;

import java.util.List;

public class PopAdManager {
    private Context context;
    private List<CommonAdList> popAds = null;

    private void showPopAd(List<CommonAdList> commonAdLists) {
        List<CommonAd> ads = CommonAdList.getCommonAdsByModule(commonAdLists, "pop");
        if (ads == null || ads.isEmpty()) {
            return;
        }
        CommonAd ad = ads.get(0);
        if (ad == null) {
            return;
        }
        // A stored true flag for this key means the ad was marked closed before, so it is not
        // shown again.
        boolean closed = CommonAdPrefs.getBoolean(ad.key);
        if (closed) {
            return;
        }
        if (TextUtils.isEmpty(ad.pictureUrl)) {
            return;
        } else {
            SigninEventTracker.logKeyValue("pop", ad.key);
        }

        PopAdDialog.getInstance(context).prepare(ad, null);
        // Prepare runs either way, but the dialog is shown and the exposure counted only when the
        // feature is supported.
        if (!UserPrefs.isUnsupportedFeature()) {
            PopAdDialog.getInstance(context).show();
            if (ad != null) {
                AdTracker.trackExposure(ad.key, "pop");
            }
        }
        // closeType 为 1 时记录为已关闭，之后不再弹出
        if (1 == ad.closeType) {
            CommonAdPrefs.setBoolean(ad.key, true);
        }
    }

    /**
     * 获取弹窗广告.
     */
    private void requestPopAds() {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            List<CommonAdList> fetchedAds;

            @Override
            public void doInBackground(String input) throws AbsException {
                // The result is held in the callback's field until onSuccess copies it into
                // popAds.
                fetchedAds = CommonAdCache.getInstance().queryAds("pop", false);

            }

            @Override
            public void onSuccess(String input) {
                if (MessageTextUtils.isContextFinishing(context)) {
                    return;
                }
                popAds = fetchedAds;
                if (popAds != null && !popAds.isEmpty()) {
                    try {
                        showPopAd(popAds);
                    } catch (Exception e) {
                        SyncLog.debug("CommonAd", "CommonAd 报错了", e);
                    }
                }
            }

            @Override
            public void onError(String input, AbsException exceptionData) {

            }
        });
    }

    public void start(Context context) {
        this.context = context;
        requestPopAds();
    }
}
