/*
 * Renders one check-in point row. bindViews keeps the root view and its two labels, and bindData
 * fills them from a SignPointItem and stores the position. The title shows the point's alias, or
 * its name when the alias is empty. The second line shows the address, or the name when the
 * address is empty. Click and long click report the stored position to ItemClickListener.
 */
package com.galvonex.checkin.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.list.SignPointItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.SignPointInfo;

import java.util.List;

@NBSInstrumented
public class SignPointItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Root view set in bindViews; bindListeners relies on it, so bindViews must run before
     * bindData.
     */
    public View itemView;
    private TextView pointNameView;
    private TextView remarkView;

    /**
     * Position from the last bindData, passed with clicks.
     */
    private int position;
    private ItemClickListener listener;

    public SignPointItemHolder(ViewGroup parent, ItemClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.checkpoint_managment_list_item, parent, false));
        this.listener = listener;
    }

    private void bindListeners() {
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void bindViews(View view) {
        this.itemView = view;
        pointNameView = (TextView) view.findViewById(R.id.tv_setcheckpoint);
        remarkView = (TextView) itemView.findViewById(R.id.tv_setcheckpoint_remark);
    }

    @Override
    public void bindData(List<ListItem> mData, int position) {
        this.position = position;
        ListItem item = mData.get(position);
        // Other item types return early, before any listener is set.
        if (!(item instanceof SignPointItem)) {
            return;
        }
        SignPointItem pointItem = (SignPointItem) item;
        SignPointInfo info = pointItem.getSignPoint();
        // Forced visible on each bind, since the remark is then given the address or the name.
        remarkView.setVisibility(View.VISIBLE);
        if (!StringUtils2.isEmpty(info.alias)) {
            pointNameView.setText(info.alias);
        } else {
            pointNameView.setText(info.pointName);
        }
        if (!StringUtils2.isEmpty(info.pointAddress)) {
            remarkView.setText(info.pointAddress);
        } else {
            remarkView.setText(info.pointName);
        }
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (listener != null) {
            listener.onItemClick(v, position);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v, this);
        if (listener != null) {
            listener.onItemLongClick(v, position);
        }
        NBSActionInstrumentation.onLongClickEventExit();
        // Returning true consumes the long press.
        return true;
    }
}
