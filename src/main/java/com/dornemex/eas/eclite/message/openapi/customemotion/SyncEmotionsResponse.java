package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的表情的增删：新增的、删除的，以及这次同步的时间
 */
public class SyncEmotionsResponse extends BaseResponse2 {

    private final Data data = new Data();

    public static class Data {
        private final List<EmotionDetail> add = new ArrayList<EmotionDetail>();
        private final List<EmotionDetail> remove = new ArrayList<EmotionDetail>();
        private String lastModifiedTime;

        public List<EmotionDetail> getAdd() {
            return add;
        }

        public List<EmotionDetail> getRemove() {
            return remove;
        }

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject o = json.optJSONObject("data");
        if (o == null) {
            return;
        }
        data.lastModifiedTime = o.optString("lastModifiedTime");
        readList(o.optJSONArray("add"), data.add);
        readList(o.optJSONArray("remove"), data.remove);
    }

    private static void readList(JSONArray array, List<EmotionDetail> into) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                into.add(EmotionDetail.parse(o));
            }
        }
    }

    public Data getData() {
        return data;
    }
}
