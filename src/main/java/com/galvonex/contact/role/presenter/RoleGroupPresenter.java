/*
 * Presents role groups through three operations: a keyword search returning groups of roles, a
 * full load of role tag groups for the current user's eid, and a person lookup in the cache. Both
 * network paths share one shape. On success a TaskManager background step flattens the nested
 * lists, then the view gets the flat list, the original groups and an empty flag. On failure it
 * gets nulls and the empty state. The RoleGroupView from attachView receives every result, so it
 * must be attached before any load.
 */
package com.galvonex.contact.role.presenter;

import android.content.Context;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.RoleGroup;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.RoleTag;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.contact.role.requests.GetRoleTagGroupRequest;
import com.galvonex.contact.role.requests.SearchRoleTagForMobileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxHelper;

import e.k.a.task.TaskManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RoleGroupPresenter implements RoleGroupPresenterApi {
    private RoleGroupView view;
    private Context context;

    public RoleGroupPresenter(Context context) {
        this.context = context;
    }

    /**
     * Unlike loadRoleGroups, search never touches the loading indicator.
     */
    @Override
    public void searchRoles(String keyword, String appIds) {
        SearchRoleTagForMobileRequest request = new SearchRoleTagForMobileRequest(
                new Response.Callback2<List<RoleGroup>>() {
                    @Override
                    protected void onError(
                            NetworkException error) {
                        // Both lists are passed as null here, the same values the background error
                        // path sends.
                        view.showSearchResults(null, null);
                        view.showEmpty(true);
                        ToastUtils2.showShortToast(context,
                                error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(List<RoleGroup> data) {
                        onSearchResult(data);
                    }
                });
        request.setKeyWord(keyword);
        request.setAppIds(appIds);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Null or empty data stops here with only showEmpty(true); showSearchResults is not called in
     * this case.
     */
    private void onSearchResult(final List<RoleGroup> data) {
        if (data == null || data.isEmpty()) {
            view.showEmpty(true);
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // Written by doInBackground and read by onSuccess; it lives on this callback instance,
            // so each search has its own list.
            List<RoleInfo> roles = null;

            // A background failure ends like a network failure but shows no toast.
            @Override
            public void onError(Object mRawData,
                                AbsException mE) {
                view.showSearchResults(null, null);
                view.showEmpty(true);
            }

            @Override
            public void doInBackground(Object mRawData)
                    throws AbsException {
                roles = new ArrayList<>();
                // Concatenates each group's role infos in group order and skips groups whose list
                // is null. For groups holding [r1, r2], null and [r3], the result is [r1, r2, r3].
                for (int i = 0; i < data.size(); i++) {
                    RoleGroup group = data.get(i);
                    if (group.getRoleInfos() != null) {
                        roles.addAll(group.getRoleInfos());
                    }
                }
            }

            @Override
            public void onSuccess(Object mRawData) {
                // The empty flag follows the flat list, so groups that all hold no roles still
                // count as empty.
                view.showSearchResults(roles, data);
                if (roles == null || roles.isEmpty()) {
                    view.showEmpty(true);
                } else {
                    view.showEmpty(false);
                }
            }
        });
    }

    /**
     * Loading is switched on first; every failure and success path below switches it off again,
     * empty results included.
     */
    @Override
    public void loadRoleGroups(String appIds) {
        view.showLoading(true);
        GetRoleTagGroupRequest request = new GetRoleTagGroupRequest(
                new Response.Callback2<List<RoleTagGroup>>() {
                    @Override
                    protected void onError(
                            NetworkException error) {
                        view.showLoading(false);
                        view.showGroupEmpty(true);
                        ToastUtils2.showShortToast(context,
                                error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(
                            List<RoleTagGroup> data) {
                        onRoleGroups(data);
                    }
                });
        // The enterprise id comes from the current user via Me, not from a parameter.
        request.setEid(Me.get().open_eid);
        request.setAppIds(appIds);
        NetworkManager.getInstance().submitRequest(request);
    }

    private void onRoleGroups(final List<RoleTagGroup> data) {
        // Empty data skips the background step and gets null lists, loading off and the
        // group-empty state.
        if (data == null || data.isEmpty()) {
            view.showRoleGroups(null, null);
            view.showLoading(false);
            view.showGroupEmpty(true);
            return;
        }

        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // Holds the flattened tags between doInBackground and onSuccess, for this load only.
            List<RoleTag> tags = null;

            @Override
            public void onError(Object mRawData,
                                AbsException mE) {
                view.showRoleGroups(null, null);
                view.showLoading(false);
                view.showGroupEmpty(true);
            }

            @Override
            public void doInBackground(Object mRawData)
                    throws AbsException {
                tags = new ArrayList<>();
                // Same flattening as in onSearchResult: tag lists in group order, with null lists
                // skipped.
                for (int i = 0; i < data.size(); i++) {
                    RoleTagGroup group = data.get(i);
                    if (group.getTagList() != null) {
                        tags.addAll(group.getTagList());
                    }
                }
            }

            @Override
            public void onSuccess(Object mRawData) {
                // As with search, group-empty follows the flat tag list, not the number of groups.
                view.showRoleGroups(tags, data);
                view.showLoading(false);
                if (tags == null || tags.isEmpty()) {
                    view.showGroupEmpty(true);
                } else {
                    view.showGroupEmpty(false);
                }
            }
        });
    }

    @Override
    public void attachView(RoleGroupView view) {
        this.view = view;
    }

    /**
     * Looks up cached persons for the oids and hands the list to showPersons; null or empty oids
     * do nothing and the view is not called.
     */
    @Override
    public void loadPersons(final List<String> personOids) {
        if (personOids != null && !personOids.isEmpty()) {
            RxHelper.subscribe(
                    new ObservableOnSubscribe<List<PersonDetail>>() {

                        @Override
                        public void subscribe(
                                ObservableEmitter<List<PersonDetail>> emitter)
                                throws Exception {
                            emitter.onNext(
                                    PersonCacheDao2.getInstance()
                                            .getByOids(personOids));
                            emitter.onComplete();
                        }
                    }, new Consumer<List<PersonDetail>>() {
                        @Override
                        public void accept(
                                List<PersonDetail> personDetails)
                                throws Exception {
                            view.showPersons(personDetails);
                        }
                    });
        }

    }
}
