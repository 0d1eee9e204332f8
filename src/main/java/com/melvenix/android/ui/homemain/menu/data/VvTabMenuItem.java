/*
 * Public-field data for one configured tab. HomeMenuViewModel matches entries to TabMenuItem by
 * key, keeps only those with isShow, and selects the one named by deafultPage.
 */
package com.melvenix.android.ui.homemain.menu.data;

import java.io.Serializable;

public class VvTabMenuItem implements Serializable {


    public boolean isShow;
    public String name;

    public String noSelectIcon;
    public String selectIcon;
    public String bgIcon;
    public String key;
    public String id;
    public String appId;
    public long updateTime;
    public String deafultPage;

    public String textNormalColor;
    public String textDownColor;
    public boolean nativePageShow;
}
