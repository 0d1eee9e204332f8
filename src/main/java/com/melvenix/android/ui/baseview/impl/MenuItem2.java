package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One row of a popup menu: its title (with the string resource it came from, if any), an optional
 * icon and red-dot flag, and, for menus a web page sets up, the id the page is called back with.
 * The title resource id stands under each of the names the menus read it by.
 */
public class MenuItem2 {
    public String title;
    public String text;
    public int titleResId;
    public int titleRes;
    public int textRes;
    public int id;
    public Drawable icon;
    public boolean showRedDot;
    public boolean showRedCircle;
    public boolean underline;
    public String callBackId;
    public int type;

    public MenuItem2() {
    }

    public MenuItem2(Context context, int titleResId) {
        this.title = context.getString(titleResId);
        this.text = this.title;
        this.titleResId = titleResId;
        this.titleRes = titleResId;
        this.textRes = titleResId;
        this.id = titleResId;
    }

    public MenuItem2(Context context, int titleResId, int iconResId) {
        this(context, titleResId);
        this.icon = ContextCompat.getDrawable(context, iconResId);
    }
}
