package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * What the app keeps about one hybrid app's package: its version (-1 when none is known yet),
 * channel and title bar colours.
 */
public class HybridSpItem {
    public int version = -1;
    public int channel;
    public String titleBgColor;
    public String titlePbColor;
}
