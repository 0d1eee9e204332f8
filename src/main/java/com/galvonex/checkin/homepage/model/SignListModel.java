/*
 * Supplies the sign records, sign points and work durations shown in the check-in detail view. It
 * loads them either from the server through CheckinSignListRequest or from the local tables
 * through SignInPersistenceModelV1. refreshSignList chooses between these sources using network
 * availability, the homepage resumed flag, a reload flag in UserPrefs, and the time since the last
 * load compared with a configured interval. A server response is parsed with Gson, copied into the
 * in-memory lists and the UserPrefs durations, and then written to the local tables. Results are
 * reported through onSignListLoaded, which receives true only after a parsed server response.
 * Callers then read getSigns, getPoints and getWorkTimeText.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignListNetBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.SignBean;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.request.CheckinSignListRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述： 签到明细, 包括工作时长, 以及签到点等信息
 */
public class SignListModel {

    private Context context;
    private CheckinHomepageModel homepage;
    private SignInPersistenceModelV1 persistenceModel;
    /**
     * Holds the most recently parsed response and stays null until the first successful parse. A
     * response that fails to parse leaves the previous value in place.
     */
    private CheckinSignListNetBean netBean = null;
    private SignListCallback callback = null;
    private Gson gson;
    /**
     * getSigns and getPoints hand out these same list instances, which are cleared and refilled in
     * place. References held by callers therefore see later updates.
     */
    private List<SignBean> signs = new ArrayList<>();
    private List<PointBean> points = new ArrayList<>();

    public SignListModel(Context context, SignInPersistenceModelV1 persistenceModel,
                         CheckinHomepageModel homepage) {
        this.context = context;
        this.gson = new Gson();
        this.persistenceModel = persistenceModel;
        this.homepage = homepage;
    }


