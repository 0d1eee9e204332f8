/*
 * Gathers person details that load one by one for the often-used public accounts row. Each load
 * has its own instance, and all of them write into the request callback's shared personsByIndex
 * map. Once every id has an entry, the details are copied in id order and replace the fragment's
 * list only when the ids differ. Afterwards both shared collections are set to null.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.extperson.PersonDetailLoader;

import org.json.JSONArray;

class OftenUsedPersonCallback implements PersonDetailLoader.PersonDetailCallback {
    final PublicOftenUsedRequestCallback requestCallback;
    final JSONArray array;

    OftenUsedPersonCallback(PublicOftenUsedRequestCallback requestCallback, JSONArray array) {
        this.requestCallback = requestCallback;
        this.array = array;
    }

    @Override
    public void onLoaded(PersonDetail personDetail, final int index) {
        requestCallback.personsByIndex.put(index, personDetail);
        int size = requestCallback.personsByIndex.size();

        // Example: with three ids, loads may finish in the order 2, 0, 1; only the third call sees
        // size 3 and builds the list in order 0, 1, 2. A null detail still fills its slot but is
        // left out.
        if (size == array.length()) {
            for (int i = 0; i < size; i++) {
                PersonDetail origin = requestCallback.personsByIndex.get(i);
                if (origin != null)
                    requestCallback.matchedPersons.add(origin);
            }

            if (requestCallback.matchedPersons.size() > 0 && requestCallback.isPersonListChanged(requestCallback.fragment.personDetails, requestCallback.matchedPersons)) {
                requestCallback.fragment.publicOftenUsedLayout.setVisibility(View.VISIBLE);
                requestCallback.fragment.personDetails.clear();
                requestCallback.fragment.personDetails.addAll(requestCallback.matchedPersons);
                requestCallback.fragment.publicOftenUsedAdapter.notifyDataSetChanged();
            }
            requestCallback.matchedPersons = null;
            requestCallback.personsByIndex = null;
        }
    }
}
