/*
 * Handles the response listing often-used public account ids. onSuccess stops early when data or
 * pubIds is missing or empty, or when the ids match those already shown in the same order.
 * Otherwise it starts one cached detail load per id, passing the id's index so
 * OftenUsedPersonCallback can restore the order. personsByIndex and matchedPersons are the shared
 * buffers those loads fill.
 */
package com.melvenix.android.ui.fragment;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.extperson.PersonDetailLoader;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import app.util2.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PublicOftenUsedRequestCallback extends Response.Callback2<JSONObject> {
    final NewMsgFragment fragment;

    PublicOftenUsedRequestCallback(NewMsgFragment fragment) {
        this.fragment = fragment;
    }

    HashMap<Integer, PersonDetail> personsByIndex = new HashMap<>();
    List<PersonDetail> matchedPersons = new ArrayList<>();

    @Override
    protected void onError(NetworkException exception) {
        Logger.info("NewMsgFragment", "requestPublicOftenUsed  exception = " + exception.getErrorMessage());
    }

    /**
     * Compares ids position by position, so the same ids in another order count as a change.
     */
    boolean isPersonListChanged(List<PersonDetail> oldList, List<PersonDetail> newList) {
        if (oldList.size() != newList.size()) {
            return true;
        }

        for (int i = 0; i < oldList.size(); i++) {
            PersonDetail old = oldList.get(i);
            PersonDetail newer = newList.get(i);
            if (!TextUtils.equals(old.id, newer.id))
                return true;
        }
        return false;
    }

    /**
     * Same check against the raw id array; optString yields each entry as text before comparing.
     */
    boolean isIdListChanged(List<PersonDetail> oldList, JSONArray array) {
        if (oldList.size() != array.length()) {
            return true;
        }

        for (int i = 0; i < oldList.size(); i++) {
            PersonDetail old = oldList.get(i);
            String newId = array.optString(i);
            if (!TextUtils.equals(old.id, newId))
                return true;
        }
        return false;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) return;

        JSONArray array = data.optJSONArray("pubIds");
        if (array == null || array.length() <= 0)
            return;

        if (!isIdListChanged(fragment.personDetails, array))
            return;

        for (int i = 0; i < array.length(); i++) {
            final String id = array.optString(i);
            // Each load gets a fresh callback sharing this object's buffers and the same array,
            // whose length tells when every load has reported.
            new PersonDetailLoader().loadPersonDetailCached(id, new OftenUsedPersonCallback(this, array), i);
        }
    }
}
