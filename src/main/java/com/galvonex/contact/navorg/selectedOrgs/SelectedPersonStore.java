package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the persons picked while browsing the org tree, so that OrgResponseCache can tell whether
 * an org is fully selected; cleared with the other stores by SelectedOrgHelper.clearAll.
 */
public class SelectedPersonStore {

    private static SelectedPersonStore instance;
    private final List<PersonDetail> selectedPersons = new ArrayList<>();

    private SelectedPersonStore() {
    }

    public static synchronized SelectedPersonStore getInstance() {
        if (instance == null) {
            instance = new SelectedPersonStore();
        }
        return instance;
    }

    public void save(List<PersonDetail> persons) {
        selectedPersons.clear();
        if (persons != null) {
            selectedPersons.addAll(persons);
        }
    }

    public List<PersonDetail> getSelectedPersons() {
        return new ArrayList<>(selectedPersons);
    }

    public void clear() {
        selectedPersons.clear();
    }
}
