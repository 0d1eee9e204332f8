/*
 * Backs a department group detail screen: it creates and deletes the group for an org unit, loads
 * the group's admins and fetches the unit's members, reporting to the attached
 * PersonSelectCallback. Admin loading has two steps. loadGroupAdmins fetches the admin ids from
 * the server and passes them to loadAdmins, which reads those people from the local person cache
 * in the background. attachView must be called before these methods. deleteGroup needs the context
 * to be an Activity because it finishes it.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupAdminInfo;
import com.galvonex.domain.PersonListResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeptCreateGroupRequest;
import com.galvonex.request.DeptDeleteGroup;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetPersonByOrgId;

import app.contact.callback.PersonSelectCallback;
import app.contact.ui.PersonDetailView;
import e.k.a.task.TaskManager;

import java.util.List;

import org.json.JSONArray;

public class DeptGroupDetailPresenter implements PersonDetailView {
    private Context context;

    public DeptGroupDetailPresenter(Context context) {
        this.context = context;
    }

    private PersonSelectCallback view;

    @Override
    public void attachView(PersonSelectCallback view) {
        this.view = view;
    }

    @Override
    public void loadAdmins(final List<String> ids) {
        // Null or empty id lists are ignored and the view is left as is.
        if (ids == null || ids.isEmpty()) {
            return;
        }

        TaskManager.<Object>execute(null, new TaskManager.TaskCallback<Object>() {
            // Held on the task callback so the background lookup can hand its result to onSuccess.
            private List<PersonDetail> persons;

            @Override
            public void doInBackground(Object bean) throws AbsException {
                // The lookup runs through TaskManager; errors are ignored, leaving the view
                // unchanged.
                persons = PersonCacheDao2.getInstance().getByPersonIds(ids, false);
            }

            @Override
            public void onSuccess(Object bean) {
                if (persons != null) {
                    view.showPersons(persons);
                }
            }

            @Override
            public void onError(Object bean, AbsException e) {

            }
        });
    }

    @Override
    public void createGroup(final String deptId, String deptName, String deptOid, List<PersonDetail> selectd) {
        // Creating a group needs at least one selected admin; otherwise nothing is sent.
        if (selectd == null || selectd.isEmpty()) {
            return;
        }
        DeptCreateGroupRequest request = new DeptCreateGroupRequest(new Response.Callback2<String>() {

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showShortToast(context, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(String s) {
                ToastUtils2.showCustomToast(context, "", context.getString(R.string.deptgroup_create_success));
                // After a successful create, the create action is disabled in the view.
                view.setCreateEnabled(false);
            }
        });
        request.setOrgId(deptId);
        request.setOrgName(deptName);
        JSONArray jsonArray = new JSONArray();
        // Every selected id goes into the admin array. setoId is called once for each selected
        // person with a non-empty oid, in list order.
        for (int i = 0; i < selectd.size(); i++) {
            jsonArray.put(selectd.get(i).id);
            if (!StringHelper.isEmpty(selectd.get(i).oid)) {
                request.setoId(selectd.get(i).oid);
            }
        }
        request.setAdminPersonIds(jsonArray);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void loadGroupAdmins(String deptId) {
        GetGroupIdRequest request = new GetGroupIdRequest(new Response.Callback2<GroupAdminInfo>() {
            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showShortToast(context, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(GroupAdminInfo groupAdminInfo) {
                // Only a non-empty admin id list triggers the cache lookup.
                if (groupAdminInfo != null && groupAdminInfo.getAdminIds() != null && !groupAdminInfo.getAdminIds().isEmpty()) {
                    loadAdmins(groupAdminInfo.getAdminIds());
                }
            }
        });
        request.setOrgId(deptId);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void deleteGroup(String deptId) {
        DeptDeleteGroup request = new DeptDeleteGroup(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showShortToast(context, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void aVoid) {
                // On success RESULT_OK goes back to the caller and this screen finishes, so the
                // context must be an Activity.
                ToastUtils2.showShortToast(context, context.getString(R.string.deptgroup_delete_success));
                Intent intent = new Intent();
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        });
        request.setOrgId(deptId);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void loadMembers(String orgId, int count) {
        GetPersonByOrgId request = new GetPersonByOrgId(new Response.Callback2<PersonListResult>() {
            @Override
            protected void onSuccess(PersonListResult personListResult) {
                if (personListResult != null && personListResult.getPersonsList() != null) {
                    // Members are appended rather than replaced, so repeated calls add to what the
                    // view already holds, and the server's total is passed on each time.
                    view.appendPersons(personListResult.getPersonsList());
                    view.setTotalCount(personListResult.getTotal());
                }
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showShortToast(context, error.getErrorMessage());
            }
        });
        request.setOrgId(orgId);
        request.setCount(count);
        NetworkManager.getInstance().submitRequest(request);
    }
}
