/*
 * Groups a list of PortalModel apps under a title, together with a display index, an optional
 * Fragment and a ViewType value that defaults to APP_SECTION.
 */
package com.aldemex.bean;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;

public class SortedTypeApps {
    /**
     * Public and without a getter; setApps replaces the reference rather than copying the list.
     */
    public ArrayList<PortalModel> apps;
    private String title;
    private Fragment fragment;
    public ViewType viewType = ViewType.APP_SECTION;
    private int index = 0;

    public String getTitle() {
        return title;
    }


    public int getIndex() {
        return index;
    }

    public Fragment getFragment() {
        return fragment;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setApps(ArrayList<PortalModel> apps) {
        this.apps = apps;
    }

    public void setEnabled(boolean enabled) {
    }


    public enum ViewType {
        APP_SECTION,
        LINK_SECTION
    }
}
