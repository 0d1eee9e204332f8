/*
 * Gathers static entry points for organisation selection, delegating tree walks to
 * OrgResponseCache and state to the store singletons. Selecting an org adds it, along with its
 * cached descendants through SelectedOrgStore, and then re-checks its ancestors. Deselecting
 * removes it with its cached descendants and its cached ancestors, since a parent can then no
 * longer count as fully selected. clearAll empties all four stores so a new session starts without
 * earlier picks or cached responses.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;

@NBSInstrumented
public class SelectedOrgHelper {

    /**
     * 清除上一次已经选过的信息
     */
    public static void clearAll() {
        // Each clear only empties its own static collection, so the order of these calls does not
        // matter.
        SelectedItemStore.getInstance().clear();
        SelectedOrgStore.getInstance().clear();
        OrgResponseCache.getInstance().clear();
        SelectedPersonStore.getInstance().clear();
    }

    /**
     * 对每个长id里最后的单位及其上级单位取消选中
     *
     * @param person
     */
    public static void selectLongOrgs(PersonDetail person) {
        if (person == null) {
            return;
        }

        if (TextUtils.isEmpty(person.longOrgIdsStr)) {
            return;
        }
        String longOrgIdStr = person.longOrgIdsStr;
        try {
            // longOrgIdsStr must be a JSON array of strings. Each entry is a path of ids joined by
            // '!', and only its last segment is used: "A!B!C" deselects C and its cached
            // ancestors. The method only ever deselects. Malformed JSON ends in the catch, which
            // skips any remaining entries.
            JSONArray longOrgIds = NBSJSONArrayInstrumentation.init(longOrgIdStr);
            if (longOrgIds != null && longOrgIds.length() > 0) {
                for (int i = 0; i < longOrgIds.length(); i++) {
                    String longOrgId = longOrgIds.optString(i);
                    String[] longOrgIdArray = longOrgId.split("!");
                    if (longOrgIdArray != null && longOrgIdArray.length > 0) {
                        String orgId = longOrgIdArray[longOrgIdArray.length - 1];
                        deselectParents(orgId);
                    }

                }
            }

        } catch (Exception e) {
            return;
        }
    }


    /**
     * True when orgId is in the selected-org store, or when personId itself is found in that same
     * store. The selected-person store is not consulted.
     */
    public static boolean isSelected(String personId, String orgId) {
        if (SelectedOrgStore.getInstance().isSelected(orgId)) {
            return true;
        }
        boolean isPersonSelected = SelectedOrgStore.getInstance().isSelected(personId);
        if (isPersonSelected) {
            return true;
        }
        return false;
    }

    public static void setResponseSelected(OrgPeronsResponse response, boolean selected, boolean canSelectSelf) {

        if (response == null) {
            return;
        }

        String orgId = response.id;
        if (selected) {
            SelectedOrgStore.getInstance().select(orgId);
            updateParentSelection(response.parentId, canSelectSelf);
        } else {
            // deselectChildren already removes orgId itself, so the ancestor walk starts from the
            // parent id.
            deselectChildren(orgId);
            deselectParents(response.getParentId());
        }
    }

    public static void setOrgSelected(OrgInfo orgInfo, boolean selected, boolean canSelectSelf) {

        if (orgInfo == null) {
            return;
        }

        // Does the same as setResponseSelected but starts from a list OrgInfo. When that org has
        // no cached response, select adds only its id and deselectChildren removes only its id.
        String orgId = orgInfo.id;
        if (selected) {
            SelectedOrgStore.getInstance().select(orgId);
            updateParentSelection(orgInfo.parentId, canSelectSelf);
        } else {
            deselectChildren(orgId);
            deselectParents(orgInfo.getParentId());
        }
    }

    public static void deselectParents(String parentId) {
        OrgResponseCache.getInstance().deselectParents(parentId);
    }

    private static void deselectChildren(String orgId) {
        OrgResponseCache.getInstance().deselectChildren(orgId);
    }

    public static void updateParentSelection(String parentId, boolean canSelectSelf) {
        OrgResponseCache.getInstance().updateParentSelection(parentId, canSelectSelf);
    }
}
