/*
 * Shows an app's paid-service status in a title bar view and wires the title bar's right button to
 * a service account's chat. Call setNetworkId and setView before start(), which builds an
 * AppServiceLifeModel, registers this presenter as its listener and requests the app detail for
 * networkId. The model's results arrive through the callbacks in a chain: onAppDetail may request
 * a fee-expiry check, and onExpireByFee may request the remaining day count, which onLastDayByEid
 * caches per network in TeamPrefs. openPersonDetail runs separately from that chain and only uses
 * the shared view.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.base.Startable;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.message.openserver.GetSerPubInfoResp;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PortalPresenter implements Startable, AppServiceLifeModel.AppExpireView, AppServiceLifeModel.AppDetailView, AppServiceLifeModel.NoteExpiredView {

    private AppServiceLifeModel model;
    private TitleBarView view;
    private String networkId;
    private PortalModel portal;

    @Override
    public void onLastDayByEid(int lastDay) {
        TeamPrefs.setUpdateToday(networkId);
        if (lastDay != -1) {
            if (lastDay == 0) {
                TeamPrefs.setAppLastDay(networkId, -1);
            } else {
                TeamPrefs.setAppLastDay(networkId, lastDay);
                view.setDuration(lastDay);
            }
        }
    }

    @Override
    public void onLastDayByEidFail() {

    }

    @Override
    public void onExpireByFee(boolean expire, boolean useAble, boolean blocked, int lastDay, String title, String msg) {
        // An expired app hands the usable, blocked, day-count and message values straight to the
        // view, and no day count is requested.
        if (expire) {
            //过期
            view.setTitleBarState(useAble, blocked, lastDay, title, msg);
        } else {
            // When not expired, a fresh count is requested if TeamPrefs reports an update today.
            // Otherwise a cached count above zero is shown directly.
            if (TeamPrefs.isUpdatedToday(networkId)) {
                model.getLastDayByEid(networkId);
            } else if (TeamPrefs.getAppLastDay(networkId) > 0) {
                view.setDuration(TeamPrefs.getAppLastDay(networkId));
            }
        }
    }

    @Override
    public void onExpireByFeeFail() {

    }

    @Override
    public void onToAdminSuccess() {

    }

    @Override
    public void onToAdminFail() {

    }

    @Override
    public void onNoteExpiredSuccess() {

    }

    @Override
    public void onNoteExpiredFail() {

    }

    @Override
    public void onAppDetail(PortalModel portal) {
        // Only FIsFree == 1 starts the expiry chain. The portal is stored even when null, so
        // getPortal can return null after this call.
        if (portal != null && portal.FIsFree == 1) {
            //有付费标志位，查询此应用是否过期
            model.checkExpireByFee(networkId);
        }
        this.portal = portal;
    }

    public PortalModel getPortal() {
        return portal;
    }


    @Override
    public void onAppDetailFail() {

    }

    /**
     * An empty openId does nothing. Otherwise the person detail is loaded, and when info.config is
     * false the right button is left untouched.
     */
    public void openPersonDetail(final Activity activity, String openId) {
        if (!StringUtils2.isEmpty(openId)) {
            AppDetailPresenter.openAppDetail(activity, openId, "1", new AppDetailPresenter.PersonDetailCallback() {
                @Override
                public void onPersonDetailLoaded(final PersonDetail person, final GetSerPubInfoResp info) {
                    if (!info.config) {
                        return;
                    }
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // The checks run in order: useService 2 opens eventData in a web view,
                            // a null person opens the guidance page under AppConfig.openEndpoint,
                            // and otherwise the person may be subscribed first and then a group or
                            // a direct chat is opened.
                            if (info.useService == 2) {
                                LightAppNavigator.openWebView(activity, info.eventData, "");
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            if (person == null) {
                                String url = AppConfig.openEndpoint + "/guidance/index.html";
                                MessageTextUtils.openUrl(activity, url);
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            if (person.subscribe == 1) {
                                AppOperationUtil.subscribePerson(activity, person);
                            }
                            // manager == 1 opens a group chat by the person's name and id. Any
                            // other value opens a one-to-one chat carrying eventData.
                            if (person.manager == 1) {
                                ActivityIntentTools.openGroupChatByName(activity, person.name, person.id);
                            } else {
                                ActivityIntentTools.openChatWithPersonFrom(activity, person, info.eventData);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    };
                    // The callback can fire when no view has been set, so the listener is attached
                    // only if one exists.
                    if (view != null) {
                        view.setRightButton(onClickListener, true);
                    }
                }
            });
        }
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setView(TitleBarView view) {
        this.view = view;
    }

    @Override
    public void start() {
        model = new AppServiceLifeModel();
        model.addListener(this);
        model.getAppDetail(networkId);
    }

    public void release() {

    }


}
