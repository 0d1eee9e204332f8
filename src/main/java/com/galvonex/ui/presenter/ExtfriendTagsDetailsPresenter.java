/*
 * Loads the people behind a role or an external friend tag, keeps them in one sorted list, and
 * pushes that list with a letter index to a view callback. Loads run a database query on a
 * background task (role members first go through a network call for their ids). Success handlers
 * refill the shared list, show it, then hand over any persons parked in SelectedPersonsHolder.
 * Search, tag edits and tag deletion all read or rewrite that same list, so setView must be called
 * before any load, search or edit result arrives.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.contact.callback.PersonDetailCallback;
import app.contact.ui.FriendTagView;
import e.k.a.task.TaskManager;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.PersonSortUtil;
import com.melvenix.android.util.SelectedPersonsHolder;
import com.melvenix.android.util.StringUtil;
import com.melvenix.android.util.ToastUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.galvonex.contact.role.activitys.PersonContactRolesActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeleteexttagRequest;
import com.galvonex.request.EditexttaguserRequest;
import com.galvonex.request.GetAllSignAdminRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ExtfriendTagsDetailsPresenter implements FriendTagView {
    private Context context;
    /**
     * The sorted members shown on screen: loads replace it, edits trim or replace it, and search
     * reads it.
     */
    private List<PersonDetail> persons = new ArrayList<>();
    /**
     * Dereferenced without a null check in every success path and in search, so it must be set
     * first.
     */
    private PersonDetailCallback view;
    /**
     * Read inside the background task of loadPersons; while false, the current user is dropped
     * from loaded results.
     */
    private boolean includeSelf = false;

    public ExtfriendTagsDetailsPresenter(Context context) {
        super();
        this.context = context;
    }

    /**
     * 移除配置角色
     */
    private void removeRoleMembers(List<PersonDetail> persons) {
        if (persons == null || persons.isEmpty()) {
            return;
        }
        // Two static selections from the role screens: a non-empty role-groups list takes
        // precedence, otherwise the contact-roles list is used, and if both are null or empty
        // nothing is removed.
        List<String> configRoleIds = RoleGroupsMainActivity.selectedOids;
        List<String> configRoleIds1 = PersonContactRolesActivity.selectedOids;
        if ((configRoleIds != null && !configRoleIds.isEmpty())) {
            configRoleIds1 = configRoleIds;
        } else if (configRoleIds1 == null || configRoleIds1.isEmpty()) {
            return;
        }

        if (configRoleIds1 != null && !configRoleIds1.isEmpty()) {
            // Walks backwards so remove(i) never shifts an unvisited index; for [a, b, c] with b
            // and c matching, index 2 then index 1 go, leaving [a].
            for (int i = persons.size() - 1; i >= 0; i--) {
                PersonDetail pd = persons.get(i);
                // People with an empty oid are always kept.
                if (TextUtils.isEmpty(pd.oid) || !configRoleIds1.contains(pd.oid)) {
                    continue;
                }
                persons.remove(i);
            }
        }
    }

    private void removeCurrentUser(List<PersonDetail> persons) {
        if (persons == null || persons.isEmpty()) {
            return;
        }

        // Only the first matching entry is removed; a forward loop is fine here because it stops
        // right after the removal.
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail pd = persons.get(i);
            if (!Me.get().isCurrentMe(pd.id)) {
                continue;
            }
            persons.remove(i);
            break;
        }
    }

    /**
     * The anonymous callback's own persons field shadows the presenter's list, so the presenter
     * list is reached through the qualified this; doInBackground fills the local one and onSuccess
     * copies it over.
     */
    private void loadPersons(final List<String> roleIds) {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PersonDetail> persons;

            @Override
            public void doInBackground(Object parameter) throws AbsException {
                // Queried with the flag false, whereas loadExtUsers passes true.
                persons = PersonDao.getInstance().queryPersons(roleIds, false);
                if (!includeSelf) {
                    removeCurrentUser(persons);
                }
                // Role filtering runs after the self-removal, on the same list.
                removeRoleMembers(persons);
            }

            @Override
            public void onSuccess(Object parameter) {
                // An empty result leaves the previous list and display untouched; only the
                // selected-person handoff still runs.
                if (persons != null && !persons.isEmpty()) {
                    if(null == ExtfriendTagsDetailsPresenter.this.persons){
                        ExtfriendTagsDetailsPresenter.this.persons = new ArrayList<>();
                    }

                    ExtfriendTagsDetailsPresenter.this.persons.clear();
                    // Sorted with "A" as the default letter, and the index is built from this same
                    // sorted list so index entries line up with the shown rows.
                    ExtfriendTagsDetailsPresenter.this.persons.addAll(PersonSortUtil.sortWithDefaultLetter(persons, "A"));
                    view.showPersons(ExtfriendTagsDetailsPresenter.this.persons);
                    view.showIndex(PersonSortUtil.buildIndex(ExtfriendTagsDetailsPresenter.this.persons));
                    refreshFromCache();
                } else {
                    refreshFromCache();
                }
            }

            @Override
            public void onError(Object parameter, AbsException e) {

            }
        });
    }

    /**
     * A one-shot handoff: copies whatever the holder has into a fresh list for the view, then
     * clears the holder, so a second call shows nothing new.
     */
    private void refreshFromCache() {
        List<PersonDetail> list = new ArrayList<>();
        if ((List<PersonDetail>) SelectedPersonsHolder.getInstance().getPersons() != null) {
            list.addAll((List<PersonDetail>) SelectedPersonsHolder.getInstance().getPersons());
            view.showSelectedPersons(list);
        }
        SelectedPersonsHolder.getInstance().clear();
    }

    @Override
    public void search(String searchText) {
        // An empty query restores the full list and rebuilds its index instead of filtering.
        if (StringHelper.isEmpty(searchText)) {
            view.showPersons(persons);
            view.showIndex(PersonSortUtil.buildIndex(persons));
        } else {
            filterPersons(searchText);
        }
    }

    @Override
    public void setIncludeSelf(boolean includeSelf) {
        this.includeSelf = includeSelf;
    }

    @Override
    public boolean containsAllPersons(List<PersonDetail> newPersons, List<PersonDetail> allPersons) {
        // An empty newPersons returns false rather than counting as trivially contained.
        if (newPersons == null || newPersons.isEmpty() || allPersons == null || allPersons.isEmpty()) {
            return false;
        }
        // Quick rejection before the quadratic scan.
        if (allPersons.size() < newPersons.size()) {
            return false;
        }

        // Duplicates in newPersons each count; [x, x] checked against [x, y] gives count 2, equal
        // to the size, so the result is true.
        int count = 0;
        for (int i = 0; i < newPersons.size(); i++) {
            PersonDetail person = newPersons.get(i);
            if (containsPerson(person, allPersons)) {
                count++;
            }
        }

        if (count == newPersons.size()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean containsPerson(PersonDetail newPerson, List<PersonDetail> allPersons) {
        if (newPerson == null || allPersons == null) {
            return false;
        }
        for (int i = 0; i < allPersons.size(); i++) {
            // Matching is by id only; newPerson.id must be non-null or this throws.
            if (newPerson.id.equals(allPersons.get(i).id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadRoleMembers(String roleId) {
        // A blank role id sends no request and leaves the view as it is.
        if (StringUtil.isBlank(roleId)) {
            return;
        }
        GetAllSignAdminRequest request = new GetAllSignAdminRequest(new Response.Callback2<List<String>>() {

            @Override
            protected void onError(NetworkException error) {
                ToastUtil.show(context, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<String> memberIds) {
                // Ids go to loadPersons, whose success also refreshes the handoff; with no ids
                // only the handoff runs.
                if (memberIds != null && memberIds.size() > 0) {
                    loadPersons(memberIds);
                } else {
                    refreshFromCache();
                }
            }

        });
        request.setRoleId(roleId);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void loadExtUsers(final ExtFriendTagInfo tagInfo) {
        // Returns before any task, so the holder is not refreshed on this path.
        if (tagInfo == null || tagInfo.getExtUsers() == null || tagInfo.getExtUsers().isEmpty()) {
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PersonDetail> persons;

            @Override
            public void doInBackground(Object parameter) throws AbsException {
                persons = PersonDao.getInstance().queryPersons(tagInfo.getExtUsers(), true);
            }

            @Override
            public void onSuccess(Object parameter) {
                // Unlike loadPersons, an empty result skips the handoff as well.
                if (persons != null && !persons.isEmpty()) {
                    if(null == ExtfriendTagsDetailsPresenter.this.persons){
                        ExtfriendTagsDetailsPresenter.this.persons = new ArrayList<>();
                    }

                    ExtfriendTagsDetailsPresenter.this.persons.clear();
                    ExtfriendTagsDetailsPresenter.this.persons.addAll(PersonSortUtil.sortWithDefaultLetter(persons, "A"));
                    view.showPersons(ExtfriendTagsDetailsPresenter.this.persons);
                    view.showIndex(PersonSortUtil.buildIndex(ExtfriendTagsDetailsPresenter.this.persons));
                    refreshFromCache();
                }
            }

            @Override
            public void onError(Object parameter, AbsException e) {

            }
        });
    }

    @Override
    public void setView(PersonDetailCallback view) {
        this.view = view;
    }

    /**
     * The context must be an Activity, since success casts it and finishes the screen; a failure
     * only shows a toast.
     */
    @Override
    public void deleteTag(String tagName) {
        DeleteexttagRequest request = new DeleteexttagRequest(new Response.Callback2<Void>() {

            @Override
            protected void onError(NetworkException error) {
                ToastUtil.show(context, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                ((Activity) context).finish();
            }
        });
        request.setTagName(tagName);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Sends only the non-blank ids as either the add list or the delete list, and on success
     * updates the cached list locally rather than reloading it.
     */
    @Override
    public void editTagUsers(final String tagName, final List<PersonDetail> persons, final boolean remove) {
        if (persons == null || persons.isEmpty()) {
            return;
        }
        EditexttaguserRequest request = new EditexttaguserRequest(new Response.Callback2<Void>() {

            @Override
            protected void onSuccess(Void result) {
                // Removal drops the single cached entry whose id equals that of the first person
                // passed; adding replaces the whole cache with the passed list.
                if (remove) {
                    for (int i = 0; i < ExtfriendTagsDetailsPresenter.this.persons.size(); i++) {
                        if (ExtfriendTagsDetailsPresenter.this.persons.get(i).id.equals(persons.get(0).id)) {
                            ExtfriendTagsDetailsPresenter.this.persons.remove(i);
                            break;
                        }
                    }
                } else {
                    ExtfriendTagsDetailsPresenter.this.persons.clear();
                    ExtfriendTagsDetailsPresenter.this.persons.addAll(persons);
                }
                // The displayed list is re-sorted by sortPersons, and the index comes from the
                // cached list.
                view.showPersons(PersonSortUtil.sortPersons(ExtfriendTagsDetailsPresenter.this.persons));
                view.showIndex(PersonSortUtil.buildIndex(ExtfriendTagsDetailsPresenter.this.persons));
            }

            @Override
            protected void onError(NetworkException error) {
            }

        });
        request.setTagName(tagName);
        // Blank ids are skipped; removing [p1, p2 with blank id] sends a delete list of just p1's
        // id.
        JSONArray ids = new JSONArray();
        for (int i = 0; i < persons.size(); i++) {
            if (StringUtil.isBlank(persons.get(i).id)) {
                continue;
            }
            ids.put(persons.get(i).id);
        }
        // Exactly one of the two id lists is set per request, the other is null.
        if (remove) {
            request.setAddPersonIds(null);
            request.setDelPersonIds(ids);
        } else {
            request.setAddPersonIds(ids);
            request.setDelPersonIds(null);
        }
        NetworkManager.getInstance().submitRequest(request);
    }

    private void filterPersons(String searchText) {
        // An empty cache returns without touching the view, so the previous display stays.
        if (persons == null || persons.size() <= 0)
            return;

        List<PersonDetail> list = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail p = persons.get(i);
            // Name, then phone, then pinyin are tried, so each person is added at most once;
            // matching is a case-sensitive substring check, and results keep the cached order with
            // an index rebuilt from them.
            if (!StringHelper.isEmpty(p.name) && p.name.contains(searchText)) {
                list.add(p);
            } else if (!StringHelper.isEmpty(p.defaultPhone) && p.defaultPhone.contains(searchText)) {
                list.add(p);
            } else if (!StringHelper.isEmpty(p.pinyin) && p.pinyin.contains(searchText)) {
                list.add(p);
            }
        }
        view.showPersons(list);
        view.showIndex(PersonSortUtil.buildIndex(list));
    }
}
