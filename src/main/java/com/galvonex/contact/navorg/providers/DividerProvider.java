/*
 * Binds divider rows in the multi-type org list: a title bar that is hidden for empty text, plus a
 * "more up" link on one particular divider. Whether the link shows depends on the LoadMoreProvider
 * given through setLoadMoreListener, reading the item it bound last and calling its listener on
 * click. The two binders therefore share state, and the text of the load-more row decides what
 * this divider shows.
 */
package com.galvonex.contact.navorg.providers;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.items.DividerItem;

public class DividerProvider extends me.drakeet.multitype.ItemViewBinder<DividerItem, DividerProvider.DividerViewHolder> {
    class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_divider_type);
            moreUp = (TextView) itemView.findViewById(R.id.tv_more_up);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_divider);

        }

        public TextView moreUp;
        private TextView title;
        private RelativeLayout container;
    }


    @Override
    public void onBindViewHolder(@NonNull DividerViewHolder holder, @NonNull DividerItem item) {
        // The link is shown only when this divider's text matches the
        // xt_nav_org_quick_person_tv_show_dept_people1_text string and the load-more row bound
        // last carries the contact_navorg_show_more_up text; every branch sets the visibility
        // because holders are recycled.
        if (AppUtils.getString(R.string.xt_nav_org_quick_person_tv_show_dept_people1_text).equals(item.getText())) {
            if (loadMoreProvider != null && loadMoreProvider.selectedItem != null && AppHelper.getString(R.string.contact_navorg_show_more_up).equals(loadMoreProvider.selectedItem.getText())) {
                holder.moreUp.setVisibility(View.VISIBLE);
                holder.moreUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The listener is read at click time, so a listener set on the
                        // LoadMoreProvider after this row was bound is still used.
                        LoadMoreProvider.LoadMoreListener listener = loadMoreProvider.listener;
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                holder.moreUp.setVisibility(View.GONE);
            }

        } else {
            holder.moreUp.setVisibility(View.GONE);
        }
        // Null and empty text both hide the whole container, leaving the title text as it was.
        if (TextUtils.isEmpty(item.getText())) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.title.setText(item.getText());

        }
    }

    @Override
    @NonNull
    public DividerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.act_organstruct_divider, parent, false);
        return new DividerViewHolder(view);
    }

    public void setLoadMoreListener(LoadMoreProvider loadMoreProvider) {
        this.loadMoreProvider = loadMoreProvider;
    }

    public LoadMoreProvider loadMoreProvider;

}
