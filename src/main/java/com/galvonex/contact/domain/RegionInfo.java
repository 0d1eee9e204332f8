/*
 * Models a region node in a filter tree, built recursively from a JSON object whose children array
 * holds nested regions. Two regions with the same non-empty code are treated as equal.
 */
package com.galvonex.contact.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：(条件筛选)服务项->地域 实体
 *
 */
public class RegionInfo {
    private String name;
    private String code;//地域code
    private String parentCode;
    private boolean expanded;
    private String enName;//地域name-英文
    private List<RegionInfo> children;

    public RegionInfo() {
    }

    public RegionInfo(JSONObject areaJson) {
        this(areaJson, false);
    }

    public RegionInfo(JSONObject areaJson, boolean english) {
        if (areaJson != null) {
            this.code = areaJson.optString("code", "");
            this.name = areaJson.optString("name", "");
            enName = areaJson.optString("enName", "");
            this.parentCode = areaJson.optString("pCode", "");
            JSONArray areaJSONArray = areaJson.optJSONArray("children");
            // A missing or empty children array leaves children null rather than an empty list.
            if (areaJSONArray != null && areaJSONArray.length() > 0) {
                children = new ArrayList<>();
                for (int i = 0; i < areaJSONArray.length(); i++) {
                    JSONObject childJSON = areaJSONArray.optJSONObject(i);
                    // A non-object entry gives a child whose fields all stay null, and that child
                    // is still added to the list.
                    RegionInfo childInfo = new RegionInfo(childJSON);
                    // Tests this node's pCode, not the child's. For a root with an empty pCode and
                    // code "11", every child gets parentCode "11", even if its own JSON held a
                    // pCode.
                    if (TextUtils.isEmpty(parentCode)) {
                        childInfo.parentCode = code;
                    }
                    children.add(childInfo);
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 重写equals方法
     */
    public boolean equals(Object object) {
        // Equal when both codes are non-empty and match. Otherwise this falls back to object
        // identity.
        if (object instanceof RegionInfo) {
            RegionInfo addressInfoTemp = (RegionInfo) object;
            if (addressInfoTemp != null
                    && !TextUtils.isEmpty(addressInfoTemp.code)
                    && !TextUtils.isEmpty(code)) {

                if (addressInfoTemp.code.equals(code)) {
                    return true;
                }
            }
        }
        return super.equals(object);
    }
}
