/*
 * Represents one page of search results parsed from JSON, with a more-pages flag and a fromCache
 * marker that defaults to false. The nested deserializer is built with a search type and stamps it
 * onto every SearchInfo it parses, so each entry records which search produced it.
 */
package com.galvonex.search.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.melvenix.android.domain.SearchInfo;
import com.dornemex.eas.eclite.model.json.JsonUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchPage {


    public boolean hasMore;

    @SerializedName("list")
    public List<SearchInfo> results = new ArrayList<>();

    public boolean fromCache = false;

    public static class SearchPageDeserializer implements JsonDeserializer<SearchPage> {

        private int searchType;

        public SearchPageDeserializer(int searchType) {
            this.searchType = searchType;
        }

        @Override
        public SearchPage deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            SearchPage page = new SearchPage();
            JsonElement json = jsonElement.getAsJsonObject();
            if (json.isJsonNull())
                return page;
            JsonObject object = json.getAsJsonObject();

            if (JsonUtils2.isValueNotNull(object, "count")) {
                object.get("count").getAsInt();
            }
            // hasMore stays false when the key is absent or its value is null.
            if (JsonUtils2.isValueNotNull(object, "hasMore")) {
                page.hasMore = object.get("hasMore").getAsBoolean();
            }

            // A page whose JSON has no list key therefore comes back with an empty results list,
            // not null.
            page.results = new ArrayList<>();

            if (JsonUtils2.isValueNotNull(object, "list") && !object.get("list").isJsonNull()) {
                JsonArray array = object.get("list").getAsJsonArray();
                if (array.isJsonNull())
                    return page;
                // Each element goes through the Gson context, so any registered SearchInfo adapter
                // applies; elements that deserialize to null are dropped, e.g. three entries with
                // one null yield two results.
                for (int i = 0; i < array.size(); i++) {
                    SearchInfo info = context.deserialize(array.get(i), SearchInfo.class);
                    if (info != null) {
                        info.searchType = searchType;
                        page.results.add(info);
                    }
                }
            }


            return page;
        }
    }

}
