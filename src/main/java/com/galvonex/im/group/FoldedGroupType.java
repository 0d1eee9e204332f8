/*
 * Describes the kinds of folded group entries by title string, icon and sort order, held in a
 * static registry keyed by string id. The static block fills the registry and then copies each key
 * into its entry's groupId, so getGroupId returns that key. fromKey falls back to the
 * public-account entry for any unknown or null key, so it always returns a registered instance.
 */
package com.galvonex.im.group;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 *  封装标记折叠群类型
 */
public class FoldedGroupType {
    private int titleRes;
    private int iconRes;
    private int sortOrder;
    private String groupId;
    /**
     * Filled once in the static block and read only through fromKey.
     */
    private static Map<String, FoldedGroupType> registry = new HashMap<>();

    static {
        registry.put("Android_PublicAccount", new FoldedGroupType(R.string.title_public_account_kingdee, R.drawable.message_rss, 1));
        registry.put("Android_DoNotDisturb", new FoldedGroupType(R.string.title_do_not_disturb_folded_group, R.drawable.do_not_disturb_groups, 8));
        registry.put("Android_ExternalGroups", new FoldedGroupType(R.string.title_external_groups_folded_group, R.drawable.external_folded_group_avatar, 9));
        // A folded group's id is its key.
        for (Map.Entry<String, FoldedGroupType> entry : registry.entrySet()) {
            entry.getValue().groupId = entry.getKey();
        }
    }

    /**
     * Instances built directly through this public constructor are not in the registry and keep a
     * null groupId.
     */
    public FoldedGroupType(int titleRes, int iconRes, int sortOrder) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.sortOrder = sortOrder;
    }

    @NonNull
    public static FoldedGroupType fromKey(String key) {
        FoldedGroupType foldedGroupType = registry.get(key);
        if (foldedGroupType == null) {
            foldedGroupType = registry.get("Android_PublicAccount");
        }
        return foldedGroupType;
    }


    public String getGroupId() {
        return groupId;
    }

    public int getIconRes() {
        return iconRes;
    }


    public int getSortOrder() {
        return sortOrder;
    }


    public int getTitleRes() {
        return titleRes;
    }


}
