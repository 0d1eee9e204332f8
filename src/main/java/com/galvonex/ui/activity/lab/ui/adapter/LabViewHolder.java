/*
 * Holds one lab row's views, looked up once in the constructor, and fills them from a LabEntry in
 * bind, which runs each time the row is shown for a position. Title and content fall back to empty
 * text, and a click anywhere on the row reports its entry to the listener.
 */
package com.galvonex.ui.activity.lab.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

public class LabViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private ImageView picView;
    private TextView titleView;
    private TextView contentView;

    public LabViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        picView = (ImageView) itemView.findViewById(R.id.pic);
        titleView = (TextView) itemView.findViewById(androidx.room.R.id.title);
        contentView = (TextView) itemView.findViewById(com.aldemex.vvsdk.R.id.content);
    }

    /**
     * A null entry returns before touching any view, so the row keeps whatever it showed before.
     */
    public void bind(final LabEntry entry,final LabClickListener listener){
        if(entry == null){
            return;
        }
        // A resId of 0, as left by the short LabEntry constructor, removes the background.
        picView.setBackgroundResource(entry.getResId());
        String title = TextUtils.isEmpty(entry.getLabTitle())?"":entry.getLabTitle();
        titleView.setText(title);
        String content = TextUtils.isEmpty(entry.getLabContent())?"":entry.getLabContent();
        contentView.setText(content);

        if(null != listener){
            // A fresh listener capturing this call's entry replaces any earlier one, so a reused
            // row reports the entry it shows now.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    listener.onLabClick(entry);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
}
