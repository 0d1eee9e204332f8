/*
 * Plain public-field holder for a thumbnail row's image, type icon and two text views.
 */
package com.melvenix.android.ui.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class ThumbnailViewHolder {
    public ImageView thumbnail;
    public ImageView typeIcon;
    public TextView nameText;
    public TextView infoText;
}
