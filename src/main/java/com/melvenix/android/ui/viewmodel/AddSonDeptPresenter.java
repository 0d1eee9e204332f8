/*
 * Loads and saves an organization's hide and visibility settings through network requests, and
 * reports the results to a SearchResultView. It also converts and joins person lists that are used
 * to build those settings. Each network method returns without doing anything when a required id
 * is empty. Otherwise it answers asynchronously through its request callback, so setView must have
 * been called before a load response arrives.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.ui.appsort.SearchResultView;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.GroupAdminInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetSecretInfoRequest;
import com.galvonex.request.SaveSecretInfoRequest;

import app.medal.MessageVisibility;
import app.medal.PersonInfo2;

import java.util.ArrayList;
import java.util.List;

public class AddSonDeptPresenter implements ContactPickerView {

    private SearchResultView view;

    private Context context;

    private Activity activity;

    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise. The
     * activity is finished after a successful save.
     */
    public AddSonDeptPresenter(Context context) {

        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public void setView(SearchResultView view) {
        this.view = view;
    }

    @Override
    public void saveSecretInfo(String eid, String orgId, String orgName, String adminUserId, String hidetype, String hidePerson, String visitype, String visiPerson) {

        if (StringUtils2.isEmpty(orgId)) return;

        SaveSecretInfoRequest request = new SaveSecretInfoRequest(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException e) {

                ToastUtils2.showShortToast(context, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void data) {

                // On success the screen returns RESULT_OK with an empty intent and closes, so the
                // caller learns the save went through. On error only a toast is shown and the
                // screen stays open.
                Intent it = new Intent();
                activity.setResult(Activity.RESULT_OK, it);
                activity.finish();

            }
        });

        request.setAdminUserId(adminUserId);
        request.setEid(eid);
        request.setHidePerson(hidePerson);
        request.setOrgId(orgId);
        request.setOrgName(orgName);
        request.setVisitype(visitype);
        request.setHidetype(hidetype);
        request.setVisiPerson(visiPerson);

        NetworkManager.getInstance().submitRequest(request);

    }

    @Override
    public void loadGroupId(String orgId) {

        if (StringUtils2.isEmpty(orgId)) return;

        GetGroupIdRequest request = new GetGroupIdRequest(new Response.Callback2<GroupAdminInfo>() {
            @Override
            protected void onError(NetworkException e) {

                view.showSearchEmpty("");
            }

            @Override
            protected void onSuccess(GroupAdminInfo data) {

                if (data != null) {

                    if (!StringUtils2.isEmpty(data.getGroupId())) {

                        view.showSearchEmpty(data.getGroupId());
                    } else {
                        view.showSearchEmpty("");
                    }
                } else {
                    view.showSearchEmpty("");
                }
            }
        });

        request.setOrgId(orgId);

        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void loadSecretInfo(String eid, String orgId) {

        // Both ids are required; if either is empty, no request is made.
        if (StringUtils2.isEmpty(eid) || StringUtils2.isEmpty(orgId)) {
            return;
        }

        GetSecretInfoRequest request = new GetSecretInfoRequest(new Response.Callback2<MessageVisibility>() {
            @Override
            protected void onError(NetworkException e) {

                ToastUtils2.showShortToast(context, e.getErrorMessage());

            }

            @Override
            protected void onSuccess(MessageVisibility data) {
                // A null response updates nothing. Otherwise the hide setting, the visible setting
                // and the three flags are pushed to the view in three calls.
                if (data != null) {

                    view.showSearchPeople(data.hidetype, data.hidePerson);
                    view.showSearchGroups(data.visitype, data.visiPerson);
                    view.showSearchResult(data.isSecret, data.msgNew, data.isFeeStart);

                }
            }
        });

        request.setEid(eid);
        request.setOrgId(orgId);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public String joinPersonNames(List<PersonInfo2> names) {
        if (names == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (!StringUtils2.isEmpty(names.get(i).getName())) {
                sb.append(names.get(i).getName());
                if (i != names.size() - 1) sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public String joinPersonIds(List<PersonInfo2> ids) {
        if (ids == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i).getPersonId());
            if (i != ids.size() - 1) sb.append(",");
        }

        return sb.toString();
    }

    @Override
    public ArrayList<String> extractPersonIds(List<PersonInfo2> persons) {
        if (persons != null && persons.size() > 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0; i < persons.size(); i++) {
                ids.add(persons.get(i).getPersonId());
            }
            return ids;
        }
        return null;
    }

    @Override
    public List<PersonInfo2> convertToPersons(List<PersonDetail> persondetails) {
        List<PersonInfo2> persons = new ArrayList<>();
        if (persondetails != null && persondetails.size() > 0) {
            for (int i = 0; i < persondetails.size(); i++) {
                PersonInfo2 personInfo2 = new PersonInfo2();
                personInfo2.setName(StringUtils2.isEmpty(persondetails.get(i).name) ? persondetails.get(i).defaultPhone : persondetails.get(i).name);
                personInfo2.setPersonId(persondetails.get(i).id);
                personInfo2.setPhotoUrl(StringUtils2.isEmpty(persondetails.get(i).photoUrl) ? "" : persondetails.get(i).photoUrl);
                persons.add(personInfo2);
            }
        }

        return persons;
    }

    @Override
    public void start() {
    }

}
