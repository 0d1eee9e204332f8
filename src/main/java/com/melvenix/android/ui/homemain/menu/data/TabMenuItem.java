/*
 * Holds one home-screen tab as parsed from the local menu JSON, plus state filled in later.
 * LocalMenuSource calls initMenuType on every parsed item to derive menuType from type and key.
 * HomeMenuViewModel then attaches the matching VvTabMenuItem, overwrites appId and sets selected.
 * Instances are mutated in place, so the same object can appear in successive lists posted to the
 * UI.
 */
package com.melvenix.android.ui.homemain.menu.data;

import android.text.TextUtils;

import com.melvenix.android.ui.homemain.menu.MenuType;

import java.io.Serializable;

public class TabMenuItem implements Serializable {

    /**
     * 图标尺寸类型：原始尺寸
     */
    public static final int ICON_STYLE_NORMAL = 1;
    /**
     * 图标尺寸类型：放大
     */
    public static final int ICON_STYLE_LARGE = 2;
    // 菜单栏位类型为系统自带
    public static final String MENU_TYPE_SYSTEM = "system";
    // 菜单栏位类型为自定义
    public static final String MENU_TYPE_CUSTOM = "custom";

    private int iconStyle;
    private String iconNormal;
    private String iconFocus;
    private String type;
    private String key;
    private String name;
    private String nameEn;
    private String appId;
    /**
     * Set only by HomeMenuViewModel's merge: it is cleared first, then set true when the key
     * equals the attached entry's deafultPage.
     */
    public boolean selected;
    public long unReadCount;
    /**
     * Null until initMenuType finds a match.
     */
    public MenuType menuType;

    /**
     * Configured entry matched by key during the merge; null until then.
     */
    public VvTabMenuItem vvTabMenuItem;


    public String getAppId() {
        return appId;
    }

    public String getIconFocus() {
        return iconFocus;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public int getIconStyle() {
        return iconStyle;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getType() {
        return type;
    }

    /**
     * A type equal to MENU_TYPE_CUSTOM wins regardless of key. Otherwise the key is compared with
     * each listed MenuType key in order, and the first match is taken. With no match, menuType is
     * left unchanged. TextUtils.equals treats two nulls as equal, so a null key matches any listed
     * type whose getKey() returns null. Example: type "system" with a key equal to
     * MenuType.FEED.getKey() gives FEED.
     */
    public void initMenuType() {
        if (TextUtils.equals(MENU_TYPE_CUSTOM, this.type)) {
            this.menuType = MenuType.CUSTOM;
            return;
        }
        if (TextUtils.equals(this.key, MenuType.MESSAGE.getKey())) {
            this.menuType = MenuType.MESSAGE;
        } else if (TextUtils.equals(this.key, MenuType.WORKBENCH.getKey())) {
            this.menuType = MenuType.WORKBENCH;
        } else if (TextUtils.equals(this.key, MenuType.APPLICATION.getKey())) {
            this.menuType = MenuType.APPLICATION;
        } else if (TextUtils.equals(this.key, MenuType.CONTACTS.getKey())) {
            this.menuType = MenuType.CONTACTS;
        } else if (TextUtils.equals(this.key, MenuType.FEED.getKey())) {
            this.menuType = MenuType.FEED;
        }else if (TextUtils.equals(this.key, MenuType.VV_WORKBENCH.getKey())){
            this.menuType = MenuType.VV_WORKBENCH;
        }else if (TextUtils.equals(this.key, MenuType.VV_COMMUNITY.getKey())){
            this.menuType = MenuType.VV_COMMUNITY;
        }else if (TextUtils.equals(this.key, MenuType.VV_EMAIL.getKey())){
            this.menuType = MenuType.VV_EMAIL;
        }else if (TextUtils.equals(this.key, MenuType.VV_WORK_BENCH_NATIVE.getKey())){
            this.menuType = MenuType.VV_WORK_BENCH_NATIVE;
        }else if (TextUtils.equals(this.key, MenuType.VV_ONE.getKey())){
            this.menuType = MenuType.VV_ONE;
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIconFocus(String iconFocus) {
        this.iconFocus = iconFocus;
    }

    public void setIconNormal(String iconNormal) {
        this.iconNormal = iconNormal;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setType(String type) {
        this.type = type;
    }
}
