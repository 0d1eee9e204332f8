/*
 * Shows one row per PersonAuth, with the app name and a switch reflecting its status. A tap on
 * either the switch or the row flips the item's status in place (1 becomes 0, any other value
 * becomes 1) and then calls the listener. The listener therefore receives the already-changed
 * value and is expected to redraw the row and persist the change.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.viewholder.AppPersonalAuthViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <li>个人权限设置adapter
 */

public class AppPersonalAuthAdapter<T extends AppPersonAuthListReq.PersonAuth> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list starts empty, so the count is 0 until setData is called.
     */
    private List<T> items = new ArrayList<>();
    private AuthItemClickListener<T> listener;

    public interface AuthItemClickListener<T>{
        void onItemClick(T item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(AuthItemClickListener<T> listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AppPersonalAuthViewHolder RGRVHolder = (AppPersonalAuthViewHolder) holder;
        final T auth = items.get(position);
        // One listener serves both the switch and the whole row, so either tap has the same
        // effect.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                // The status is changed before the listener runs. The switch is not redrawn here,
                // so the listener has to call notifyDataSetChanged.
                auth.setStatus(auth.getStatus() == 1 ? 0 : 1);
                if(listener != null){
                    listener.onItemClick(auth);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        RGRVHolder.getListItem().getSingleHolder().setSwitchClickListener(click);
        holder.itemView.setOnClickListener(click);
        RGRVHolder.getListItem().getSingleHolder().setTitle(auth.getAppName());
        // Any non-zero status shows as checked; for example, 1 is on and 0 is off.
        RGRVHolder.getListItem().getSingleHolder().setSwitchChecked(auth.getStatus() != 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_app_personal_auth, parent, false);
        return new AppPersonalAuthViewHolder(groupView);
    }

    /**
     * The caller's list object is stored, so status changes made here also appear in that list.
     */
    public void setData(List<T> list){
        this.items = list;
    }
}
