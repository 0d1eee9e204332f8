/*
 * Base for RecyclerView adapters that show a typed list with an optional single header view at
 * adapter position 0. Subclasses create and bind item rows through createItemViewHolder and
 * bindItemViewHolder, while this class maps adapter positions to data positions by subtracting one
 * when a header exists and wraps the header in Holder. View type 0 marks the header and 1 every
 * item, and the grid and staggered-grid hooks use that to stretch the header across the whole row.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface OnItemClickListener<T> {
		void onItemClick(int position, T item);
	}

	public class Holder extends RecyclerView.ViewHolder {

		public Holder(View itemView) {
			super(itemView);
		}

	}

	private View headerView;

	/**
	 * Protected so subclasses can edit it directly; they must then send the matching notify call
	 * themselves.
	 */
	protected List<T> items = new ArrayList<>();

	private OnItemClickListener<T> listener;

	public BaseRecyclerAdapter() {
		super();
	}

	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * A null view leaves the current header unchanged.
	 */
	public void setHeaderView(View view) {
		if (view != null) {
			headerView = view;
			notifyItemInserted(0);
		}

	}

	@Override
	public int getItemCount() {
		return headerView == null ? items.size() : items.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Subclasses receive these values in createItemViewHolder: 1 for every item, 0 only for
		// the header.
		if (headerView == null) {
			return 1;
		} else {
			return position == 0 ? 0 : 1;
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);

		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {

			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			// With a span count of 4, the header at position 0 spans 4 columns and every item
			// spans 1.
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int type = getItemViewType(position);
					return type == 0 ? gridLayoutManager.getSpanCount() : 1;
				}
			});

		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final int type = getItemViewType(position);

		// The header's content is its own view, so there is nothing to bind.
		if (type == 0) {
			return;
		}

		// With a header, adapter position 3 binds items.get(2); without one it binds items.get(3).
		final int dataPosition = headerView != null ? position - 1 : position;

		final T item = items.get(dataPosition);

		bindItemViewHolder(holder, dataPosition, item);

		if (listener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					listener.onItemClick(dataPosition, item);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;

		// Any type other than 0, or any type when no header is set, goes to the subclass.
		if (headerView == null || viewType != 0) {
			holder = createItemViewHolder(parent, viewType);
		} else {
			holder = new Holder(headerView);
		}

		return holder;
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);

		ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
		// Only the holder at layout position 0 gets full span, which is the header when one is set
		// and otherwise the first item.
		if (lp == null || !(lp instanceof StaggeredGridLayoutManager.LayoutParams)
				|| holder.getLayoutPosition() != 0)
			return;

		StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
		p.setFullSpan(true);
	}

	public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, T item);

	public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

	public List<T> getItems() {
		return items;
	}

	public View getHeaderView() {
		return headerView;
	}

	/**
	 * Returns -1 for the header itself when one is set.
	 */
	public int getDataPosition(RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		return headerView != null ? position - 1 : position;
	}
}
