/*
 * Loads persons whose ids come from a JSON array string given at construction, and ignores the
 * filter word. Each array entry is read as a string, and the ids are looked up with
 * PersonCacheDao2.getByOids. A string that StringUtils2 reports empty gives null, and so does any
 * exception in parsing or lookup.
 */
package com.galvonex.contact.personselected.source;

import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.galvonex.contact.personselected.forward.PersonLoader;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@NBSInstrumented
public class JsonPersonIdsSource implements PersonLoader {

    /**
     * Kept across calls and replaced only when a non-empty array is parsed. An empty array on a
     * later call therefore reuses the previous ids.
     */
    List<String> personIds;
    private String idsJson;
    public JsonPersonIdsSource(String idsJson){
        this.idsJson = idsJson;
    }

    @Override
    public List<PersonDetail> load(String filterWord) {
        if(StringUtils2.isEmpty(idsJson)){
            return null;
        }
        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(idsJson);
            if (array != null && array.length() > 0) {
                personIds = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // optString turns non-string entries into text, so [12, "ab"] gives the ids
                    // "12" and "ab".
                    String idJson = array.optString(i);
                    personIds.add(idJson);
                }
            }
            if (personIds != null && personIds.size() > 0) {
                return PersonCacheDao2.getInstance().getByOids(personIds);
            }
        } catch (Exception exception) {
            Logger.debug(exception.toString());
        }
        return null;
    }
}
