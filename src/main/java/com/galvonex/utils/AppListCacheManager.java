/*
 * Keeps the app workbench catalog consistent across the server, a local database cache and four
 * in-memory lists. refreshAppConfig fetches the enterprise catalog when needRefreshAppConfig
 * allows it. saveAppList then replaces the database table, records the update time and calls
 * reloadAppLists, which rebuilds the in-memory lists on a background thread from the database or,
 * with no stored config, from the bundled defaultApp.json. parseAppList compares a server
 * id/timestamp list with the database rows, and fetchAppDetails re-downloads only the changed or
 * new apps. Screens read the lists through getAppsByRangeAndType, and a TranslationState event on
 * the bus signals that data changed.
 */
package com.galvonex.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.XtMenu;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.domain.AppListData;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGPAppDetailRequest;
import com.galvonex.request.QueryAppConfigByEid;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.ui.view.widget.common.util.log.ExceptionLogger;

import app.message.translate.model.TranslationState;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用工作台缓存中心，应用工作台相关的缓存更新操作放在这里进行
 */
@NBSInstrumented
public class AppListCacheManager {

    /**
     * In-memory copies of the catalog, one per range/type pair ("1" or "2" each), written by
     * reloadAppLists and parseDefaultApps and read through getAppsByRangeAndType; a reload
     * reassigns these fields instead of only mutating them.
     */
    private static List<GroupAppInfo> appsRange1Type2 = new ArrayList<GroupAppInfo>();
    private static List<GroupAppInfo> appsRange1Type1 = new ArrayList<GroupAppInfo>();
    private static List<GroupAppInfo> appsRange2Type2 = new ArrayList<GroupAppInfo>();
    private static List<GroupAppInfo> appsRange2Type1 = new ArrayList<GroupAppInfo>();

    /**
     * Returns the database rows matching the payload's ids as they stand now; the refresh of
     * changed apps runs asynchronously and is not reflected in the returned list. Returns null for
     * a missing payload, and an empty list if the JSON cannot be parsed.
     */
    public static List<GroupAppInfo> parseAppList(final AppListData appListData) {
        if (appListData == null || appListData.getAppList() == null) {
            return null;
        }
        // Light entries that hold only the server's id and timestamp and are used solely for
        // comparison against the database rows.
        List<GroupAppInfo> apps = new ArrayList<GroupAppInfo>();
        List<GroupAppInfo> groupAppInfos = new ArrayList<GroupAppInfo>();
        List<String> groupAppIds = new ArrayList<String>();
        try {
            JSONObject objAppList = NBSJSONObjectInstrumentation.init(appListData.getAppList());
            JSONArray appList = objAppList.optJSONArray("appList");
            // A payload without "appList" gives no ids, as an empty list does.
            for (int i = 0; appList != null && i < appList.length(); i++) {
                GroupAppInfo app = new GroupAppInfo();
                JSONObject obj = appList.optJSONObject(i);
                if (obj != null) {
                    // 应用UUID
                    app.setGroupAppFID(obj.optString("groupAppFID"));
                    // 应用更新时间
                    app.setUpdateTimeStamp(obj.optString("updateTimeStamp"));
                    apps.add(app);
                    // An id is collected from every non-null entry, even one without groupAppFID,
                    // where optString yields an empty string.
                    groupAppIds.add(obj.optString("groupAppFID"));
                }
            }
            // 根据应用ID获取DB中的应用数据
            groupAppInfos = AppListCacheItem.getAppListByIDs(groupAppIds);

            // Server entries go in the first argument and database rows in the second; swapping
            // them would invert the timestamp comparison.
            List<String> needRefreshIds = findChangedAppIds(apps, groupAppInfos);
            if (needRefreshIds != null && needRefreshIds.size() > 0) {
                // 获取到需要更新的应用ID，进行网络请求更新数据库
                fetchAppDetails(needRefreshIds);
            }
        } catch (JSONException e) {
        }
        // If parsing failed before the database query, this is still the empty list created above.
        return groupAppInfos;
    }

