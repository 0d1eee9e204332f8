package com.galvonex.ui.activity.focuspush.i;

public class SelectionFlag {
    /**
     * Public and mutable, so holders of a reference see each other's changes.
     */
    public  boolean enabled;

    public SelectionFlag(boolean enabled){
        this.enabled = enabled;
    }
}
