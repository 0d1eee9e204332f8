/*
 * Gives the workbench its card data from two sources: the local card_model store through
 * CardModelDao, and network requests. Local saves and loads run through
 * RxHelper.subscribeWithCallback and report to a Callback2 by onSuccess or handleEvent. The card
 * list, weather and card light app requests go through NetworkManager.performRx, with results
 * observed on the Android main thread. requestCardLightApp first fetches a ticket for the app and
 * only then calls fetchCardLight with it. clearCardCache requests the user panel app settings and
 * stores the display-control flag.
 */
package app.workbench.data;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.AppExitHelper;
import com.dornemex.eas.eclite.message.openserver.portal.UserPanelAppsReq;
import com.dornemex.eas.eclite.message.openserver.portal.UserPanelAppsResp;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResponseCallback;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.ui.base.Callback2;
import com.aldemex.workbench.bean.BannerBean;
import com.aldemex.workbench.bean.PortalCardBean;
import com.aldemex.workbench.bean.WorkbenchCardBean;
import com.aldemex.workbench.request.CardLightAppRequest;
import com.aldemex.workbench.request.CardListRequest;
import com.aldemex.workbench.request.WorkbenchWeatherRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import e.q.h.callback.ResultCallback;
import e.q.h.rx.RxHelper;
import app.card.dao.CardModelDao;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载、存储卡片
 */
public class WorkbenchRepository extends WorkbenchBasePresenter {

    /**
     * 存储卡片
     */
    public void saveCardOffline(final WorkbenchCardBean portalCardBean, final Callback2 callback) {
        // The DAO write runs inside the Invoker; its true result goes to onSuccess and any error
        // goes to handleEvent, and both are skipped when callback is null.
        RxHelper.subscribeWithCallback(null, new RxHelper.Invoker<Boolean>() {
            @Override
            public <T> Boolean invoke(String key, T data) {
                // A new DAO is built for each call, so network is read from the current user's
                // openId at save time.
                CardModelDao cardModelDao = new CardModelDao("");
                cardModelDao.saveCard(portalCardBean);
                return true;
            }
        }, new ResultCallback() {
            @Override
            public <H> void onError(H e) {
                if (callback != null) {
                    callback.handleEvent(e);
                }
            }

            @Override
            public <T> void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }, true);
    }


    /**
     * 存储卡片
     */
    public void saveCardsOffline(final List<WorkbenchCardBean> portalCardBean, final Callback2 callback) {
        RxHelper.subscribeWithCallback(null, new RxHelper.Invoker<Boolean>() {
            @Override
            public <T> Boolean invoke(String key, T data) {
                CardModelDao cardModelDao = new CardModelDao("");
                // saveCards replaces every stored card of the DAO's scope with this list, in its
                // order; a null or empty list clears them.
                cardModelDao.saveCards(portalCardBean);
                return true;
            }
        }, new ResultCallback() {
            @Override
            public <H> void onError(H e) {
                if (callback != null) {
                    callback.handleEvent(e);
                }
            }

            @Override
            public <T> void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }, true);
    }