    /**
     * 请求应用详细信息的接口，需要更新的应用才请求
     *
     * @param needRefreshIds
     */
    public static void fetchAppDetails(List<String> needRefreshIds) {
        // Sends all ids in one request as a comma-joined string, e.g. ["a","b","c"] becomes
        // "a,b,c"; an empty list sends "".
        GetGPAppDetailRequest request = new GetGPAppDetailRequest(null);
        String ids = "";
        for (int i = 0; i < needRefreshIds.size(); i++) {
            ids += needRefreshIds.get(i);
            if (i != needRefreshIds.size() - 1) {
                ids += ",";
            }
        }

        request.setParam(ids);
        // Results are handled on RxJava's single shared scheduler, so database writes from
        // successive detail responses run one after another. Rows are written first, red-dot state
        // is then derived from the same apps, and only after that is the refresh event posted, so
        // listeners read updated data.
        NetworkManager.getInstance().performRx(request)
                .observeOn(Schedulers.single())
                .subscribe(new Consumer<Response<GetGPAppDetailRequest.GroupAppDetailResult>>() {
                    @Override
                    public void accept(Response<GetGPAppDetailRequest.GroupAppDetailResult> response) throws Exception {
                        if (response != null && response.isSuccess() && response.getResult() != null) {
                            //更新数据库
                            AppListCacheItem.bulkInsertDB(response.getResult().apps, true);
                            //更新小红点
                            RedCircleAppListCacheItem.syncDataFromAppList(response.getResult().apps);
                            //刷新红点
                            BusProvider.post(new TranslationState(true));
                        }
                    }
                });
    }

    /**
     * 根据range和type获取应用工作台缓存数据
     *
     * @param range 群的范围
     * @param type  应用类型
     * @return
     */
    public static List<GroupAppInfo> getAppsByRangeAndType(String range, String type) {
        // Hands back the live cached list, not a copy; only the exact strings "1" and "2" match,
        // and anything else, including null, gives null. reloadAppLists clears the old list before
        // replacing the field, so a reference kept across a reload ends up empty and must be
        // fetched again.
        if (TextUtils.equals("1", range)) {
            if (TextUtils.equals("1", type)) {
                return appsRange1Type1;
            } else if (TextUtils.equals("2", type)) {
                return appsRange1Type2;
            }
        } else if (TextUtils.equals("2", range)) {
            if (TextUtils.equals("1", type)) {
                return appsRange2Type1;
            } else if (TextUtils.equals("2", type)) {
                return appsRange2Type2;
            }
        }
        return null;
    }

