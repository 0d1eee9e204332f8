package com.galvonex.ui.activity.focuspush.data;

import java.io.Serializable;

/**
 * One option of a do-not-disturb settings list (a meeting duration or a workday): its label,
 * its stored index, its display rank and whether it is selected. Serializable, since the picked
 * option goes back to the caller as an Intent extra.
 */
public class BaseConfigInfo implements Serializable {
    private String title;
    private int index;
    private int rank;
    private boolean selected;

    public BaseConfigInfo(String title, int index) {
        this.title = title;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
