/*
 * Lazily created singleton holding a static list of objects, whose only operation besides
 * getInstance is clear, called from SelectedOrgHelper.clearAll.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import java.util.ArrayList;
import java.util.List;

public class SelectedItemStore {

    private static SelectedItemStore instance;
    private static List<Object> items;

    private SelectedItemStore() {
    }

    public static SelectedItemStore getInstance() {
        if (instance == null) {
            instance = new SelectedItemStore();
            items = new ArrayList<>();
        }
        return instance;
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }
}
