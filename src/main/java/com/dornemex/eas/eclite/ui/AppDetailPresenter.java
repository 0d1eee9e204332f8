/*
 * Loads data for an app detail screen and opens the conversation with the app's service account.
 * openAppDetail gives TaskManager.execute a callback. Its doInBackground step asks the server for
 * the app's service account and resolves that account's PersonDetail from the local cache or the
 * network. Its onSuccess step then either hands the result to a caller's callback or opens a chat,
 * a group chat or a guidance page itself. loadAppInfo and loadAppStatus submit network requests
 * whose callbacks report to the AppDetailView given through setView.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;

import com.melvenix.android.base.Startable;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.PersonDetailResponse;
import com.dornemex.eas.eclite.message.PublicAccountInfoRequest;
import com.dornemex.eas.eclite.message.openserver.GetCsPubByAppidReq;
import com.dornemex.eas.eclite.message.openserver.GetSerPubInfoResp;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.appcenter.requests.GetCustAppStatusRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import e.k.a.task.TaskManager;

public class AppDetailPresenter implements Startable {
    /**
     * Set only through setView, and both network callbacks dereference it, so it has to be set
     * before a loadAppInfo or loadAppStatus response arrives.
     */
    private AppDetailView view;

    /**
     * Receives the result of openAppDetail in place of the default navigation; personDetail may be
     * null.
     */
    public interface PersonDetailCallback {
        public void onPersonDetailLoaded(PersonDetail personDetail, GetSerPubInfoResp response);
    }

    public static int openAppDetail(final Activity activity, final String appId, final String perId,
                                    final PersonDetailCallback callback) {
        return ((TaskManager) null).execute(appId, new TaskManager.TaskCallback<String>() {
            // The callback's fields carry state from doInBackground to onSuccess: serPubInfo is
            // filled by the first request, and eventData and personDetail are set only when the
            // server reports useService == 1.
            GetSerPubInfoResp serPubInfo = new GetSerPubInfoResp();

            @Override
            public void onError(String param, AbsException exception) {
                // Failures are only logged; neither the callback nor any navigation runs.
                Logger.info("AppDetailPresenter", exception.getMsg());
            }

            @Override
            public void onSuccess(String param) {
                if(callback != null) {
                    callback.onPersonDetailLoaded(personDetail, serPubInfo);
                } else {
                    // personDetail stays null when useService is not 1, when serPubId or eventData
                    // is empty, or when neither the cache nor the network yields a detail; each of
                    // these cases opens the guidance page.
                    if (personDetail == null) {
                        String guiderUrl = AppConfig.defaultEndpoint + "/guidance/index.html";
                        MessageTextUtils.openUrl(activity, guiderUrl);
                        return;
                    }
                    if (personDetail.subscribe == 1) {
                        // 执行订阅
                        AppOperationUtil.subscribePerson(activity, personDetail);
                    }
                    // manager == 1 opens a group chat by name and id; any other value opens a
                    // one-to-one chat that carries eventData.
                    if (personDetail.manager == 1) {
                        ActivityIntentTools.openGroupChatByName(activity, personDetail.name, personDetail.id);
                    } else {
                        ActivityIntentTools.openChatWithPersonFrom(activity, personDetail, eventData);
                    }
                }
            }

            String eventData;
            PersonDetail personDetail = null;

            @Override
            public void doInBackground(String param) throws AbsException {
                final GetCsPubByAppidReq req = new GetCsPubByAppidReq();
                req.appId = appId;
                // perId goes out as type2; openAppPage and openFeedback both send an empty string.
                req.type2 = perId;
                HttpRemoter.send(req, serPubInfo);
                if (serPubInfo.useService == 1) {
                    String personId = serPubInfo.serPubId;
                    eventData = serPubInfo.eventData;
                    // Both values must be non-empty before any lookup; otherwise personDetail
                    // stays null even though eventData has already been stored.
                    if(!TextFormatUtil.isEmpty(personId) && !TextFormatUtil.isEmpty(eventData)) {
                        personDetail = PersonCacheDao2.getInstance().getByPersonId(personId);
                        if (null == personDetail) {
                            // 若本地读取不到，重新从网络获取
                            final PublicAccountInfoRequest detailRequest = new PublicAccountInfoRequest(personId);
                            PersonDetailResponse response = new PersonDetailResponse();
                            HttpRemoter.send(detailRequest, response);
                            if (response.isOk()) {
                                personDetail = response.getPersonDetail();
                            }
                        }
                        // Saved whether it came from the cache or the network, so a cache hit is
                        // written back as well.
                        if (null != personDetail) {
                            // 写进数据库
                            PersonCacheDao2.getInstance().save(personDetail);
                        }
                    }
                }
            }
        });
    }

    public void loadAppInfo(final Activity activity, String appId) {
        GetAppInfoRequest request = new GetAppInfoRequest(appId, new Response.Callback2<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel portalModel) {
                handleModel(portalModel);
            }
            @Override
            protected void onError(NetworkException error) {
                // An error reaches the view as a null model, so the view is told in both cases;
                // only a non-null model updates the local cache.
                handleModel(null);
            }
            private void handleModel(PortalModel portalModel) {
                // 更新界面显示
                view.onAppInfoLoaded(portalModel);
                // 本地数据库更新
                if (null != portalModel) {
                    new PortalModelCache("").update(portalModel);
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    public void loadAppStatus(final Activity activity, String appId) {
        GetCustAppStatusRequest updateRequest_currentState = new GetCustAppStatusRequest(appId, new Response.Callback2<GetCustAppStatusRequest.CustAppStatus>() {
            @Override
            protected void onSuccess(GetCustAppStatusRequest.CustAppStatus status) {
                handleStatus(status.getOpen(), status.getAuthDatas());
            }

            @Override
            protected void onError(NetworkException error) {
                // 获取失败，默认数据
                ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), error.getErrorMessage());
                // On failure the view falls back to enableInfo true with no auth data, after a
                // toast that shows the error message.
                handleStatus(true, null);
            }

            private void handleStatus(boolean enableInfo, String[] authDatas) {
                // 更新当前界面状态
                view.onCustAppStatus(enableInfo, authDatas);
            }
        });
        NetworkManager.getInstance().submitRequest(updateRequest_currentState);
    }

    @Override
    public void start() {
    }

    public void setView(AppDetailView view) {
        this.view = view;
    }

    public void openAppPage(Activity activity, String appId) {
        // Same call as openFeedback: no perId and no callback, so the subscribe, chat or guidance
        // flow in onSuccess runs.
        openAppDetail(activity, appId, "", null);
    }

    /**
     * Customer service of the app: opens the chat with the app's service account.
     */
    public void openFeedback(Activity activity, String appId) {
        openAppDetail(activity, appId, "", null);
    }
}
