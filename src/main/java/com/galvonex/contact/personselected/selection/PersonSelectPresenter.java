/*
 * Builds the person-selection lists: start() resets the working lists, then loadData runs one
 * background task that gathers preselected people, special-identity people and the candidate list
 * for the current group key, and delivers them to the view on success. The setters must all be
 * called before start(), because the background task reads provider, ownerId, extraPersons,
 * extraPersonIds and the exclusion flags directly from the fields. Candidates are never removed by
 * filtering; matching entries are kept and have their isShowInSelectViewBottm flag cleared
 * instead. The context is cast to Activity when the loading dialog is shown.
 */
package com.galvonex.contact.personselected.selection;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.PersonListUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.forward.PersonResultView;
import com.galvonex.contact.personselected.source.PersonSourceFactory;
import com.galvonex.utils.PersonDedupUtils;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Presenter that manages selecting contacts/groups workflow.
 */
public class PersonSelectPresenter {
    /**
     * Filled during the background load and later passed to view.showResult; it is also the set
     * checked against when candidates are flagged as already chosen.
     */
    private List<PersonDetail> preselectedPersons = null;//预选人员：外部传入 + bottom + 内部数据
    private PersonSourceFactory provider;
    private PersonResultView view;

    private List<PersonDetail> resultPersons;
    private List<PersonDetail> allCachedPersons;
    private List<PersonDetail> groupBPersons;
    private List<PersonDetail> groupAPersons;
    //外部传入的人
    private List<PersonDetail> extraPersons;
    //根据外部传入的id 查询出来的bottom人
    private List<String> extraPersonIds;

    //如果外部传入了此bean,可以标记为 true
    private boolean hasExtraPersons;

    /**
     * Only the "*" bucket is ever created or filled in this class; loadData adds the
     * special-identity persons to it.
     */
    private TreeMap<String, List<PersonDetail>> personGroups;
    /**
     * Chooses the load branch: "A" and "B" each dedupe and sort their own list, and any other
     * value leaves the candidate list null unless fetchAll is set.
     */
    private String groupKey = "A";
    private String ownerId;
    private boolean excludePreselected = false;
    private boolean excludeGivenIds = false;
    /**
     * When true, the loaded list is used exactly as the source returns it, with no dedupe or group
     * sort, whatever the group key.
     */
    private boolean fetchAll = false;
    private ArrayList<String> excludeIdList;
    private Context context;

    /**
     * The context must be an Activity, because loadData casts it when it shows the loading dialog.
     */
    public PersonSelectPresenter(Context context, String groupKey,
                                 boolean excludePreselected, boolean excludeGivenIds, ArrayList<String> excludeList) {
        this.context = context;
        this.groupKey = groupKey;
        this.excludePreselected = excludePreselected;
        this.excludeGivenIds = excludeGivenIds;
        this.excludeIdList = excludeList;
    }

    public void setFetchAll(boolean fetchAll) {
        this.fetchAll = fetchAll;
    }

    public void setView(PersonResultView view) {
        this.view = view;
    }

    public void setExtraPersonIds(List<String> list) {
        this.extraPersonIds = list;
    }

    /**
     * initLists must run first: loadData writes into the "*" bucket and into resultPersons, which
     * initLists creates.
     */
    public void start() {
        initLists();
        loadData();
    }

