package com.aldemex.ui.view.powerRecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list adapter: shows dataList through onViewHolderCreate/onViewHolderBind, an empty
 * view when there is nothing, and a footer row that asks the OnLoadMoreListener for the next page
 * once it comes into view (a full page was loaded), shows failure, or the end.
 */
public abstract class PowerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = -1;
    private static final int TYPE_FOOTER = -2;

    private static final int STATE_LOADING = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_END = 2;

    protected List<T> dataList = new ArrayList<>();
    private View emptyView;
    private int pageSize = 20;
    private OnLoadMoreListener loadMoreListener;
    private int loadState = STATE_LOADING;
    private int lastLoadedCount;

    public abstract PowerHolder<T> onViewHolderCreate(ViewGroup parent, int viewType);

    public abstract void onViewHolderBind(PowerHolder<T> holder, int position);

    /** The row type of a data item; 0 unless overridden. */
    public int getItemType(int position) {
        return 0;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public List<T> getList() {
        return dataList;
    }

    public void setList(List<T> list) {
        dataList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        lastLoadedCount = dataList.size();
        loadState = STATE_LOADING;
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        dataList.addAll(list);
        lastLoadedCount = list.size();
        loadState = STATE_LOADING;
        notifyDataSetChanged();
    }

    public void loadMoreFailed() {
        loadState = STATE_FAILED;
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        loadState = STATE_END;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return loadMoreListener != null && !dataList.isEmpty()
                && (loadState != STATE_LOADING || lastLoadedCount >= pageSize);
    }

    @Override
    public int getItemCount() {
        if (dataList.isEmpty()) {
            return emptyView != null ? 1 : 0;
        }
        return dataList.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            return TYPE_EMPTY;
        }
        if (position >= dataList.size()) {
            return TYPE_FOOTER;
        }
        return getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            return new PowerHolder<T>(emptyView);
        }
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(parent);
        }
        return onViewHolderCreate(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_EMPTY) {
            return;
        }
        if (type == TYPE_FOOTER) {
            ((FooterHolder) holder).bind();
            return;
        }
        onViewHolderBind((PowerHolder<T>) holder, position);
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        FooterHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            text = (TextView) itemView.findViewById(android.R.id.text1);
            text.setGravity(android.view.Gravity.CENTER);
        }

        void bind() {
            itemView.setOnClickListener(null);
            if (loadState == STATE_END) {
                text.setText("没有更多了");
            } else if (loadState == STATE_FAILED) {
                text.setText("加载失败，点击重试");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadState = STATE_LOADING;
                        text.setText("加载中…");
                        loadMoreListener.onLoadMore();
                    }
                });
            } else {
                text.setText("加载中…");
                loadMoreListener.onLoadMore();
            }
        }
    }
}
