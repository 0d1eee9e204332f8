/*
 * Binder for plain responses: its inner view is a static inflated layout, and the only data shown
 * is the label the base container sets.
 */
package com.galvonex.assistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.assistant.adapter.response.PlainResponse;

public class TitleAdapter extends BaseAssistantAdapter<PlainResponse, TitleAdapter.TitleViewHolder> {

	@Override
	protected TitleViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return new TitleViewHolder(inflater.inflate(R.layout.item_assistant_title, parent, false));
	}

	/**
	 * BaseAssistantAdapter.onBindViewHolder already sets the label, so nothing is left to bind
	 * here.
	 */
	@Override
	protected void bindItem(@NonNull TitleViewHolder holder, @NonNull PlainResponse item) {

	}

	static class TitleViewHolder extends RecyclerView.ViewHolder {
		public TitleViewHolder(View itemView) {
			super(itemView);
		}
	}
}
