package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import java.util.List;

/**
 * The stored list of developer settings for hybrid apps.
 */
public class HybridSetting {
    private List<SettingEntity> list;

    public List<SettingEntity> getList() {
        return list;
    }

    public void setList(List<SettingEntity> list) {
        this.list = list;
    }
}
