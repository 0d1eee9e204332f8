/*
 * Loads the user's check-in sign records from the network or from a local cache kept by
 * CheckinPersistenceModel. It holds them in an in-memory list and reports each load through one
 * SignListCallback. getSignList is the entry point: a forced refresh with network goes straight to
 * the request. Otherwise checkCacheAndFetch picks between a request and the cache, using a
 * location-sign flag on CheckinModel, a reload flag and a last-load time in UserPrefs, and whether
 * the cache holds records. A successful response is parsed with Gson; it stores inner and outer
 * work times in UserPrefs for getManhoursText, replaces the list, then persists the raw list.
 */
package com.galvonex.checkin.oldversion;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignListNetBean;
import com.galvonex.checkin.data.SignBean;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.checkin.request.CheckinSignListRequest;
import com.galvonex.common.util.DateUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CheckinSignListModel {
    private Context context;
    private CheckinPersistenceModel persistence;
    /**
     * Last parsed response; onSuccess sets it before applyNetData and saveSignsToCache read it.
     */
    private CheckinSignListNetBean netBean = null;
    private SignListCallback listener = null;
    /**
     * One list instance for the model's life, cleared and refilled in place, so callers holding
     * the list from getSigns see later loads.
     */
    private List<SignBean> signs = new ArrayList<SignBean>();
    /**
     * Lets results be reported before setListener is called or after the listener is set to null;
     * such results are dropped.
     */
    private SignListCallback listenerWrapper = new SignListCallback() {
        @Override
        public void onResult(boolean result) {
            if (listener == null) return;
            listener.onResult(result);
        }
    };

    public CheckinSignListModel(Context context) {
        this.context = context;
        this.persistence = new CheckinPersistenceModel(context);
    }

    /**
     * Checks run in priority order: location flag, reload flag, elapsed interval, then cache
     * contents. The first three need network. The empty-cache case sends a request without
     * checking, and sendGetSignListRequest then reports false if CheckinSignHelper.isNetworkReady
     * fails.
     */
    private void checkCacheAndFetch() {
        if (CheckinModel.isLocationSignFlag()
                && NetworkUtils2.isNetworkAvailable(context)) {
            // Both flags are cleared before requesting, because this fetch also satisfies a
            // pending reload; each set of the location flag yields one request.
            CheckinModel.setLocationSignFlag(false);
            UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
            UserPrefs.setCheckinSignListNeedReload(false);
            sendGetSignListRequest();
            return;
        }

        if (UserPrefs.isCheckinSignListNeedReload()
                && NetworkUtils2.isNetworkAvailable(context)) {
            UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
            UserPrefs.setCheckinSignListNeedReload(false);
            sendGetSignListRequest();
            return;
        }

        // 判断距离上次获取考勤数据的时间，是否大于刷新间隔
        long lastLoadTime = UserPrefs.getCheckinLastLoadSignList();
        long refreshInterval = UserPrefs.getCheckinListRefreshInterval();
        // Example: last load at 10:00:00, interval 300000 ms, now 10:06:00 gives 360000 > 300000,
        // so a request is sent. The time is stamped before the request, so a failed request still
        // waits a full interval.
        long time = System.currentTimeMillis() - lastLoadTime;
        if ((time > refreshInterval) && NetworkUtils2.isNetworkAvailable(context)) {
            UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
            sendGetSignListRequest();
            return;
        }

        // Reached when no earlier rule fired, including every case without network.
        if (!persistence.hasSignData()) {
            UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
            sendGetSignListRequest();
            return;
        }else {
            List<CheckinSignData> list = persistence.getSignList();
            // The persistence layer may report data yet return an empty list; that case is
            // refetched instead of served.
            if(list!=null&&list.size()>0){
                loadCachedSigns();
                // The cache path reports success synchronously, before getSignList returns.
                listenerWrapper.onResult(true);
            }else {
                //签到记录无数据，从新加载
                UserPrefs.setCheckinLastLoadSignList(System.currentTimeMillis());
                sendGetSignListRequest();
            }
            return;
        }
    }

    private void loadCachedSigns() {
        List<CheckinSignData> list = persistence.getSignList();
        if(list!=null&&list.size()>0){
            List<SignBean> temp = new ArrayList<>();
            for (CheckinSignData data : list) {
                SignBean sign = new SignBean();
                // Records whose time fails DateUtils.isValidDate are skipped. If every record is
                // skipped, the in-memory list ends up empty even though success is reported.
                boolean isValidDate = DateUtils.isValidDate(new Date(data.time));
                if(!isValidDate){//只取有效时间内的
                    continue;
                }
                sign.setClockInType(data.clockInType);
                sign.setRecordId(data.recordId);
                sign.setFeature(data.feature);
                sign.setFeatureDetail(data.featureDetail);
                sign.setPhotoIds(data.photoIds);
                sign.setTime(data.time);
                temp.add(sign);
            }
            // The list is filled in a temporary list first and swapped in afterwards, so it is
            // never left half-filled.
            this.signs.clear();
            this.signs.addAll(temp);
        }
    }

    /**
     * The work-time prefs are written only when the response has a data object, otherwise they
     * are left as they were. An empty sign list leaves the previous signs in place.
     */
    private void applyNetData() {
        if (this.netBean != null && this.netBean.getData() != null) {
            UserPrefs.setCheckinSignInnerWorkTime(this.netBean.getData().getInnerWorkLong());
            UserPrefs.setCheckinSignOuterWorkTime(this.netBean.getData().getOuterWorkLong());
        }
        if (this.netBean != null
                && this.netBean.getData() != null
                && this.netBean.getData().getSigns() != null
                && this.netBean.getData().getSigns().size() > 0) {
            signs.clear();
            signs.addAll(this.netBean.getData().getSigns());
        }
    }

    private void saveSignsToCache() {
        // A data object with a null sign list clears the cache, while an empty but non-null list
        // saves an empty cache. In that case the in-memory signs keep their previous contents,
        // because applyNetData skips empty lists. A null netBean leaves the cache untouched.
        if (this.netBean != null && this.netBean.getData() != null &&
                this.netBean.getData().getSigns() != null) {

            List<CheckinSignData> list = new ArrayList<CheckinSignData>();
            for (SignBean bean : this.netBean.getData().getSigns()) {
                CheckinSignData data = new CheckinSignData();
                data.feature = bean.getFeature();
                data.featureDetail = bean.getFeatureDetail();
                data.time = bean.getTime();
                data.photoIds = bean.getPhotoIds();
                data.clockInType = bean.getClockInType();
                data.recordId = bean.getRecordId();
                list.add(data);
            }
            persistence.saveSignData(list);
        } else if (this.netBean != null) {
            persistence.clearSignData();
        }
    }

    private void sendGetSignListRequest() {
        Logger.info("CheckinSignListModel", "sendGetSignListRequest()");

        // Fails fast, reporting false without submitting a request.
        if(!CheckinSignHelper.isNetworkReady()) {
            listenerWrapper.onResult(false);
            return;
        }

        Response.Callback2<JSONObject> asyncCallback = new Response.Callback2<JSONObject>() {
            @Override
            protected boolean isCanceled() {
                // The request counts as canceled once MessageTextUtils reports the context as
                // finishing.
                return MessageTextUtils.isContextFinishing(context);
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger.info("CheckinSignListModel", "\u7b7e\u5230\u660e\u7ec6 \u62c9\u53d6\u7b7e\u5230\u6570\u636e\u5931\u8d25");
                listenerWrapper.onResult(false);
            }

            @Override
            protected void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                try {
                    // If parsing throws, netBean keeps its previous value, and neither the
                    // in-memory list nor the cache is changed.
                    netBean = gson.fromJson(response.toString(), CheckinSignListNetBean.class);
                    applyNetData();
                } catch (JsonSyntaxException e) {
                    Logger.info("CheckinSignListModel", "\u7b7e\u5230\u660e\u7ec6 \u62c9\u53d6\u7b7e\u5230\u6570\u636e\u5931\u8d25");
                    listenerWrapper.onResult(false);
                    return;
                }
                // Persisting happens only after a successful parse, and success is reported after
                // the cache write.
                saveSignsToCache();
                listenerWrapper.onResult(true);
            }

        };

        CheckinSignListRequest requestAddSignupListRequest = new CheckinSignListRequest(asyncCallback);
        NetworkManager.getInstance().submitRequest(requestAddSignupListRequest);
    }

    public interface SignListCallback {
        public void onResult(boolean result);
    }

    /**
     * Reads the work times stored in UserPrefs by the last successful response, not netBean, and
     * treats 0 as absent. Both zero returns an empty string. Both non-zero uses the combined
     * template, e.g. inner 0 with outer non-zero uses the outer template. Inner times use
     * formatHours and formatMinutesPart; outer times use formatHoursAlt and formatMinutes.
     */
    public String getManhoursText(){
        long dayWork = UserPrefs.getCheckinSignInnerWorkTime();
        long outWork = UserPrefs.getCheckinSignOuterWorkTime();
        if (dayWork == 0L && outWork == 0L)
            return "";
        if(dayWork!=0L&&outWork!=0L){
            return String.format(context.getString(R.string.checkin_homepage_manhours),
                    CheckinSignHelper.formatHours(dayWork), CheckinSignHelper.formatMinutesPart(dayWork),
                    CheckinSignHelper.formatHoursAlt(outWork), CheckinSignHelper.formatMinutes(outWork));
        }else if(dayWork!=0L){
            return String.format(context.getString(R.string.checkin_homepage_manhours_inner),
                    CheckinSignHelper.formatHours(dayWork), CheckinSignHelper.formatMinutesPart(dayWork));
        }else {
            return String.format(context.getString(R.string.checkin_homepage_manhours_outer),
                    CheckinSignHelper.formatHoursAlt(outWork), CheckinSignHelper.formatMinutes(outWork));
        }
    }

    public void getSignList(boolean refresh) {
        Logger.info("CheckinSignListModel", "getSignList() : " + refresh);
        // A forced refresh bypasses the flag, interval and cache checks. Without network it falls
        // back to checkCacheAndFetch, which may still serve the cache.
        if (refresh && NetworkUtils2.isNetworkAvailable(context)) {
            UserPrefs.setCheckinSignListNeedReload(false);
            sendGetSignListRequest();
        } else {
            checkCacheAndFetch();
        }
    }

    public int getSignCount() {
        if (this.signs == null) return 0;
        return this.signs.size();
    }

    /**
     * Returns the live list rather than a copy, so its contents change on the next load.
     */
    public List<SignBean> getSigns() {
        if (this.signs == null) return null;
        return this.signs;
    }

    public void setListener(SignListCallback listener) {
        this.listener = listener;
    }
}