    /**
     * The checks run in a fixed order: offline, first load after resume, reload flag, interval,
     * then local data. For example, with the network up, no resume, no reload flag, a load 10
     * minutes ago and a 30-minute interval, the method uses today's stored records if any exist
     * and downloads otherwise.
     */
    private void refreshSignList() {
        // 判断联网情况
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            // The offline path restores only sign records. The points list keeps whatever it held
            // before.
            restoreSignsFromDb();
            if (callback != null) {
                callback.onSignListLoaded(false);
            }
            return;
        }
        // 首次加载时下载数据
        if (homepage.isResumedFlag()) {
            // Clearing the resumed flag first ensures only the first refresh after a resume forces
            // a download.
            homepage.setResumed(false);
            // The timestamp is recorded before the request goes out, so a failed request still
            // resets the interval.
            UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
            UserPrefs.setCheckinSignListNeedReload(false);
            requestSignList();
            return;
        }
        // 需要刷新数据时重新下载
        if (UserPrefs.isCheckinSignListNeedReload()) {
            UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
            UserPrefs.setCheckinSignListNeedReload(false);
            requestSignList();
        } else {
            final long lastLoadSignTime = UserPrefs.getCheckinLastLoadSignList();
            final long loadInterval = UserPrefs.getCheckinListRefreshInterval();
            /**
             * 更新时间间隔
             */
            if (System.currentTimeMillis() - lastLoadSignTime > loadInterval) {
                UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
                requestSignList();
            } else {
                final boolean hasSignList = persistenceModel.hasSignList();
                final boolean hasPointList = persistenceModel.hasPointList();
                // 签到数据和签到位置数据都没有时, 重新下载
                if (!hasSignList && !hasPointList) {
                    UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
                    requestSignList();
                } else {
                    // 存在签到列表
                    final List<CheckinSignData> signDatas = persistenceModel.getSignList();
                    // If stored points exist but no sign record is dated today, the list is
                    // downloaded rather than shown empty.
                    if (signDatas != null && signDatas.size() > 0) {
                        restoreSignsFromDb();
                        if (callback != null) {
                            callback.onSignListLoaded(false);
                        }
                    } else {// 需要加载
                        UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
                        requestSignList();
                    }
                }
            }
        }
    }

    /**
     * A null or empty list in the response leaves the matching in-memory list unchanged. The
     * durations are written to UserPrefs on every applied response.
     */
    private void applySignListData() {
        if (netBean != null && netBean.getData() != null) {
            UserPrefs.setCheckinSignInnerWorkTime(netBean.getData().getInnerWorkLong());
            UserPrefs.setCheckinSignOuterWorkTime(netBean.getData().getOuterWorkLong());
            if (netBean.getData().getSigns() != null
                    && netBean.getData().getSigns().size() > 0) {
                signs.clear();
                signs.addAll(netBean.getData().getSigns());
            }

            if (netBean.getData().getPoints() != null
                    && netBean.getData().getPoints().size() > 0) {
                points.clear();
                points.addAll(netBean.getData().getPoints());

            }
        }
    }

    private void saveSignListToDb() {
        if (netBean == null || netBean.getData() == null) {
            return;
        }
        // 签到数据
        if (netBean.getData().getSigns() != null) {
            // The old records are removed whenever the response carries a sign list, even an empty
            // one, so an empty list clears the table. The in-memory list, by contrast, keeps its
            // previous contents.
            persistenceModel.clearSignList();// 删掉旧的签到数据

            List<CheckinSignData> list = new ArrayList<CheckinSignData>();
            for (SignBean bean : netBean.getData().getSigns()) {
                CheckinSignData data = new CheckinSignData();
                data.feature = bean.getFeature();
                data.featureDetail = bean.getFeatureDetail();
                data.time = bean.getTime();
                data.photoIds = bean.getPhotoIds();
                data.clockInType = bean.getClockInType();
                data.recordId = bean.getRecordId();
                data.pointId = bean.getPointId();
                list.add(data);
            }
            persistenceModel.saveSignList(list);
        }

        // 签到点
        if (netBean.getData().getPoints() != null && netBean.getData().getPoints().size() > 0) {
            final List<PointBean> list = netBean.getData().getPoints();
            persistenceModel.savePointList(list);
        }
    }

    private void requestSignList() {

        Logger.info("CheckinSignListModelV1", "sendGetSignListRequest()");

        // This readiness check is separate from the NetworkUtils2 availability check made earlier,
        // and the callback receives false when it fails.
        if (!CheckinSignHelper.isNetworkReady()) {

            if (callback != null) {
                callback.onSignListLoaded(false);
            }
            return;
        }
        CheckinSignListRequest signListRequest = new CheckinSignListRequest(
                new Response.Callback2<JSONObject>() {

                    @Override
                    protected boolean isCancelled() {
                        // The request reports itself as cancelled once MessageTextUtils considers
                        // the context invalid.
                        return MessageTextUtils.isContextInvalid(context);
                    }

                    @Override
                    protected void onFail(NetworkException networkException) {
                        Logger.info("CheckinSignListModelV1", "签到明细 拉取签到数据失败");
                        if (callback != null) {
                            callback.onSignListLoaded(false);
                        }
                    }

                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        // 转model 解析
                        try {
                            // If parsing throws, netBean keeps its previous value and the method
                            // returns before anything is applied or saved.
                            netBean = gson.fromJson(jsonObject.toString(), CheckinSignListNetBean.class);
                            applySignListData();

                        } catch (JsonSyntaxException e) {
                            Logger.info("CheckinSignListModelV1", "签到明细 拉取签到数据失败");
                            if (callback != null) {
                                callback.onSignListLoaded(false);
                            }
                            return;
                        }
                        // Saving runs after the in-memory update, so the lists are already
                        // refreshed before any database work.
                        saveSignListToDb();

                        if (callback != null) {
                            callback.onSignListLoaded(true);
                        }
                    }
                });
        NetworkManager.getInstance().submitRequest(signListRequest);
    }

    /**
     * 获取工作时长
     */
    public String getWorkTimeText() {
        String timeText;
        // Reads the durations that applySignListData stored, so the text reflects the last applied
        // response even after a restart. The same four-way choice applies: both zero gives "",
        // both non-zero gives the combined template, otherwise only the non-zero side is shown.
        final long innerWorkTime = UserPrefs.getCheckinSignInnerWorkTime();
        final long outerWorkTime = UserPrefs.getCheckinSignOuterWorkTime();

        if (innerWorkTime == 0 && outerWorkTime == 0) {//都没有
            timeText = "";
        } else if (innerWorkTime != 0 && outerWorkTime != 0) {//同时有内勤和外勤时长
            timeText = String.format(context.getString(R.string.checkin_homepage_manhours),
                    CheckinSignHelper.formatHours(innerWorkTime),
                    CheckinSignHelper.formatMinutesPart(innerWorkTime),
                    CheckinSignHelper.formatHoursAlt(outerWorkTime),
                    CheckinSignHelper.formatMinutes(outerWorkTime));
        } else if (innerWorkTime != 0) {
            timeText = String.format(context.getString(R.string.checkin_homepage_manhours_inner),
                    CheckinSignHelper.formatHours(innerWorkTime),
                    CheckinSignHelper.formatMinutesPart(innerWorkTime));
        } else {
            timeText = String.format(context.getString(R.string.checkin_homepage_manhours_outer),
                    CheckinSignHelper.formatHoursAlt(outerWorkTime),
                    CheckinSignHelper.formatMinutes(outerWorkTime));
        }
        return timeText;
    }

    /**
     * 获取签到位置信息
     */
    public List<PointBean> getPoints() {
        return points;
    }

    /**
     * 刷新签到列表
     */
    public void loadSignList(boolean isRefresh) {
        // A refresh with the network available downloads right away and clears the reload flag,
        // but it does not update the last-load timestamp. Without a network connection, both a
        // refresh and a normal load go through refreshSignList.
        Logger.info("CheckinSignListModelV1", "getSignList() : " + isRefresh);
        // 判断网络情况
        if (isRefresh) {
            if (NetworkUtils2.isNetworkAvailable(context)) {
                UserPrefs.setCheckinSignListNeedReload(false);
                requestSignList();
            } else {
                refreshSignList();
            }
        } else {
            refreshSignList();
        }
    }

    /**
     * Converts today's stored records back into SignBean objects. When none are stored, the
     * in-memory signs list is left unchanged, and points are never restored here.
     */
    public void restoreSignsFromDb() {
        List<CheckinSignData> signList = persistenceModel.getSignList();
        if (signList != null && signList.size() > 0) {
            List<SignBean> list = new ArrayList<SignBean>();
            SignBean bean;
            for (CheckinSignData data : signList) {
                bean = new SignBean();
                bean.setClockInType(data.clockInType);
                bean.setRecordId(data.recordId);
                bean.setFeature(data.feature);
                bean.setFeatureDetail(data.featureDetail);
                bean.setPhotoIds(data.photoIds);
                bean.setTime(data.time);
                bean.setPointId(data.pointId);
                list.add(bean);
            }
            signs.clear();
            signs.addAll(list);
        }
    }

    /**
     * 获取签到明细
     */
    public List<SignBean> getSigns() {
        return signs;
    }

    public void setCallback(SignListCallback callback) {
        this.callback = callback;
    }

    public interface SignListCallback {
        /**
         * hasNetData is true only when a server response was parsed and applied. Database restores
         * and every failure report false.
         */
        void onSignListLoaded(boolean hasNetData);
    }

}
