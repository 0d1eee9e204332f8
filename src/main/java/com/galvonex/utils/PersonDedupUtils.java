package com.galvonex.utils;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drops repeated persons (same id) from a list, keeping the first of each and the order.
 */
public final class PersonDedupUtils {

    private PersonDedupUtils() {
    }

    public static List<PersonDetail> removeDuplicates(List<PersonDetail> persons) {
        if (persons == null) {
            return null;
        }
        Map<String, PersonDetail> byId = new LinkedHashMap<>();
        List<PersonDetail> noId = new ArrayList<>();
        for (PersonDetail person : persons) {
            if (person == null) {
                continue;
            }
            if (person.id == null) {
                noId.add(person);
            } else if (!byId.containsKey(person.id)) {
                byId.put(person.id, person);
            }
        }
        List<PersonDetail> result = new ArrayList<>(byId.values());
        result.addAll(noId);
        return result;
    }
}
