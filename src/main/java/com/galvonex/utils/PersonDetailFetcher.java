/*
 * Looks up one person by id through a network request, caches the returned detail in PersonStore
 * and gives the caller the local id to use. loadPersonDetail sends a PersonsByOidsRequest with the
 * open token. If the person's eid matches the current user's open_eid, the record is kept as is;
 * otherwise its id is rewritten to wbUserId plus AppConfig.extSuffix before saving. All failures
 * call onFailure(true), and a stale context means no callback fires at all.
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.message.openserver.PersonDetailResp;
import com.dornemex.eas.eclite.message.openserver.PersonsByOidsRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import app.store.AppPrefs;

/**
 * 获取联系人详情
 *
 */

public class PersonDetailFetcher {
    private Context context;
    private PersonFetchCallback callback;

    public PersonDetailFetcher(Context context, PersonFetchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 获取个人信息
     *
     * @param oid 个人id
     */
    public void loadPersonDetail(final String oid) {
        // An empty id fails at once, on the calling thread, before any request is sent.
        if (StringUtils2.isEmpty(oid)) {
            callback.onFailure(true);
            return;
        }
        final PersonsByOidsRequest ptr = new PersonsByOidsRequest();
        ptr.setOids(oid);
        ptr.setToken(AppPrefs.getInstance().getOpenToken());
        RequestExecutor.executeDeprecated(ptr, new PersonDetailResp(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // Returns without calling either callback, so the caller must not wait for a reply
                // once its context is invalid.
                if (MessageTextUtils.isContextInvalid(context)) {
                    return;
                }
                if (response.isOk()) {
                    PersonDetail pd = ((PersonDetailResp) response).getPersonDetail();
                    if (pd != null) {
                        String wboid = pd.wbUserId;
                        String localoid = pd.id;
                        String level = pd.eid;
                        if (!StringUtils2.isEmpty(level)) {
                            // Same enterprise: saved unchanged, and the result is pd.id, e.g.
                            // "p1".
                            if (Me.get().open_eid.equals(level)) {
                                PersonStore.getInstance().save(pd);//更新存储
                                callback.onSuccess(localoid);
                            } else {
                                // A different or missing eid marks the person as external:
                                // wbUserId "w9" becomes "w9" followed by extSuffix, both for the
                                // stored id and the returned one.
                                pd.id = pd.wbUserId + AppConfig.extSuffix;
                                PersonStore.getInstance().save(pd);
                                callback.onSuccess(wboid + AppConfig.extSuffix);
                            }
                        } else {
                            pd.id = pd.wbUserId + AppConfig.extSuffix;
                            PersonStore.getInstance().save(pd);
                            callback.onSuccess(wboid + AppConfig.extSuffix);
                        }
                    } else {
                        callback.onFailure(true);
                    }
                } else {
                    callback.onFailure(true);
                }
            }
        });
    }

    public interface PersonFetchCallback {
        void onSuccess(String pid);

        void onFailure(boolean isNet);
    }
}
