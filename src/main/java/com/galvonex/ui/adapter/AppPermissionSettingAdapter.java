/*
 * Binds permission-type entries to rows that show the name, an optional description and a divider.
 * Taps on a row go to a single ItemClickListener together with that row's item. The caller
 * supplies data through setData and calls notifyDataSetChanged itself.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.viewholder.AppPermissionSettingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionSettingAdapter<T extends AppAuthTypeListRequest.AuthType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list starts empty, so getItemCount is 0 until data arrives.
     */
    private List<T> items = new ArrayList<>();
    private Activity activity;
    private ItemClickListener<T> listener;

    public interface ItemClickListener<T>{
        void onItemClick(T item);
    }

    public AppPermissionSettingAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<T> data){
        // The caller's list object is kept, not copied, and later changes to it appear on the next
        // bind.
        this.items = data;
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setOnItemClickListener(ItemClickListener<T> listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AppPermissionSettingViewHolder RGRVHolder = (AppPermissionSettingViewHolder) holder;
        // The item is captured per bind, so each click delivers the row's current item. The
        // listener is read at click time, so it can be set after binding.
        final T item = items.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if(listener != null){
                    listener.onItemClick(item);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RGRVHolder.getListItem().getSingleHolder().setTitle(item.getName());
        // 最后一个隐藏分割线
        if (position == getItemCount() - 1) {
            RGRVHolder.getDivider().setVisibility(View.GONE);
        } else {
            RGRVHolder.getDivider().setVisibility(View.VISIBLE);
        }
        // A null or empty description hides the text view. Visibility is set in both cases for the
        // same recycling reason.
        if(TextUtils.isEmpty(item.getDesc())){
            RGRVHolder.getDescText().setVisibility(View.GONE);
        } else {
            RGRVHolder.getDescText().setVisibility(View.VISIBLE);
            RGRVHolder.getDescText().setText(item.getDesc());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View groupView = LayoutInflater.from(activity).inflate(R.layout.viewholder_app_permission_setting, parent, false);
        return new AppPermissionSettingViewHolder(groupView);
    }
}
