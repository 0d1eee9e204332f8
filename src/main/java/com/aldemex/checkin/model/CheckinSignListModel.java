/*
 * Fetches the current sign list from the network, or falls back to the local cache when no network
 * is available, and reports the outcome through SignListCallback. On a successful response, the
 * JSON is parsed into signListData. applySignListData then copies the work times into UserPrefs
 * and the signs and points into in-memory lists. saveSignListToDb then writes them through
 * SignInPersistenceModelVV. Every path ends in onResult(true) or onResult(false); true is reported
 * only after a parse that did not throw and a save attempt.
 */
package com.aldemex.checkin.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.galvonex.checkin.data.CheckinSignListNetBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.SignBean;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.request.CheckinSignListRequest;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckinSignListModel {
    private Gson gson;
    private Context context;
    /**
     * Most recent parsed network response; stays null until the first successful parse.
     */
    private CheckinSignListNetBean signListData = null;
    private SignListCallback callback = null;
    private SignInPersistenceModelVV persistenceModel;
    /**
     * 只有签到的数据可以缓存
     */
    private List<SignBean> signs = new ArrayList<>();
    /**
     * 团队的多个点
     */
    private List<PointBean> points = new ArrayList<>();
    public void setCallback(SignListCallback callback) {
        this.callback = callback;
    }

    /**
     * With isRefresh true and a network available, the reload flag in UserPrefs is cleared before
     * the request. In every other case, loadSignListOrLocal checks the network again, so a call
     * without refresh still goes to the network when it is available.
     */
    public void getSignList(boolean isRefresh) {
        SyncLog.info("CheckinSignListModelVV","getSignList() : "+isRefresh);
        if (isRefresh) {
            if (NetworkUtils2.isNetworkAvailable(context)) {
                UserPrefs.setCheckinSignListNeedReload(false);
                requestSignList();
            } else {
                loadSignListOrLocal();
            }
        } else {
            loadSignListOrLocal();
        }
    }

    /**
     * 本地数据
     */
    public void loadLocalSignList() {
        //获取本地数据
        List<CheckinSignData> localSignList =persistenceModel.getSignList();
        List<SignBean> dblist = null;
        if (localSignList != null && localSignList.size() > 0) {
            dblist =  new ArrayList<>();
            for (CheckinSignData data : localSignList) {
                SignBean bean = new SignBean();
                bean.setClockInType(data.clockInType);
                bean.setRecordId(data.recordId);
                bean.setFeature(data.feature);
                bean.setFeatureDetail(data.featureDetail);
                bean.setPhotoIds(data.photoIds);
                bean.setTime(data.time);
                bean.setPointId(data.pointId);
                dblist.add(bean);
            }
        }
    }

    private void loadSignListOrLocal() {
        // Offline, the local cache is read and the callback gets false even though local data was
        // loaded.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            loadLocalSignList();
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            requestSignList();
        }
    }

    private void applySignListData() {
        // The work times are written to UserPrefs whenever the response has data, before the list
        // checks.
        if (signListData != null && signListData.getData() != null) {
            UserPrefs.setCheckinSignInnerWorkTime(signListData.getData().getInnerWorkLong());
            UserPrefs.setCheckinSignOuterWorkTime(signListData.getData().getOuterWorkLong());

            // The in-memory list is replaced only when the response has at least one sign. An
            // empty or missing list keeps the previous signs; points below follow the same rule.
            if (signListData.getData().getSigns() != null && signListData.getData().getSigns().size() > 0) {
                signs.clear();
                signs.addAll(signListData.getData().getSigns());
            }

            if (signListData.getData().getPoints() != null && signListData.getData().getPoints().size() > 0) {
                points.clear();
                points.addAll(signListData.getData().getPoints());
            }
        }

    }

    private void saveSignListToDb() {
        if (signListData != null && signListData.getData() != null) {
            List<CheckinSignData> dbList = null;
            // A non-null but empty signs list still clears the table, so the cache ends up empty.
            if (signListData.getData().getSigns() != null) {
                /**
                 * 清除数据库
                 */
                persistenceModel.clearSignList();
                dbList = new ArrayList<>();
                for (SignBean bean : signListData.getData().getSigns()) {
                    CheckinSignData data = new CheckinSignData();

                    data.feature = bean.getFeature();
                    data.featureDetail = bean.getFeatureDetail();
                    data.time = bean.getTime();
                    data.photoIds = bean.getPhotoIds();
                    data.clockInType = bean.getClockInType();
                    data.recordId = bean.getRecordId();
                    data.pointId = bean.getPointId();

                    // Team ID and name are copied only when the sign has an ext object; otherwise
                    // they keep their defaults.
                    if (bean.getExt() != null) {
                        data.teamId = bean.getExt().teamId;
                        data.teamName = bean.getExt().teamName;
                    }

                    dbList.add(data);
                }
               persistenceModel.saveSignList(dbList);//插入数据库
            }

            // Points are written only when at least one exists, so an empty points list leaves the
            // stored points as they were.
            if (signListData.getData().getPoints() != null && signListData.getData().getPoints().size() > 0) {
                List<PointBean> points = signListData.getData().getPoints();
                persistenceModel.savePointList(points);//插入数据库
            }
        }
    }

    /**
     * 请求 网络数据
     */
    private void requestSignList() {
        SyncLog.info("CheckinSignListModelVV","sendGetSignListRequest()");
        // CheckinSignHelper.isNetworkReady gates the request; when it reports not ready, the
        // callback gets false and nothing is submitted.
        if (!CheckinSignHelper.isNetworkReady()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        CheckinSignListRequest request = new CheckinSignListRequest(new Response.Callback2<JSONObject>() {

            @Override
            protected boolean isCanceled() {
                // The request counts as canceled once the context is finishing.
                return MessageTextUtils.isContextFinishing(context);
            }

            @Override
            protected void onError(NetworkException e) {
                SyncLog.info("CheckinSignListModelVV","签到明细 拉取签到数据失败");
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                try {
                    signListData = gson.fromJson(jsonObject.toString(), CheckinSignListNetBean.class);
                    applySignListData();
                } catch (JsonSyntaxException e) {
                    SyncLog.info("CheckinSignListModelVV","签到明细 拉取签到数据失败");
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                // Saving runs only after a parse that did not throw; save failures are caught and
                // logged inside the persistence model, so onResult(true) still follows.
                saveSignListToDb();//插入数据库
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * The persistence model passed in is the one shared by every load and save in this class.
     */
    public CheckinSignListModel(Context context, SignInPersistenceModelVV persistenceModel, CheckinModel checkinModel) {
        this.context = context;
        gson = new Gson();
        this.persistenceModel = persistenceModel;
    }

    /**
     * Receives true only after a parsed network response; it receives false when offline, when the
     * network is not ready, on a request error and on a parse failure.
     */
    public interface SignListCallback {
        void onResult(boolean success);
    }
}
