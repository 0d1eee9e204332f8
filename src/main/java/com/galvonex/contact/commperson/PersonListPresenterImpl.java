/*
 * Loads persons on a background task through a loader chosen by data type, marks those already in
 * the group cache as not selectable, and hands lists to the view. After a load personList and
 * allPersons are the same list object, so removals in deleteSelected also change what an empty
 * search restores. setDataType must have been called before loadPersons, as the loader comes from
 * the factory it creates; the cache key must also be set by then.
 */
package com.galvonex.contact.commperson;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.commperson.persondatas.PersonDataLoaderFactory;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgHelper;

import java.util.ArrayList;
import java.util.List;

public class PersonListPresenterImpl implements PersonListPresenter {

    private Context context;
    private PersonListView view;
    private PersonDataLoaderFactory dataProvider;

    private String cacheKey;
    /**
     * 加载到的完整人员列表
     */
    private List<PersonDetail> allPersons;

    /**
     * 列表中要展示的数据
     */
    private List<PersonDetail> personList;

    public PersonListPresenterImpl() {

    }

    /**
     * 隐藏缓存中已经被选中的人
     */
    private void hideCachedSelected(String key) {
        // Runs inside the background task before allPersons is assigned; a null or empty key, list
        // or cache leaves every flag untouched.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (personList == null || personList.isEmpty()) {
            return;
        }
        List<PersonDetail> cachedSelected = Cache.getGroupMembers(key);
        if (cachedSelected == null || cachedSelected.isEmpty()) {
            return;
        }
        for (int i = 0; i < personList.size(); i++) {
            // Uses PersonDetail equality to find members; a cleared flag makes the screen ignore
            // taps and select-all for that row.
            if (cachedSelected.contains(personList.get(i))) {
                personList.get(i).isShowInSelectViewBottm = false;
            }
        }
    }

    @Override
    public void filter(String keyword) {
        // Before any load the view gets a null search result and shows the empty-search text.
        if (personList == null || personList.isEmpty()) {
            view.showPersons(null, true);
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            view.showPersons(allPersons, false);
        } else {
            List<PersonDetail> filterList = new ArrayList<PersonDetail>();
            for (int i = 0; i < personList.size(); i++) {
                final PersonDetail detail = personList.get(i);
                String phone = detail.defaultPhone;
                String name = detail.name;
                String pinyin = detail.pinyin;
                // Case-sensitive substring match checked on name, then phone, then pinyin; the
                // else-if chain adds each person at most once. Example: the keyword 138 matches a
                // default phone starting with 138 even when the name does not contain it.
                if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                    filterList.add(detail);
                } else if (!TextUtils.isEmpty(phone)
                        && phone.contains(keyword)) {
                    filterList.add(detail);
                } else if (!TextUtils.isEmpty(pinyin)
                        && pinyin.contains(keyword)) {
                    filterList.add(detail);
                }
            }
            view.showPersons(filterList, true);
        }
    }

    @Override
    public void loadPersons(final Object... args) {
        // The loading dialog is shown before the task starts and closed in both onSuccess and
        // onError.
        view.showLoading(true);
        e.k.a.task.TaskManager.execute(null, new e.k.a.task.TaskManager.TaskCallback<Object>() {
            @Override
            public void doInBackground(Object in) throws AbsException {
                personList = dataProvider.getLoader().load(args);
                hideCachedSelected(cacheKey);
                // Same reference, not a copy, so allPersons follows later changes to personList.
                allPersons = personList;
            }

            @Override
            public void onSuccess(Object in) {
                view.showLoading(false);
                // A null result closes the dialog but leaves the shown list unchanged.
                if (personList != null) {
                    view.showPersons(personList, false);
                }
            }

            @Override
            public void onError(Object param, AbsException e) {
                view.showLoading(false);
                // A failure is reported only as a long toast with the exception message.
                ToastUtils2.showLongToast(context, e.getMessage());
            }
        });
    }

    @Override
    public void deleteSelected(PersonEvent event) {
        if (event == null) {
            return;
        }
        final PersonDetail selected = event.person;
        if (selected == null) {
            return;
        }
        if (personList != null && !personList.isEmpty()) {
            // A removed person causes a full redisplay with isSearch false, which replaces any
            // filtered view.
            if (personList.remove(selected)) {
                view.showPersons(personList, false);
            }
        }
        // Called with the person whether or not it was in the list.
        SelectedOrgHelper.selectLongOrgs(selected);
    }

    @Override
    public void setCacheKey(String key) {
        this.cacheKey = key;
    }

    @Override
    public void setDataType(int type) {
        // Each call creates a new factory, so the type can be changed before a later load.
        dataProvider = new PersonDataLoaderFactory(type);
    }

    @Override
    public void setView(PersonListView view) {
        this.view = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

}
