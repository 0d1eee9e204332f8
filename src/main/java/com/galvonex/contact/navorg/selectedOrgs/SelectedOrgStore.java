/*
 * Keeps a singleton list of selected ids with a cascading select. Selecting an id also selects,
 * recursively, every child found for it in OrgResponseCache. deselect removes just the one id and
 * leaves any cascading to OrgResponseCache.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;

import java.util.ArrayList;
import java.util.List;

public class SelectedOrgStore {

    private static SelectedOrgStore instance;
    private static List<String> selectedIds;

    private SelectedOrgStore() {
    }

    public static SelectedOrgStore getInstance() {
        if (instance == null) {
            instance = new SelectedOrgStore();
            selectedIds = new ArrayList<>();
        }
        return instance;
    }

    public void clear() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    public boolean isSelected(String id) {
        if (TextUtils.isEmpty(id) || selectedIds == null || selectedIds.isEmpty()) {
            return false;
        }
        // Linear scan with TextUtils.equals, so each lookup costs O(n) in the number of selected
        // ids.
        for (int i = 0; i < selectedIds.size(); i++) {
            if (TextUtils.equals(id, selectedIds.get(i))) {
                return true;
            }
        }
        return false;
    }


    public void select(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The contains check keeps ids unique, which lets deselect remove an id with a single
        // remove call.
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }

        // Runs even when the id was already present, so re-selecting also picks up children cached
        // since the first select.
        selectChildrenOf(id);
    }

    public boolean deselect(String id) {
        if (TextUtils.isEmpty(id) || selectedIds == null || selectedIds.isEmpty()) {
            return false;
        }

        // Returns whether the id was present.
        return selectedIds.remove(id);

    }

    private void selectChildrenOf(String parentId) {
        if (TextUtils.isEmpty(parentId)) {
            return;
        }

        OrgPeronsResponse resp = OrgResponseCache.getInstance().get(parentId);
        if (resp == null) {
            return;
        }

        if (resp.children == null || resp.children.isEmpty()) {
            return;
        }

        for (int i = 0; i < resp.children.size(); i++) {
            // Recursing through select walks the whole cached subtree below parentId.
            getInstance().select(resp.children.get(i).id);
        }

    }
}
