/*
 * Binds load-more rows and remembers the last item it bound in selectedItem, which DividerProvider
 * reads to decide whether to show its own "more up" link. Clicking the visible text calls the
 * LoadMoreListener given through setListener.
 */
package com.galvonex.contact.navorg.providers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.items.LoadMoreItem;

public class LoadMoreProvider extends me.drakeet.multitype.ItemViewBinder<LoadMoreItem, LoadMoreProvider.LoadMoreViewHolder> {
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.tv_organstruct_loadmore);
        }

        private TextView loadMoreText;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Overwritten on every bind, so it reflects whichever load-more row was bound most recently,
     * not necessarily one still on screen.
     */
    public LoadMoreItem selectedItem;

    @Override
    public void onBindViewHolder(@NonNull LoadMoreViewHolder holder, @NonNull LoadMoreItem item) {
        selectedItem = item;
        // When the text is the contact_navorg_show_more_up string, this row hides its text and the
        // matching divider offers the link instead; any other text is shown and clickable.
        if (AppHelper.getString(R.string.contact_navorg_show_more_up).equals(item.getText())) {
            holder.loadMoreText.setVisibility(View.GONE);
        } else {
            holder.loadMoreText.setVisibility(View.VISIBLE);
            holder.loadMoreText.setText(item.getText());
            holder.loadMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The listener is read when the click happens, so setListener must have been
                    // called by then.
                    listener.onLoadMore();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    @NonNull
    public LoadMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.act_organstruct_loadmore, parent, false);
        return new LoadMoreViewHolder(view);
    }

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public LoadMoreListener listener;
}
