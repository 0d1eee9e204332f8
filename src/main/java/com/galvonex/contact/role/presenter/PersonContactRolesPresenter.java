/*
 * Drives a screen that shows role tags next to a list of persons. The setters store role ids,
 * preselected person ids and scope params, and start then shows any person list left in DataHolder
 * and picks one source for the tags: by role ids when some are set, else the company's tags. Tag
 * results come back through network callbacks and person results through an Rx lookup in the
 * person cache. All of them go to the RoleTagCallback from attachView, so it must be attached
 * before start.
 */
package com.galvonex.contact.role.presenter;

import android.content.Context;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.util.DataHolder;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.role.requests.GetRoleByRoleIdsRequest;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCompanyRoleTagRequest;
import com.galvonex.utils.RxHelper;

import app.contact.callback.RoleTagCallback;
import app.contact.ui.RecommendView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PersonContactRolesPresenter implements RecommendView {
    /**
     * Set by attachView and used by every result path below, including the network callbacks.
     */
    private RoleTagCallback view;
    private String roleIds;
    private List<String> selectedPersonIds;
    private String eId;
    private String groupId;
    private String appId;
    /**
     * Presenter-owned copy of the handed-over persons; it is refilled rather than replaced, so the
     * view always receives the same list instance.
     */
    private List<PersonDetail> persons = new ArrayList();

    private Context context;

    public PersonContactRolesPresenter(Context context) {
        this.context = context;
    }

    /**
     * Sends the whole id string as one request parameter. A non-null reply goes to
     * onRoleTagsLoaded; a failure shows a toast with the error message and leaves the view
     * unchanged.
     */
    public void loadRolesByRoleIds(String roldIdParams) {
        GetRoleByRoleIdsRequest request = new GetRoleByRoleIdsRequest(
                new Response.Callback2<List<CompanyRoleTagInfo>>() {

                    @Override
                    protected void onError(NetworkException networkException) {
                        ToastUtils2.showShortToast(context, networkException.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(List<CompanyRoleTagInfo> data) {
                        // A successful reply with null data is dropped without calling the view.
                        if (null != data) {
                            view.onRoleTagsLoaded(data);
                        }
                    }
                });
        request.setRoleIds(roldIdParams);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Result and error handling match loadRolesByRoleIds, so both sources feed the same
     * onRoleTagsLoaded callback.
     */
    public void loadCompanyRoleTags(String eId, String groupId,
                  String appId) {
        GetCompanyRoleTagRequest request = new GetCompanyRoleTagRequest(
                new Response.Callback2<List<CompanyRoleTagInfo>>() {

                    @Override
                    protected void onError(NetworkException networkException) {
                        ToastUtils2.showShortToast(context, networkException.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(List<CompanyRoleTagInfo> data) {
                        if (null != data) {
                            view.onRoleTagsLoaded(data);
                        }
                    }
                });
        request.setAppId(appId);
        request.setGroupId(groupId);
        NetworkManager.getInstance().submitRequest(request);
    }

    public void loadCachedPersons() {
        // Take the shared person list and clear it once consumed
        List<PersonDetail> details = (List<PersonDetail>) DataHolder.getInstance()
                .getData();
        // A missing or empty list is not consumed: persons keeps its old contents, DataHolder is
        // not cleared and the view is not called.
        if (details != null && details.size() > 0) {
            persons.clear();
            persons.addAll(details);
            view.onPersonsLoaded(persons);
            DataHolder.getInstance().clear();
        }
    }

    @Override
    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    @Override
    public void setSelectedPersonIds(List<String> selectedPersonIds) {
        this.selectedPersonIds = selectedPersonIds;
    }

    /**
     * These values are read only by start, and only when no role ids are set.
     */
    @Override
    public void setParams(String eId, String groupId, String appId) {
        this.eId = eId;
        this.groupId = groupId;
        this.appId = appId;
    }

    /**
     * Shows the persons handed over in DataHolder, then loads the roles: by role ids (with the
     * given persons preselected) when role ids were set, else the company's role list.
     */
    @Override
    public void start() {
        loadCachedPersons();
        // A non-empty id string wins over the scope params: company tags are not loaded, and the
        // preselected persons are fetched too. With null or empty ids, selectedPersonIds is
        // ignored.
        if (roleIds != null && !roleIds.isEmpty()) {
            loadRolesByRoleIds(roleIds);
            loadPersons(selectedPersonIds);
        } else {
            loadCompanyRoleTags(eId, groupId, appId);
        }
    }

    @Override
    public void attachView(RoleTagCallback view) {
        this.view = view;
    }

    /**
     * Looks up cached details for the given oids and passes them to onPersonsLoaded; null or empty
     * oids do nothing. During start this can be a second person delivery after the one from
     * loadCachedPersons.
     */
    public void loadPersons(final List<String> personOids) {
        if (personOids != null && !personOids.isEmpty()) {
            RxHelper.subscribe(new ObservableOnSubscribe<List<PersonDetail>>() {
                @Override
                public void subscribe(
                        ObservableEmitter<List<PersonDetail>> emitter)
                        throws Exception {
                    // Emits exactly one value, whatever getByOids returns, then completes.
                    emitter.onNext(PersonCacheDao2.getInstance().getByOids(
                            personOids));
                    emitter.onComplete();
                }
            }, new Consumer<List<PersonDetail>>() {
                @Override
                public void accept(List<PersonDetail> personDetails)
                        throws Exception {
                    view.onPersonsLoaded(personDetails);
                }
            });
        }
    }
}