    /**
     * 更新应用工作台缓存数据
     */
    public static void reloadAppLists() {
        // Runs the rebuild on a new thread; the stream emits no items and only completes, so the
        // empty consumer below never runs and subscribe merely starts the work.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    if (AppListCacheItem.hasAppConfig()) {
                        // Each list is cleared before its field is pointed at the fresh query
                        // result, which also empties any references callers still hold.
                        appsRange1Type2.clear();
                        appsRange1Type2 = AppListCacheItem.queryAppList("1", "2");

                        appsRange1Type1.clear();
                        appsRange1Type1 = AppListCacheItem.queryAppList("1", "1");

                        appsRange2Type2.clear();
                        appsRange2Type2 = AppListCacheItem.queryAppList("2", "2");

                        appsRange2Type1.clear();
                        appsRange2Type1 = AppListCacheItem.queryAppList("2", "1");
                    } else {
                        //没有应用配置时使用本地的默认配置数据
                        AssetManager assetManager = MelvenixApplication.getAppContext().getAssets();
                        // Fallback when the database has no config yet, so the workbench has
                        // content before the first successful fetch.
                        InputStream is = assetManager.open("defaultApp.json");
                        String string = readStreamToString(is, "utf-8");

                        parseDefaultApps(string);
                    }
                } catch (Exception e) {
                    // Any failure, including a missing asset, is only printed; the lists may be
                    // left partly rebuilt or cleared, and completion is still signalled.
                    e.printStackTrace();
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

            }
        });


    }

    public static Drawable getDrawableByName(String iconName) {
        Resources resources = MelvenixApplication.getAppContext()
                .getResources();
        // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then throws
        // Resources.NotFoundException, so iconName must name an existing drawable resource.
        int resultId = resources.getIdentifier(iconName, "drawable",
                MelvenixApplication.getAppContext().getPackageName());
        return resources.getDrawable(resultId);
    }

    /**
     * 请求企业的应用配置来刷新缓存表
     */
    public static void refreshAppConfig(boolean isForceRefresh) {
        // Skips the request unless needRefreshAppConfig allows it; isForceRefresh bypasses only
        // the time rules, since a missing config already forces a fetch.
        if (!needRefreshAppConfig(isForceRefresh)) {
            return;
        }

        QueryAppConfigByEid request = new QueryAppConfigByEid(null);
        NetworkManager.getInstance().performRx(request)
                .subscribe(new Consumer<Response<QueryAppConfigByEid.AppListResult>>() {
                    @Override
                    public void accept(Response<QueryAppConfigByEid.AppListResult> response) throws Exception {
                        if (response == null) {
                            return;
                        }

                        if (response.isSuccess() && response.getResult() != null) {
                            // saveAppList replaces the whole table and starts the list reload
                            // before the event is posted; a failed response changes nothing and
                            // posts nothing.
                            saveAppList(response.getResult().apps);
                            BusProvider.post(new TranslationState(true));
                        }
                    }
                });
    }

    /**
     * 同步群的应用工作台配置
     *
     * @param groupId
     * @param groupType
     * @param groupRange
     * @param groupFlag
     */
    public static void syncGroupAppConfig(String groupId, String groupType, String groupRange, String groupFlag) {
        QueryAppConfigByGroupIdV2 request = new QueryAppConfigByGroupIdV2(null);

        request.setParam(groupId, groupRange, groupFlag);
        // performRequest hands back the response directly, so this method returns only after the
        // round trip is done. groupType is not sent with the request but is stored with the
        // returned group info.
        Response<QueryAppConfigByGroupIdV2.GroupAppConfigResult> response = NetworkManager.getInstance().performRequest(request);

        if (response == null) {
            return;
        } else if (response.isSuccess()) {
            if (response.getResult() != null) {
                GroupAppListCacheItem.insertOrUpdate(response.getResult().groupInfo, groupType);
            }
        }
    }

    /**
     * 生成应用的详情菜单，提供给相关页面跳转
     */
    public static XtMenu createAppMenu(String groupId, String groupType, String groupRange) {
        XtMenu menu = new XtMenu();
        // Fixed app id for the menu; the URL built below carries the group context.
        menu.setAppid("10541");
        // 默认不显示 name
        menu.setName("");

        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(groupId)) {
            builder.append("groupId").append("=").append(groupId).append("&");
        }
        // Pairs are joined as a query string. For example, groupId "g1", open_eid "e9", an empty
        // subType, groupType "1" and groupRange "2" give
        // "groupId=g1&eid=e9&subType=COMPANY&groupType=1&groupRange=2" once the trailing '&' is
        // cut. A null groupType or groupRange is written as the text "null" by StringBuilder.
        builder.append("eid").append("=").append(Me.get().open_eid).append("&");
        builder.append("subType").append("=").append(TextUtils.isEmpty(Me.get().subType) ? "COMPANY" : Me.get().subType).append("&");
        builder.append("groupType").append("=").append(groupType).append("&");
        builder.append("groupRange").append("=").append(groupRange).append("&");

        String openExt = null;
        // The eid pair is always appended, so the builder is never empty here and the substring
        // just drops the final '&'.
        if (builder.length() > 0) {
            openExt = builder.substring(0, builder.length() - 1);
        }
        if (!TextUtils.isEmpty(openExt)) {
            menu.setUrl(openExt);
        }
        return menu;
    }

    /**
     * 通过获取应用列表来判断是否有应用变化，如果有，找出需要更新的应用的UUID
     *
     * @param oldAppInfo 获取到的应用列表
     * @param newAppInfo 数据库中的应用数据
     * @return
     */
    public static List<String> findChangedAppIds(List<GroupAppInfo> oldAppInfo, List<GroupAppInfo> newAppInfo) {
        // Returns null only when there are no database rows to compare against; oldAppInfo must
        // not be null.
        if (newAppInfo == null) {
            return null;
        } else {
            List<String> needRefreshIds = new ArrayList<>();
            for (int i = 0; i < oldAppInfo.size(); i++) {
                for (int j = 0; j < newAppInfo.size(); j++) {
                    // First pass: for each server entry, find the database row with the same id
                    // and keep that id if the server timestamp is newer; only the first matching
                    // row is checked.
                    if (TextUtils.equals(newAppInfo.get(j).getGroupAppFID(), oldAppInfo.get(i).getGroupAppFID())) {
                        // Timestamps are compared as strings, which orders them like numbers only
                        // at equal length, e.g. "1700" against "1699" counts 1700 as newer. An
                        // entry with an empty timestamp on either side is never flagged by this
                        // pass.
                        if (!TextUtils.isEmpty(newAppInfo.get(j).getUpdateTimeStamp()) && !TextUtils.isEmpty(oldAppInfo.get(i).getUpdateTimeStamp()) &&
                                oldAppInfo.get(i).getUpdateTimeStamp().compareTo(newAppInfo.get(j).getUpdateTimeStamp()) > 0) {
                            //应用更新了需要重新拉取数据
                            needRefreshIds.add(oldAppInfo.get(i).getGroupAppFID());
                        }
                        break;
                    }
                }
            }

            for (int i = 0; i < oldAppInfo.size(); i++) {
                // Second pass: any server entry that GroupAppInfo.equals does not find in the
                // database list is treated as new. This test does not compare ids as the first
                // pass does, so one id may be added by both passes.
                if (!newAppInfo.contains(oldAppInfo.get(i))) {
                    //多出了这个应用，重新获取这个应用的缓存，这种情况应该是新加了应用
                    needRefreshIds.add(oldAppInfo.get(i).getGroupAppFID());
                }
            }
            return needRefreshIds;
        }
    }

    private static void parseDefaultApps(String string) {
        // All four lists are cleared first, so empty or malformed input leaves the workbench empty
        // rather than stale.
        appsRange1Type2.clear();
        appsRange1Type1.clear();
        appsRange2Type2.clear();
        appsRange2Type1.clear();

        List<GroupAppInfo> apps = new ArrayList<GroupAppInfo>();

        if (StringUtils2.isEmpty(string)) {
            return;
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(string);
            if (string == null) {
                return;
            }

            JSONArray array = null;
            array = object.optJSONArray("app");
            if (array == null || array.length() <= 0) {
                return;
            }

            if (array == null || array.length() <= 0) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    GroupAppInfo app = new GroupAppInfo();
                    app.setAppName(obj.optString("appName"));
                    app.setAppUrl(obj.optString("appUrl"));
                    // optInt yields 0 for a missing key, and a range or type of 0 places the app
                    // in no list.
                    app.setAppType(obj.optInt("appType"));
                    app.setIconUrl(obj.optString("iconUrl"));
                    app.setGroupRange(obj.optInt("groupRange"));
                    app.setGroupType(obj.optInt("groupType"));

                    apps.add(app);
                    // 按 groupRange 和 groupType 分配到各个缓存列表
                    if (app.getGroupRange() == 3) {
                        if (app.getGroupType() == 3) {
                            appsRange1Type2.add(app);
                            appsRange1Type1.add(app);
                            appsRange2Type2.add(app);
                            appsRange2Type1.add(app);
                        } else if (app.getGroupType() == 1) {
                            appsRange1Type2.add(app);
                            appsRange1Type1.add(app);
                        } else if (app.getGroupType() == 2) {
                            appsRange2Type2.add(app);
                            appsRange2Type1.add(app);
                        }
                    } else if (app.getGroupRange() == 2) {
                        if (app.getGroupType() == 3) {
                            appsRange1Type2.add(app);
                            appsRange2Type2.add(app);
                        } else if (app.getGroupType() == 1) {
                            appsRange1Type2.add(app);
                        } else if (app.getGroupType() == 2) {
                            appsRange2Type2.add(app);
                        }
                    } else if (app.getGroupRange() == 1) {
                        if (app.getGroupType() == 3) {
                            appsRange1Type1.add(app);
                            appsRange2Type1.add(app);
                        } else if (app.getGroupType() == 1) {
                            appsRange1Type1.add(app);
                        } else if (app.getGroupType() == 2) {
                            appsRange2Type1.add(app);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *
     * @param isForceRefresh 是否强制刷新
     * @return
     */
    public static boolean needRefreshAppConfig(boolean isForceRefresh) {
        // The checks run in order: a missing config always triggers a fetch, then forced calls,
        // then a timestamp of 0 (never saved), and only then the time math.
        if (!AppListCacheItem.hasAppConfig()) {
            return true;
        }
        if (isForceRefresh) {
            return true;
        }
        long updateTime = TeamPrefs.getAppUpdateTime();
        if (updateTime == 0) {
            return true;
        }

        // A clock set back makes deltaTime negative, which neither branch treats as due.
        long deltaTime = System.currentTimeMillis() - updateTime;
        // In short-interval mode a refresh is due once more than one minute has passed.
        if (AppPrefs.isShortTimeUpdateEidApp()) {
            if (deltaTime > 60 * 1000L) { // 1min
                return true;
            }
        } else {
            long deltaDays = deltaTime / (24 * 60 * 60 * 1000L);
            // deltaHours is the hour count left after whole days are removed, so the check uses
            // elapsed time modulo a day. 5 hours gives 5 and refreshes, 26 hours gives 26 - 24 = 2
            // and does not, and 28 hours gives 4 and does.
            long deltaHours = deltaTime / (60 * 60 * 1000L) - deltaDays * 24;
            if (deltaHours > 3) { // 3 hours
                return true;
            }
        }
        return false;
    }

    /**
     * 根据输入流读取字符串
     *
     * @param is    要读取的输入流
     * @param charsetName     字节的字符集编码
     * @return 读取的字符
     */
    private static String readStreamToString(InputStream is, String charsetName) {
        // Each line gets "\n" appended, including the last, so non-empty input yields text ending
        // in a newline. On IOException the error is logged and the text read so far is returned;
        // the streams are closed only when reading finishes normally.
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader read = new BufferedReader(new InputStreamReader(is, charsetName));
            String line = null;
            while ((line = read.readLine()) != null) {
                sb.append(line).append("\n");
            }
            read.close();
            is.close();
        } catch (IOException e) {
            ExceptionLogger.log(e);
        }
        return sb.toString();
    }

    public static void saveAppList(List<GroupAppInfo> appInfo) {
        if (appInfo == null) {
            return;
        }
        // Replaces the cached table wholesale, so rows absent from appInfo disappear; a null list
        // leaves everything untouched, while an empty list clears the table.
        AppListCacheItem.deleteAll();

            AppListCacheItem.bulkInsertDB(appInfo);

        //保存小红点数据
        RedCircleAppListCacheItem.syncDataFromAppList(appInfo);
        // needRefreshAppConfig measures against this time, and it is set only after the new data
        // is stored. reloadAppLists then rebuilds the in-memory lists asynchronously, so they may
        // still be old when this method returns.
        TeamPrefs.setAppUpdateTime(
                System.currentTimeMillis());

        //刷新现有的应用数据缓存
        reloadAppLists();
    }
}