    private void loadData() {
        LoadingDialogManager.getInstance().showLoading((Activity) context, "", true, true);
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PersonDetail> matchedPersons;

            @Override
            public void doInBackground(Object obj) throws AbsException {
                // Replaces the empty list made by initLists; if the cache returns null, the list
                // stays null unless extra persons or ids below supply entries.
                preselectedPersons = Cache.getGroupMembers(ownerId);
                //额外的数据
                if (extraPersons != null && extraPersons.size() > 0) {
                    if (preselectedPersons == null) {
                        preselectedPersons = new ArrayList<PersonDetail>();
                    }
                    preselectedPersons.addAll(extraPersons);
                }
                //额外的id寻人
                if (extraPersonIds != null && extraPersonIds.size() > 0) {
                    List<PersonDetail> personDetails = PersonCacheDao2.getInstance().getByIdList(extraPersonIds);
                    if (personDetails != null && personDetails.size() > 0) {
                        // This is the only place the flag is set, and the class never resets it,
                        // so after one successful id lookup, preselected people are flagged out on
                        // every later load.
                        hasExtraPersons = true;
                        if (preselectedPersons == null) {
                            preselectedPersons = new ArrayList<PersonDetail>();
                        }
                        preselectedPersons.addAll(personDetails);
                    }
                }
                allCachedPersons = Cache.loadSpecialIdentityPersons();
                if (allCachedPersons != null && allCachedPersons.size() > 0) {
                    // Relies on initLists having put the "*" key; calling loadData without it
                    // would fail on the null bucket.
                    personGroups.get("*").addAll(allCachedPersons);
                }

                if (fetchAll) {
                    groupAPersons = provider.getSource().load(groupKey);
                    matchedPersons = groupAPersons;
                } else if ("A".equals(groupKey)) {
                    //获取A组数据
                    groupAPersons = provider.getSource().load(groupKey);
                    groupAPersons = PersonDedupUtils.removeDuplicates(groupAPersons);
                    if (groupAPersons != null) {
                        // If the dedupe returns null, matchedPersons stays null and filterExcluded
                        // passes null through.
                        matchedPersons = PersonListUtils.sortPersonsByGroup(groupAPersons, groupKey);
                    }
                } else if ("B".equals(groupKey)) {
                    //获取B组数据
                    groupBPersons = provider.getSource().load(groupKey);
                    groupBPersons = PersonDedupUtils.removeDuplicates(groupBPersons);
                    // An empty B list is not sorted, so matchedPersons stays null; a null sort
                    // result is turned into an empty list so the view still receives a list.
                    if (groupBPersons != null && groupBPersons.size() > 0) {
                        matchedPersons = PersonListUtils.sortPersonsByGroup(groupBPersons, groupKey);
                        if (matchedPersons == null) {
                            matchedPersons = new ArrayList<PersonDetail>();
                        }
                    }
                }
                // Runs after preselectedPersons is complete, because that list is what decides
                // which candidates are flagged.
                matchedPersons = filterExcluded(matchedPersons);
            }

            @Override
            public void onSuccess(Object obj) {
                // If the screen is already finishing, the view is not touched and the loading
                // dialog is left as it is.
                if (MessageTextUtils.isContextFinishing(context)) {
                    return;
                }
                if (view != null && matchedPersons != null) {
                    // Appends rather than replaces, so resultPersons only starts from empty
                    // because initLists runs before each load.
                    resultPersons.addAll(matchedPersons);
                    view.showRecent(resultPersons);
                } else if (view != null) {
                    view.showRecent(matchedPersons);
                }
                view.showResult(preselectedPersons);
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onError(Object obj, AbsException abs) {
                // The error path only closes the dialog; the view gets no lists.
                if (MessageTextUtils.isContextFinishing(context)) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    private void initLists() {
        resultPersons = new ArrayList<PersonDetail>();
        allCachedPersons = new ArrayList<PersonDetail>();
        groupBPersons = new ArrayList<PersonDetail>();
        groupAPersons = new ArrayList<PersonDetail>();
        preselectedPersons = new ArrayList<PersonDetail>();
        personGroups = new TreeMap<String, List<PersonDetail>>();
        // The "*" bucket must exist before the background task adds to it.
        personGroups.put("*", new ArrayList<PersonDetail>());
    }

    public void setExtraPersons(List<PersonDetail> extraPersons) {
        // Copies the caller's list, so later changes to it do not reach the presenter; a null
        // argument gives an empty list.
        this.extraPersons = new ArrayList<>();
        if (extraPersons != null) {
            this.extraPersons.addAll(extraPersons);
        }
    }

    public void setProvider(final PersonSourceFactory provider) {
        this.provider = provider;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Returns null for a null or empty input; otherwise returns a shallow copy whose elements are
     * the same PersonDetail objects, so clearing the flag also changes the objects held in the
     * source lists.
     */
    private List<PersonDetail> filterExcluded(List<PersonDetail> matchedPersons) {
        List<PersonDetail> personDetails = null;
        if (matchedPersons != null && matchedPersons.size() > 0) {
            if (matchedPersons.size() > 0) {
                personDetails = new ArrayList<PersonDetail>();
                personDetails.addAll(matchedPersons);
                //==下面是过滤逻辑==//

                //去除已选
                if (excludePreselected || hasExtraPersons) {
                    if (preselectedPersons != null && preselectedPersons.size() > 0) {
                        for (int i = 0; i < personDetails.size(); i++) {
                            // Matching uses List.contains, so it depends on PersonDetail equality,
                            // not on comparing ids.
                            if (preselectedPersons.contains(personDetails.get(i))) {
                                personDetails.get(i).isShowInSelectViewBottm = false;

                            }
                        }
                    }
                }
                //去除传入的
                if (excludeGivenIds) {
                    if (excludeIdList != null && excludeIdList.size() > 0) {
                        for (int i = 0; i < personDetails.size(); i++) {
                            // Unlike the check above, this compares by the person's id string. For
                            // example, with excludeIdList ["7"], only the candidate whose id is
                            // "7" is flagged.
                            if (excludeIdList.contains(personDetails.get(i).id)) {
                                personDetails.get(i).isShowInSelectViewBottm = false;

                            }
                        }
                    }
                }
            }
        }
        return personDetails;
    }
}
