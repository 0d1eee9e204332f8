/*
 * Presenter behind the contact home page. It builds person lists by type in TaskManager's
 * doInBackground and hands them to the view in onSuccess, and it drives the org list as an
 * expand/collapse toggle. The org list comes from a cache parsed from preferences at construction
 * and from a network request that is sent only when that cache is missing or the last successful
 * fetch is more than 20 seconds old. fetchAllowed and orgList carry state between startRefresh,
 * refresh, refreshIfNeeded and the network callbacks. attachView must be called before any method
 * that updates the view.
 */
package com.galvonex.contact.contactTab.presenters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.PersonGroupUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.bean.OrgInfo2;
import com.dornemex.eas.eclite.ui.contact.request.GetPersonOrgsRequest;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.cooperativespace.request.LinkSpaceIsSpaceUserRequest;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.PersonListUtils;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录主页
 */
@NBSInstrumented
public class XTColleagueFragmentPresenter implements ColleaguePresenter {

    private ColleagueView view;

    /**
     * Toggle for the org list: true means the next loadOrgs shows or fetches orgs, and false means
     * it collapses them. Every loadOrgs path flips it, either directly or in a callback, so
     * successive startRefresh calls alternate between expanding and collapsing.
     */
    private boolean fetchAllowed = true;

    /**
     * Orgs currently shown; loadOrgs resets it to null, and it stays null after a collapse or a
     * failed fetch, which refreshIfNeeded checks.
     */
    private List<OrgInfo2> orgList = null;

    /**
     * Static, so the 20 second expiry is shared by every presenter instance in the process; 0
     * means no fetch has succeeded yet.
     */
    public static long lastLoadTime = 0;
    private List<OrgInfo2> cachedOrgList = null;
    private Context context;

    /**
     * Set when the background work starts and cleared in either callback.
     */
    private AtomicBoolean loadingPersons = new AtomicBoolean(false);

    public XTColleagueFragmentPresenter(Context context) {
        this.context = context;
        List<PersonDetail> recentTempList = new ArrayList<>();
        loadCachedOrgs();
    }

