/*
 * Renders a response's items as up to three cards in one row layout. bindItem always fills the
 * first card and shows the second and third only when that many items exist, toggling spaces and
 * dividers to match; items beyond the third are not shown. Every card reports clicks to one
 * listener, which submits a collection request with the response text and the card's one-based
 * position.
 */
package com.galvonex.assistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.assistant.adapter.response.ItemsResponse;
import com.galvonex.assistant.net.XAssistantCollectionRequest;
import com.galvonex.assistant.ui.AssistantCardLayout;
import com.galvonex.networksdk.network.NetworkManager;

public class AssistantCardAdapter extends BaseAssistantAdapter<ItemsResponse, AssistantCardAdapter.CardViewHolder> {
	/**
	 * Shared by all holders of this adapter; cardIndex is the number set in CardViewHolder, 1 to
	 * 3.
	 */
	private AssistantCardLayout.CardClickListener cardClickListener = new AssistantCardLayout.CardClickListener() {
		@Override
		public void onCardClick(String data, int cardIndex) {
			NetworkManager.getInstance().submitRequest(XAssistantCollectionRequest.create().setData(data, cardIndex));
		}
	};

	@Override
	protected void bindItem(@NonNull CardViewHolder holder, @NonNull ItemsResponse item) {
		// Needs at least one item, since get(0) runs unconditionally.
		holder.card0.setData(item.getText(), item.getItems().get(0));
		// Each branch sets every visibility because holders are recycled; with one item the other
		// cards and both spaces are hidden.
		if (item.getItems().size() == 1) {
			holder.card1.setVisibility(View.GONE);
			holder.card2.setVisibility(View.GONE);
			holder.spaceTop.setVisibility(View.GONE);
			holder.spaceBottom.setVisibility(View.GONE);
		}else if (item.getItems().size() == 2) {
			holder.card1.setData(item.getText(), item.getItems().get(1));
			holder.card1.setVisibility(View.VISIBLE);
			holder.card2.setVisibility(View.GONE);
			holder.spaceTop.setVisibility(View.VISIBLE);
			holder.spaceBottom.setVisibility(View.VISIBLE);
		}else {
			holder.card1.setData(item.getText(), item.getItems().get(1));
			holder.card1.setVisibility(View.VISIBLE);
			holder.card2.setData(item.getText(), item.getItems().get(2));
			holder.card2.setVisibility(View.VISIBLE);
			holder.spaceTop.setVisibility(View.VISIBLE);
			holder.spaceBottom.setVisibility(View.VISIBLE);
		}
		// Dividers follow the count: 1 item hides both, 2 shows divider1 only, 3 or more show
		// both.
		holder.divider1.setVisibility(item.getItems().size() > 1 ? View.VISIBLE : View.GONE);
		holder.divider2.setVisibility(item.getItems().size() > 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected CardViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return new CardViewHolder(inflater.inflate(R.layout.item_assistant_card, parent, false));
	}

	class CardViewHolder extends RecyclerView.ViewHolder {
		AssistantCardLayout card0, card1, card2;
		View divider1, divider2;
		Space spaceTop, spaceBottom;

		public CardViewHolder(View itemView) {
			super(itemView);
			card0 = itemView.findViewById(R.id.item_assistant_card_0);
			card1 = itemView.findViewById(R.id.item_assistant_card_1);
			card2 = itemView.findViewById(R.id.item_assistant_card_2);
			divider1 = itemView.findViewById(R.id.item_assistant_card_divider1);
			divider2 = itemView.findViewById(R.id.item_assistant_card_divider2);
			spaceTop = itemView.findViewById(R.id.item_assistant_card_space_top);
			spaceBottom = itemView.findViewById(R.id.item_assistant_card_space_bottom);
			// Positions are one-based, so card0 reports 1.
			card0.setMyOnClickListener(1, cardClickListener);
			card1.setMyOnClickListener(2, cardClickListener);
			card2.setMyOnClickListener(3, cardClickListener);
		}
	}
}
