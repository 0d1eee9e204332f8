/*
 * Loads every member of an org unit from the server and sorts them into letter sections, with
 * selected members pinned at the top. It also filters the loaded list locally by keyword.
 * attachView must run first, since both the load callback and filter write to the view.
 * setSelectedIds and setExcludeSelected must be called before loadPersons, because their values
 * are read only while a result is sorted. The persons list is refilled on each load and is what
 * filter falls back to when the keyword is empty.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.PersonListUtils;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.galvonex.domain.PersonListResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonByOrgId;

import app.contact.callback.PersonListCallback;
import app.contact.ui.GroupSettingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeptGroupCommonPersonsPresenter implements GroupSettingView {
    /**
     * 成员列表
     */
    private List<PersonDetail> persons = new ArrayList<>();
    /**
     * Rebuilt on every non-empty filter to hold the latest search result.
     */
    List<PersonDetail> filteredPersons = null;


    private Context context;
    /**
     * 已选成员Id
     */
    private List<String> selectedIds;
    /**
     * 为true时不显示已选成员
     */
    private boolean selectedOnly = false;
    private PersonListCallback view;

    public DeptGroupCommonPersonsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void filter(String keyword) {
        // An empty keyword restores the full loaded list and its section letters.
        if (StringHelper.isEmpty(keyword)) {
            view.setPersons(persons);
            view.setSortLetters(PersonListUtils.getSortLetters(persons));
        } else {
            searchLocal(keyword);
        }
    }

    @Override
    public void setExcludeSelected(boolean selectedOnly) {
        this.selectedOnly = selectedOnly;
    }

    @Override
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }


    @Override
    public void attachView(PersonListCallback view) {
        this.view = view;
    }

    @Override
    public void loadPersons(String orgId) {
        loadFromServer(orgId);
    }

    /**
     * 本地搜索
     */
    private void searchLocal(String keywords) {
        // Before any load finishes there is nothing to search, and the view keeps showing what it
        // had.
        if (persons == null || persons.size() <= 0) {
            return;
        }
        filteredPersons = new ArrayList<PersonDetail>();
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail p = persons.get(i);
            if (!StringHelper.isEmpty(p.name)) {
                // Matching is a case-sensitive substring test on name, then default phone, then
                // pinyin. continue stops after the first hit, so each person is added once.
                // Keyword "zh" matches pinyin "zhangsan" but not "Zhangsan".
                if (p.name.contains(keywords)) {
                    filteredPersons.add(p);
                    continue;
                }
            }
            if (!StringHelper.isEmpty(p.defaultPhone)) {
                if (p.defaultPhone.contains(keywords)) {
                    filteredPersons.add(p);
                    continue;
                }
            }
            if (!StringHelper.isEmpty(p.pinyin)) {
                if (p.pinyin.contains(keywords)) {
                    filteredPersons.add(p);
                }
            }
        }

        view.setPersons(filteredPersons);
        view.setSortLetters(PersonListUtils.getSortLetters(filteredPersons));
    }

    /**
     * 从服务获取数据
     */
    private void loadFromServer(String deptId) {
        if (StringHelper.isEmpty(deptId)) {
            return;
        }

        GetPersonByOrgId request = new GetPersonByOrgId(new Response.Callback2<PersonListResult>() {
            @Override
            protected void onSuccess(PersonListResult personListResult) {
                if (personListResult != null && personListResult.getPersonsList() != null) {
                    sortAndMark(personListResult.getPersonsList());
                    if (persons != null) {
                        view.setPersons(persons);
                        view.setSortLetters(PersonListUtils.getSortLetters(persons));
                    }

                }
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showShortToast(context, error.getErrorMessage());

            }
        });
        // The count is fixed at -1 here, unlike loadMembers in DeptGroupDetailPresenter, which
        // passes a caller-supplied count.
        request.setCount(-1);
        request.setOrgId(deptId);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * 数据排序
     */
    private void sortAndMark(List<PersonDetail> personDetails) {
        // persons is cleared and refilled in place rather than replaced with a new list.
        if (persons != null && persons.size() > 0) {
            persons.clear();
        }
        List<String> selectedPersonsIds = new ArrayList<String>();
        for (PersonDetail p : personDetails) {
            // With exclusion on, selected members are left out entirely, so the pinning steps
            // below only take effect when exclusion is off.
            if (selectedOnly && selectedIds != null) {
                if (selectedIds.contains(p.id)) {
                    continue;
                }
            }

            String letter;
            // The section letter is the uppercased first character of the pinyin, or of the name
            // converted to pinyin. Anything outside A-Z goes to "#": pinyin "wang" gives "W",
            // while pinyin "1abc" gives "#".
            if (p.pinyin != null && p.pinyin.length() > 0) {
                letter = p.pinyin.substring(0, 1).toUpperCase();
                if (letter.matches("[A-Z]")) {
                    p.sortLetter = letter;
                } else {
                    p.sortLetter = "#";
                }
            } else if (!StringHelper.isEmpty(p.name)) {
                letter = PinyinUtils.toPinyin(p.name).substring(0, 1).toUpperCase();
                if (letter.matches("[A-Z]")) {
                    p.sortLetter = letter;
                } else {
                    p.sortLetter = "#";
                }
            } else {
                p.sortLetter = "#";
            }

            // Selected members get the administratorLabel section instead of their letter and are
            // remembered for moving to the top.
            if (selectedIds != null && selectedIds.contains(p.id)) {
                // 已选成员置顶
                p.sortLetter = SelectReplyContactActivity.administratorLabel;
                selectedPersonsIds.add(p.id);
            }
            persons.add(p);
        }


        Collections.sort(persons, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail lhs, PersonDetail rhs) {
                // "#" entries sort after all others and tie with each other. The rest compare by
                // lowercased pinyin, so sortLetter matters only for the "#" check.
                if (lhs.sortLetter.equals("#") && rhs.sortLetter.equals("#")) {
                    return 0;
                } else if (rhs.sortLetter.equals("#")) {
                    return -1;
                } else if (lhs.sortLetter.equals("#")) {
                    return 1;
                }

                if (rhs == null || rhs.name == null || lhs == null || lhs.name == null) {
                    return (lhs.name == null ? 1 : 0) - (rhs.name == null ? 1 : 0);
                }

                // Missing pinyin is filled in from the name during the sort and written back onto
                // the person.
                if (StringHelper.isEmpty(lhs.pinyin)) {
                    lhs.pinyin = PinyinUtils.toPinyin(lhs.name);
                }
                if (StringHelper.isEmpty(rhs.pinyin)) {
                    rhs.pinyin = PinyinUtils.toPinyin(rhs.name);
                }
                return lhs.pinyin.toLowerCase().compareTo(
                        rhs.pinyin.toLowerCase());
            }
        });

        // 已选成员移到列表顶部
        if (selectedPersonsIds.size() > 0) {
            // Each selected person is removed and reinserted at index 0. The items before it shift
            // down by one, so the loop skips nothing, but selected people end up in the reverse of
            // their sorted order.
            for (int i = 0; i < persons.size(); i++) {
                if (selectedPersonsIds.contains(persons.get(i).id)) {
                    PersonDetail personDetail = persons.get(i);
                    persons.remove(i);
                    persons.add(0, personDetail);
                }
            }
        }

    }
}