    /**
     * 请求轻应用
     */
    public <T> void requestCardLightApp(Activity activity, final String id,
                                        final String url, final String evUrl, final
                                        CardLightAppRequest.CardLightType type, final Callback2<T> callback) {
        LightAppNavigator.fetchAppInfo(activity, id, new ResponseCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // The app info response is cast to TicketResponse, and only a successful one goes
                // on to fetchCardLight; otherwise callback is never called.
                TicketResponse mcloudProfileResp = (TicketResponse) response;
                if (mcloudProfileResp.isSuccess()) {
                    final String ticket = mcloudProfileResp.getTicket();
                    // 通过 id 获取卡片数据
                    fetchCardLight(id, ticket, url, evUrl, type, callback);
                }
            }
        });
    }

    public <T> void fetchCardLight(String id, String ticket, String url, String evUrl, CardLightAppRequest.CardLightType type,
                                   final Callback2<T> callback) {
        CardLightAppRequest cardLightAppRequest = new CardLightAppRequest<T>(id, ticket, url, evUrl, type, null);
        // Results arrive on the main thread, and callback is used without a null check, so it must
        // not be null.
        NetworkManager.getInstance().performRx(cardLightAppRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<T>>() {
            @Override
            public void accept(Response<T> response) throws Exception {
                // A null response gives handleEvent(null); a failed or empty result passes the
                // response itself.
                if (response == null) {
                    callback.handleEvent(null);
                } else if (!response.isSuccess() || response.getResult() == null) {
                    callback.handleEvent(response);
                } else {
                    callback.onSuccess(response.getResult());
                }
            }
        });
    }

    /**
     * 请求用户面板应用设置
     */
    public void clearCardCache(final Callback2<Boolean> callback) {
        final UserPanelAppsReq req = new UserPanelAppsReq();
        // resp is the object later read for isAppDisplayCtrl once the request succeeds.
        final UserPanelAppsResp resp = new UserPanelAppsResp();
        RequestExecutor.executeDeprecated(req, resp, new ResponseCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // A failed request reports handleEvent(true), and the display-control preference is
                // left unchanged.
                if (!response.isOk()) {
                    callback.handleEvent(true);
                    return;
                }

                // onSuccess is sent before the preference is saved and AppExitHelper is refreshed,
                // so the callback cannot count on the new flag already being stored.
                callback.onSuccess(true);
                TeamPrefs.setAppDisplayControl(resp.isAppDisplayCtrl());
                AppExitHelper.refresh();
            }
        });
    }

    /**
     * 获取本地卡片列表
     */
    public void loadCards(final Callback2<List<WorkbenchCardBean>> callback) {
        // Reads every stored card of the current user's scope and hands the list to onSuccess; the
        // cast there matches the ArrayList that the Invoker returns.
        RxHelper.subscribeWithCallback(null, new RxHelper.Invoker<ArrayList<WorkbenchCardBean>>() {
            @Override
            public <T> ArrayList<WorkbenchCardBean> invoke(String key, T data) {
                CardModelDao cardModelDao = new CardModelDao("");
                return cardModelDao.findAllCards();
            }
        }, new ResultCallback() {
            @Override
            public <H> void onError(H e) {
                if (callback != null) {
                    callback.handleEvent(e);
                }
            }

            @Override
            public <T> void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess((List<WorkbenchCardBean>) result);
                }
            }
        }, true);
    }

    /**
     * 加载天气
     */
    public void loadWeather(String cityName, final Callback2<PortalCardBean> callback) {
        // A null or empty city name falls back to a fixed default city.
        String city = TextUtils.isEmpty(cityName) ? "深圳市" : cityName;
        WorkbenchWeatherRequest weatherRequest = new WorkbenchWeatherRequest(null);
        weatherRequest.setCurrentCity(city);
        NetworkManager.getInstance().performRx(weatherRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<BannerBean>>() {
            @Override
            public void accept(Response<BannerBean> response) throws Exception {
                // callback is used here without a null check, as in fetchCardLight.
                if (response == null) {
                    callback.handleEvent(null);
                } else if (!response.isSuccess() || response.getResult() == null) {
                    callback.handleEvent(response);
                } else {
                    BannerBean bannerBean = response.getResult();
                    // Only five BannerBean fields are copied: currentTemperature becomes heat and
                    // wind becomes heatHint, and the rest of PortalCardBean keeps what its
                    // constructor sets.
                    PortalCardBean portalCardBean = new PortalCardBean();
                    portalCardBean.setBgUrl(bannerBean.bgUrl);
                    portalCardBean.setContent(bannerBean.content);
                    portalCardBean.setHeat(bannerBean.currentTemperature);
                    portalCardBean.setAppId(bannerBean.appId);
                    portalCardBean.setHeatHint(bannerBean.wind);
                    callback.onSuccess(portalCardBean);
                }
            }
        });
    }

    /**
     * 加载卡片列表
     */
    public void loadCardList(final Callback2<List<WorkbenchCardBean>> callback) {
        CardListRequest cardListRequest = new CardListRequest(null);
        NetworkManager.getInstance().performRx(cardListRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<List<WorkbenchCardBean>>>() {
            @Override
            public void accept(Response<List<WorkbenchCardBean>> response) throws Exception {
                // The outcomes split the same way as in fetchCardLight, and the fetched list is
                // not saved here; storing it is left to saveCardsOffline.
                if (response == null) {
                    callback.handleEvent(null);
                } else if (!response.isSuccess() || response.getResult() == null) {
                    callback.handleEvent(response);
                } else {
                    callback.onSuccess(response.getResult());
                }
            }
        });
    }
}
