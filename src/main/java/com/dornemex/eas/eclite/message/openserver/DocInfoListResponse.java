/*
 * Decodes a list of file entries into docInfos. "data" is accepted either as an object holding a
 * "docInfos" array or as the array itself.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocInfoListResponse extends BaseResponse2 {

    /**
     * Entries are appended and never cleared, so decoding twice into the same instance accumulates
     * both lists.
     */
    public List<KdFileInfo> docInfos = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        // A null payload returns at once and leaves docInfos as it was.
        if (data == null) {
            return;
        }
        // get throws JSONException when "data" is missing. The text form of the value picks the
        // branch: an object serializes starting with "{", and anything else goes to the array
        // branch.
        String s = data.get("data").toString();
        if (s.startsWith("{")) {
            data = json.getJSONObject("data");
            if (data != null) {
                // optJSONArray yields null for a missing or non-array "docInfos", and then the
                // list is left unchanged.
                JSONArray jsonArray = data.optJSONArray("docInfos");
                if (jsonArray != null) {

                    if (docInfos == null) {
                        docInfos = new ArrayList<>();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        KdFileInfo docInfo = new KdFileInfo(jsonArray.optJSONObject(i));
                        docInfos.add(docInfo);
                    }
                }
            }
        } else {
            // getJSONArray throws if "data" is neither an object nor an array, such as a plain
            // string, and the exception leaves decodeBody.
            JSONArray jsonArray = data.getJSONArray("data");
            if (jsonArray != null) {

                if (docInfos == null) {
                    docInfos = new ArrayList<>();
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed to KdFileInfo as is.
                    KdFileInfo docInfo = new KdFileInfo(jsonArray.optJSONObject(i));
                    docInfos.add(docInfo);
                }
            }
        }
    }
}