    /**
     * Empty menu ids are ignored. Otherwise it opens the org structure screen for that org id. The
     * constructor's context must be an Activity, or the cast throws ClassCastException.
     */
    @Override
    public void openOrganStructure(String menuId) {
        if (TextUtils.isEmpty(menuId)) {
            return;
        }
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putString("orgId", menuId);
        bd.putBoolean("isFromNormalOrg", false);
        intent.putExtras(bd);
        intent.setClass(context, OrganStructureActivity.class);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void startRefresh() {
        // The arrow takes fetchAllowed before loadOrgs flips it, so it reflects the action this
        // call performs.
        view.setArrowState(fetchAllowed, 180);
        loadOrgs();
    }

    @Override
    public void loadPersonsByType(final String type) {
        // A call made while an earlier load's background work is running returns without loading
        // anything.
        if (loadingPersons.get()) {
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            List<PersonDetail> personList;
            List<PersonDetail> colleagueTempList;
            List<PersonDetail> recentTempList;

            @Override
            public void onError(Object o, AbsException e) {
                if (MessageTextUtils.isContextFinishing(context)) {
                    return;
                }
                loadingPersons.set(false);
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void doInBackground(Object o) throws AbsException {
                loadingPersons.set(true);
                personList = new ArrayList<>();
                colleagueTempList = new ArrayList<>();
                // Type "A" returns the cached main contact list with duplicates removed and no
                // grouping; a null cache leaves the list empty. Any type other than "A" or "B"
                // shows an empty list.
                if ("A".equals(type)) {
                    colleagueTempList = Cache.getContactPersons("contact_main");
                    colleagueTempList = PersonListUtils.removeDuplicates(colleagueTempList);
                    if (colleagueTempList != null) {
                        personList = colleagueTempList;
                    }
                } else if ("B".equals(type)) {
                    recentTempList = loadRecentPersons();

                    // Type "B" groups the recent contacts. If there are none, a single placeholder
                    // row carrying the empty-colleague text under the recent contact label is
                    // shown, marked with identity_postion "5".
                    if (recentTempList != null && recentTempList.size() > 0) {
                        colleagueTempList.addAll(recentTempList);
                        personList = PersonGroupUtils.sortPersonsByGroup(colleagueTempList, type);
                    } else {
                        PersonDetail personDetail = new PersonDetail();
                        personDetail.name = AppHelper.getString3(R.string.colleague_fragment_empty_colleague);
                        personDetail.identity_postion = "5";
                        personDetail.stort = AppHelper.getString3(R.string.colleague_fragment_recent_contact);
                        personList.add(personDetail);
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (MessageTextUtils.isContextFinishing(context)) {
                    return;
                }
                loadingPersons.set(false);
                view.showPersons(personList);
            }
        });
    }

    @Override
    public void attachView(ColleagueView colleagueView) {
        this.view = colleagueView;
    }

    @Override
    public void refreshIfNeeded() {
        // Reloads only when the last loadOrgs ended with fetchAllowed false and nothing shown,
        // which is what a failed fetch leaves; after a collapse fetchAllowed is true, so nothing
        // happens.
        if (!fetchAllowed && orgList == null) {
            refresh(true);
        }
    }

    @Override
    public void checkIsSpaceUser() {
        // A network error is shown as not being a space user.
        LinkSpaceIsSpaceUserRequest request = new LinkSpaceIsSpaceUserRequest(new Response.Callback2<Boolean>() {

            @Override
            protected void onError(NetworkException error) {
                view.showSpaceUserState(false);

            }

            @Override
            protected void onSuccess(Boolean result) {
                view.showSpaceUserState(result);
            }
        });
        NetworkManager.getInstance().submitRequest(request);

    }

    @Override
    public void refresh(boolean fetch) {
        fetchAllowed = fetch;
        loadOrgs();
    }

    private void loadOrgs() {
        orgList = null;
        // Collapse path: the view's list is cleared and the flip makes the next call expand again.
        if (!fetchAllowed) {
            view.showOrgs(null, false);
            fetchAllowed = !fetchAllowed;
            return;
        }
        if (cachedOrgList != null) {
            this.orgList = cachedOrgList;
            view.showLoading(false, false, "");
            view.showOrgs(orgList, true);
        }
        //判断缓存过期时间
        boolean overTime = isOrgCacheExpired();
        // The cache is still fresh, so no request is sent, and the flip makes the next
        // startRefresh collapse.
        if (!overTime) {
            fetchAllowed = !fetchAllowed;
            return;
        }
        if (cachedOrgList == null) {
            //显示loading
            view.showLoading(true, true, AppHelper.getString3(R.string.contact_myorgs_list_loading_title));
        }
        GetPersonOrgsRequest serialNumberRequest = new GetPersonOrgsRequest(new Response.Callback2<List<OrgInfo2>>() {
            @Override
            protected void onError(NetworkException error) {
                // On error the loading view shows the error text, fetchAllowed becomes false and
                // orgList stays null, so refreshIfNeeded will retry.
                view.showLoading(true, false, context.getString(R.string.contact_myorglist_loading_error_text));
                fetchAllowed = !fetchAllowed;
            }

            @Override
            protected void onSuccess(List<OrgInfo2> result) {
                orgList = result;
                //为loading赋值
                if (cachedOrgList == null) {
                    view.showLoading(false, false, "");
                    view.showOrgs(result, true);
                }
                fetchAllowed = !fetchAllowed;
                lastLoadTime = System.currentTimeMillis();
                cachedOrgList = result;
            }
        });
        NetworkManager.getInstance().submitRequest(serialNumberRequest);
    }

    /**
     * 加载常用联系人
     */
    private List<PersonDetail> loadRecentPersons() {

        List<PersonDetail> list = null;
        // After the first call, the new recent-contact table is read directly. Before that, the
        // older recent cache is deduplicated, copied into the table and read back. The preference
        // is set last, so an exception during the copy leaves it unset and the copy runs again on
        // the next call.
        if (UserPrefs.isUseNewRecentContactTable()) {
            list = RecentContactCacheItem.getAllRecentContactPersons(true);
        } else {
            List<PersonDetail> recentTempList = Cache.getRecentPersons(true);
            recentTempList = PersonListUtils.removeDuplicates(recentTempList);

            RecentContactCacheItem.insertOrUpdateByPersons(recentTempList);

            list = RecentContactCacheItem.getAllRecentContactPersons(true);

            UserPrefs.setUseNewRecentContactTable(true);
        }
        return list;
    }

    /**
     * 获取缓存通讯录
     */
    private void loadCachedOrgs() {
        // Parses the saved JSON array into OrgInfo2 entries with id, longName, name and weights
        // (default 0). An empty string or an empty array leaves cachedOrgList null. Any exception
        // is ignored, and entries added before it are kept.
        String cache = UserPrefs.getMyOrgListCache();
        if (TextFormatUtil.isEmpty(cache)) {
            return;
        }
        try {
            JSONArray json = NBSJSONArrayInstrumentation.init(cache);
            if (json == null || json.length() <= 0) {
                return;
            }
            cachedOrgList = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.optJSONObject(i);
                OrgInfo2 org = new OrgInfo2();
                org.setId(obj.optString("id"));
                org.setLongName(obj.optString("longName"));
                org.setName(obj.optString("name"));
                org.setWeights(obj.optInt("weights", 0));
                cachedOrgList.add(org);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 根据时间阈值，决定是否需要刷新列表
     */
    private boolean isOrgCacheExpired() {
        // Expired when no fetch has succeeded in this process, when no cache exists, or when more
        // than 20000 ms have passed. Example: loaded at 100000 and checked at 115000 gives 15000,
        // so not expired; checked at 121000 gives 21000, so expired.
        long lastTime = lastLoadTime;
        if (lastTime <= 0 || cachedOrgList == null) {
            return true;
        }
        if ((System.currentTimeMillis() - lastTime) > (20 * 1000)) {
            return true;
        }
        return false;
    }
}
