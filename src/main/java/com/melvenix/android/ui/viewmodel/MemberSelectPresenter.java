/*
 * Backs a member-picking screen: start() reads the member id list from the launching intent, loads
 * the matching people off the main thread through TaskManager, sorts them by first pinyin letter
 * and hands them to the PersonDetailView. Search text filters the displayed list by name, pinyin
 * or phone, and a removal event drops one entry. An activity result with request code 11 replaces
 * the list with people left in GlobalCache. setView must be called before start, since the load,
 * search and removal paths all call view without a null check.
 */
package com.melvenix.android.ui.viewmodel;

import android.content.Context;
import android.content.Intent;

import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.appsort.PersonDetailView;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.dao.PersonCacheDao2;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Presenter for a member picker. members is the list on screen, shown again when the search text
 * is cleared; allMembers is a snapshot of the first load.
 */
public class MemberSelectPresenter implements FileSelectView {
    private Context context;
    private List<PersonDetail> members, allMembers;
    /**
     * Ids read from the intent in initMembers; it stays null when there is no intent, and then
     * loadMembers does nothing.
     */
    private List<String> memberIds;
    private PersonDetailView view;
    private Intent intent;



    public MemberSelectPresenter(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Returns a new list of the members whose name, pinyin or default phone contains str as a
     * case-sensitive substring; e.g. "li" matches pinyin "zhangli" but not the name "Li". It
     * searches members, the list on screen, so entries removed earlier are not found. It returns
     * an empty list, never null.
     */
    private List<PersonDetail> filterMembers(String str) {
        List<PersonDetail> filterMembers = new ArrayList();
        if (members != null && members.size() > 0) {
            for (PersonDetail personDetail : members) {
                if ((personDetail.name != null && personDetail.name.indexOf(str) >= 0) || ((personDetail.pinyin != null && personDetail.pinyin.indexOf(str) >= 0) || (personDetail.defaultPhone != null && personDetail.defaultPhone.indexOf(str) >= 0))) {
                    filterMembers.add(personDetail);
                }
            }
        }
        return filterMembers;
    }

    /**
     * Must run before loadMembers: it creates the two lists that the background task and onSuccess
     * add to, so calling start again also discards earlier contents.
     */
    private void initMembers() {
        if (intent != null) {
            memberIds = intent.getStringArrayListExtra("intent_secretdept_members_ids");
        }
        members = new ArrayList();
        allMembers = new ArrayList();
    }

    /**
     * Sorts list in place and returns that same list, or null when it is null or empty. Each
     * entry's sortLetter is set first: the upper-cased first character of its pinyin, or of the
     * pinyin built from its name when pinyin is blank, kept only if it is A-Z and otherwise "#". A
     * blank name also gives "#".
     */
    private List<PersonDetail> sortMembers(List<PersonDetail> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        // The entries are copied out and then added back, so a caller holding list sees the sorted
        // result.
        List<PersonDetail> localUsers = new ArrayList();
        localUsers.addAll(list);
        list.clear();
        for (PersonDetail detail : localUsers) {
            if (detail.pinyin == null || detail.pinyin.length() <= 0) {
                if (!StringUtils2.isEmpty(detail.name)) {
                    String pinyin = PinyinUtils.toPinyin(detail.name);
                    // For a name whose pinyin is "zhang" this gives "Z"; the code relies on
                    // toPinyin returning at least one character for a non-empty name.
                    pinyin = pinyin.substring(0, 1).toUpperCase();
                    if (pinyin.matches("[A-Z]")) {
                        detail.sortLetter = pinyin;
                    } else {
                        detail.sortLetter = "#";
                    }
                } else {
                    detail.sortLetter = "#";
                }
            } else {
                String sortString = detail.pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    detail.sortLetter = sortString;
                } else {
                    detail.sortLetter = "#";
                }
            }
            list.add(detail);
        }
        // Entries under "#" go after the lettered ones; the rest are ordered by pinyin
        Collections.sort(list, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail personDetail, PersonDetail personDetail2) {
                if (personDetail.sortLetter.equals("#") && personDetail2.sortLetter.equals("#")) {
                    return 0;
                }
                if (personDetail2.sortLetter.equals("#")) {
                    return -1;
                }
                if (personDetail.sortLetter.equals("#")) {
                    return 1;
                }
                if (personDetail2 == null || personDetail == null) {
                    return -1;
                }
                if (StringUtils2.isEmpty(personDetail.pinyin)) {
                    personDetail.pinyin = PinyinUtils.toPinyin(personDetail.name);
                }
                if (StringUtils2.isEmpty(personDetail2.pinyin)) {
                    personDetail2.pinyin = PinyinUtils.toPinyin(personDetail2.name);
                }
                // Lettered entries compare by their whole pinyin ignoring case, so "Li" sorts
                // before "wang". A blank pinyin is filled in from the name just above, which also
                // changes the PersonDetail itself.
                return personDetail.pinyin.toLowerCase().compareTo(personDetail2.pinyin.toLowerCase());
            }
        });
        return list;
    }

    /**
     * Does nothing for a null or empty id list, so the view gets no update then. The cache lookup
     * and sort run in doInBackground and add into members; onSuccess then shows members. A failure
     * is shown as a short toast with the exception message.
     */
    private void loadMembers(final List<String> list) {
        if (list != null && list.size() > 0) {
            TaskManager.execute(context, new TaskManager.TaskCallback<Object>() {
                List<PersonDetail> persons;

                @Override
                public void onError(Object o, AbsException absException) {
                    ToastUtils2.showShortToast(context,absException.getMessage());
                }

                @Override
                public void doInBackground(Object input) throws AbsException {
                    persons = PersonCacheDao2.getInstance().getByPersonIds(list, false);
                    if (persons != null) {
                        List<PersonDetail> sorted = sortMembers(persons);
                        if (sorted != null) {
                            members.addAll(sorted);
                        }
                    }
                }

                @Override
                public void onSuccess(Object input) {
                    if (members != null) {
                        view.showPersonDetails(members);
                        // allMembers is filled only after this first load, so it holds the initial
                        // set, not later edits.
                        allMembers.addAll(members);
                    }
                }
            });
        }
    }

    @Override
    public void onMemberRemoved(PersonEvent personEvent) {
        if (personEvent != null && !TextFormatUtil.isEmpty(personEvent.title)) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).id.equals(personEvent.title)) {
                    members.remove(i);
                    break;
                }
            }
            view.showPersonDetails(members);
        }
    }

    @Override
    public void onSearch(String str) {
        if(str.length()<=0){
            view.showPersonDetails(members);
        }
        else{
            view.showPersonDetails(filterMembers(str));

        }
    }

    @Override
    public void setView(PersonDetailView personDetailView) {
        view = personDetailView;
    }

    @Override
    public void start() {
        initMembers();
        loadMembers(memberIds);
    }



    /**
     * Only request code 11 is handled. The list taken from GlobalCache is sorted and copied into
     * members, reusing the existing list object when there is one. The cache is cleared afterwards
     * even when its value was null, so a later result cannot pick up this list again. allMembers
     * is left as it was.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        if (i == 11) {
            List<PersonDetail> list = (List) GlobalCache.getInstance().getValue();
            if (list != null) {
                if (members != null) {
                    members.clear();
                } else {
                    members = new ArrayList<>();
                }
                List<PersonDetail> sorted = sortMembers(list);
                if (sorted != null) {
                    this.members.addAll(sorted);
                }
                this.view.showPersonDetails(this.members);
            }
            GlobalCache.getInstance().setValue(null);
        }
    }


}
