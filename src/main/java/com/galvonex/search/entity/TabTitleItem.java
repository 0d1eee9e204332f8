/*
 * Supplies a tab title through the tab layout library's CustomTabEntity; both icon getters return
 * 0, so only the title differs between tabs.
 */
package com.galvonex.search.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabTitleItem implements CustomTabEntity {
    public String title;

    public TabTitleItem(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
