/*
 * Keeps a process-wide cache of organisation responses keyed by org id, and selection changes walk
 * this cache as a tree. Each cached response supplies its children, parent list, parent id and
 * persons. The deselect methods walk down or up that tree, removing ids from SelectedOrgStore.
 * updateParentSelection walks upward and marks an org selected once all its cached children and
 * persons are selected. A walk only reaches orgs whose responses were put here and stops at any id
 * with no cached response.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgResponseCache {

    /**
     * Lazy singleton with no synchronization. The map is created together with the instance, so it
     * exists whenever an instance method can run.
     */
    private static OrgResponseCache instance;
    private static Map<String, OrgPeronsResponse> responses;

    private OrgResponseCache() {
    }

    public static OrgResponseCache getInstance() {
        if (instance == null) {
            instance = new OrgResponseCache();
            responses = new HashMap<>();
        }
        return instance;
    }

    /**
     * Empties the cache but keeps the singleton. After this, every walk stops at its first id.
     */
    public void clear() {
        if (responses != null && !responses.isEmpty()) {
            responses.clear();
        }
    }

    public OrgPeronsResponse get(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // Returns null for an empty id or for an id that was never put.
        return responses.get(id);
    }

    /**
     * A later put for the same id replaces the earlier response.
     */
    public void put(String id, OrgPeronsResponse response) {
        responses.put(id, response);
    }

    /**
     * Removes orgId and, recursively, every ancestor reachable through the parentOrgList of cached
     * responses. Example: C is cached listing parent B, and B is cached listing parent A, so
     * deselectParents(C) deselects C, B and A. If B is not cached, B is still deselected but the
     * walk ends there.
     */
    public void deselectParents(String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        SelectedOrgStore.getInstance().deselect(orgId);
        OrgPeronsResponse resp = responses.get(orgId);
        if (resp == null) {
            return;
        }
        List<OrgInfo> parents = resp.parentOrgList;
        if (parents != null && !parents.isEmpty()) {
            for (int i = 0; i < parents.size(); i++) {
                OrgInfo parent = parents.get(i);
                if (parent != null && !TextUtils.isEmpty(parent.getId())) {
                    SelectedOrgStore.getInstance().deselect(parent.getId());
                    deselectParents(parent.getId());
                }
            }
        }
    }

    /**
     * The same walk downwards through children. It removes rootId and every descendant reachable
     * through cached responses, so no cached child stays selected under a deselected org.
     */
    public void deselectChildren(String rootId) {
        if (TextUtils.isEmpty(rootId)) {
            return;
        }
        SelectedOrgStore.getInstance().deselect(rootId);
        OrgPeronsResponse resp = responses.get(rootId);
        if (resp == null) {
            return;
        }
        List<OrgInfo> childInfos = resp.children;
        if (childInfos != null && !childInfos.isEmpty()) {
            for (int i = 0; i < childInfos.size(); i++) {
                OrgInfo childInfo = childInfos.get(i);
                if (childInfo != null && !TextUtils.isEmpty(childInfo.getId())) {
                    SelectedOrgStore.getInstance().deselect(childInfo.getId());
                    deselectChildren(childInfo.getId());
                }
            }
        }
    }

    /**
     * 子单位和人员全部选中时选中该单位，并继续向上更新
     */
    public void updateParentSelection(String id, boolean canSelectSelf) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        OrgPeronsResponse response = responses.get(id);
        if (response == null) {
            return;
        }

        // sum counts the children plus persons that must be selected, and selected counts those
        // found in the two stores.
        int sum = 0;
        int selected = 0;
        if (response.children != null && !response.children.isEmpty()) {
            sum = response.children.size();
            for (int i = 0; i < response.children.size(); i++) {
                boolean result = SelectedOrgStore.getInstance().isSelected(response.children.get(i).id);
                if (result) {
                    selected++;
                }
            }
        }

        List<OrgInfo> personInfos = response.allPersons;

        if (personInfos != null && !personInfos.isEmpty()) {
            // Persons are added to sum even when no person is selected yet. The current user is
            // subtracted from sum only inside the loop below, which runs only when the
            // selected-person list is non-empty and canSelectSelf is false.
            sum += personInfos.size();
            List<PersonDetail> selectedPersons = SelectedPersonStore.getInstance().getSelectedPersons();
            if (selectedPersons != null && !selectedPersons.isEmpty()) {
                for (int i = 0; i < personInfos.size(); i++) {
                    String personInfoId = personInfos.get(i).personId;
                    if (Me.get().isCurrentMe(personInfoId) && !canSelectSelf) {
                        sum = sum - 1;
                    }

                    boolean isSelected = false;
                    // Matches by id with a linear scan, costing persons times selected persons
                    // comparisons.
                    for (int j = 0; j < selectedPersons.size(); j++) {
                        if (TextUtils.equals(personInfoId, selectedPersons.get(j).id)) {
                            isSelected = true;
                            break;
                        }
                    }
                    if (isSelected) {
                        selected++;
                    }
                }
            }

        }

        // Example: 2 children, 1 selected, no persons gives sum 2 and selected 1, so nothing
        // changes. With both children selected, the org is selected (which also selects its cached
        // children through SelectedOrgStore.select), and the check repeats for parentId. A cached
        // response with no children and no persons gives 0 == 0 and is selected.
        if (selected == sum) {
            SelectedOrgStore.getInstance().select(id);
            updateParentSelection(response.parentId, canSelectSelf);
        }
    }
}
