/*
 * Wraps each response row in a shared container with a title. onCreateViewHolder asks the subclass
 * for an inner holder and puts its view into the container frame. onBindViewHolder sets the title
 * from the item label and passes the inner holder and item to bindItem. Both casts there are
 * unchecked, so a subclass must be registered for its own Content class and must return a
 * SubViewHolder from createViewHolder.
 */
package com.galvonex.assistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.assistant.adapter.response.BaseResponse2;

import me.drakeet.multitype.ItemViewBinder;

public abstract class BaseAssistantAdapter<Content extends BaseResponse2, SubViewHolder extends RecyclerView.ViewHolder>
		extends ItemViewBinder<BaseResponse2, BaseAssistantAdapter.BaseViewHolder> {

	@Override
	public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull BaseResponse2 item) {
		holder.titleView.setText(item.getLabel());
		bindItem((SubViewHolder) holder.contentHolder, (Content) item);
	}

	@NonNull
	@Override
	public BaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		// The inner view is inflated against parent without attaching, then added to the container
		// frame by BaseViewHolder.
		RecyclerView.ViewHolder subViewHolder = createViewHolder(inflater, parent);
		return new BaseViewHolder(inflater.inflate(R.layout.item_assistant_left_container, parent, false), subViewHolder);
	}

	protected abstract void bindItem(@NonNull SubViewHolder holder, @NonNull Content item);

	protected abstract RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);


	static class BaseViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;
		private FrameLayout container;
		private RecyclerView.ViewHolder contentHolder;

		public BaseViewHolder(View itemView, RecyclerView.ViewHolder contentHolder) {
			super(itemView);
			titleView = itemView.findViewById(R.id.item_assistant_tv_title);
			container = itemView.findViewById(R.id.item_assistant_fl_container);
			container.addView(contentHolder.itemView);
			this.contentHolder = contentHolder;
		}
	}
}
