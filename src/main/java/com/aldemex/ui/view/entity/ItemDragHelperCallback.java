package com.aldemex.ui.view.entity;

import com.aldemex.bean.ChannelEntity;
import com.aldemex.ui.view.AppItemDragHelperCallback;

import java.util.ArrayList;

/**
 * The drag callback of the channel grid: the same drag rules as the app grid, holding the two
 * channel lists (mine, others) that ChannelAdapter shows, so both point at the same lists.
 */
public class ItemDragHelperCallback extends AppItemDragHelperCallback {
    private ArrayList<ChannelEntity> myChannels;
    private ArrayList<ChannelEntity> otherChannels;

    public void setChannels(ArrayList<ChannelEntity> myChannels, ArrayList<ChannelEntity> otherChannels) {
        this.myChannels = myChannels;
        this.otherChannels = otherChannels;
    }
}
