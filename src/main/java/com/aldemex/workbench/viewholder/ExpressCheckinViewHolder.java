/*
 * Holds the views of one row, including a WaveView from the project's UI package, found once so an
 * adapter can update them on rebinding.
 */
package com.aldemex.workbench.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.WaveView;

public class ExpressCheckinViewHolder extends RecyclerView.ViewHolder {

    public WaveView waveView;

    public ImageView buttonImage;

    public TextView hintText;

    public LinearLayout otherLayout;

    /**
     * The waveview_checkin id must name a WaveView, or a subclass of it, in the inflated layout;
     * otherwise the cast throws ClassCastException when the holder is built.
     */
    public ExpressCheckinViewHolder(View itemView) {
        super(itemView);
        otherLayout = (LinearLayout) itemView.findViewById(R.id.ll_express_checkin_other);
        hintText = (TextView) itemView.findViewById(R.id.tv_express_checkin_hint);
        buttonImage = (ImageView) itemView.findViewById(R.id.iv_button);
        waveView = (WaveView) itemView.findViewById(R.id.waveview_checkin);
    }
}
