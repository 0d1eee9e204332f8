/*
 * Plain category record filled either from a database row or from a JSON object. The two sources
 * use different key names for the same fields; for example, tagId in JSON and the id column both
 * fill categoryId. getAppCategorys turns a JSON array into a list of these records.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCategory implements Serializable {
    public String categoryId;// 分类Id
    public String categoryName;// 分类名字
    public String categoryLogo;// 分类logo
    public String categoryBrandId;// 工作圈品牌id
    public String categoryKey;// 分类key值
    public int categorySeq;// 分类排序
    public String categoryNote;// 描述

    public AppCategory() {

    }

    /**
     * Any exception while reading a column is swallowed. Fields read before the failure keep their
     * values, the rest stay null or 0, and the record itself is never null.
     */
    public static AppCategory fromCursor(Cursor cursor) {
        AppCategory category = new AppCategory();
        try {

            category.categoryBrandId = cursor.getString(cursor.getColumnIndex("category_brand_id"));
            category.categoryKey = cursor.getString(cursor.getColumnIndex("category_key"));
            category.categorySeq = cursor.getInt(cursor.getColumnIndex("category_seq"));
            category.categoryId = cursor.getString(cursor.getColumnIndex("id"));
            category.categoryName = cursor.getString(cursor.getColumnIndex("categoryname"));
            category.categoryLogo = cursor.getString(cursor.getColumnIndex("categorylogo"));
            category.categoryNote = cursor.getString(cursor.getColumnIndex("categorynote"));

        } catch (Exception e) {
        }

        return category;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. A JSON object without tagId gets
     * an empty-string categoryId and is kept. A slot that is not an object reaches the constructor
     * as null, leaves categoryId null and is skipped, so [{"tagId":"7"}, 5] gives a one-element
     * list.
     */
    public static List<AppCategory> getAppCategorys(JSONArray array) {

        if (array == null || array.length() <= 0) {
            return null;
        }

        List<AppCategory> categoryList = new ArrayList<AppCategory>();

        for (int i = 0; i < array.length(); i++) {
            AppCategory category = new AppCategory(array.optJSONObject(i));

            if (category.categoryId != null) {
                categoryList.add(category);
            }
        }

        return categoryList;
    }

    public AppCategory(JSONObject json) {
        if (json != null) {

            categoryBrandId = json.optString("brandId");

            categoryKey = json.optString("key");

            categorySeq = json.optInt("seq");

            categoryId = json.optString("tagId");

            categoryName = json.optString("tagName");

            categoryLogo = json.optString("tagLogoPath");

            categoryNote = json.optString("note");

        }
    }
}
