/*
 * Binds String items in the chat list to a row with a single TextView, setting the string as its
 * text on each bind.
 */
package com.galvonex.assistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

import me.drakeet.multitype.ItemViewBinder;

public class SentenceAdapter extends ItemViewBinder<String, SentenceAdapter.SentenceViewHolder> {
	@Override
	public void onBindViewHolder(@NonNull SentenceViewHolder holder, @NonNull String item) {
		// The text is reset on every bind because holders are recycled.
		holder.setSentence(item);
	}

	@NonNull
	@Override
	public SentenceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return new SentenceViewHolder(inflater.inflate(R.layout.item_assistant_right, parent, false));
	}

	static class SentenceViewHolder extends RecyclerView.ViewHolder {
		private TextView sentenceView;

		private void setSentence(String sentence) {
			sentenceView.setText(sentence);
		}

		/**
		 * Private, so only onCreateViewHolder in the enclosing binder creates holders.
		 */
		private SentenceViewHolder(View itemView) {
			super(itemView);
			sentenceView = itemView.findViewById(R.id.item_assistant_tv_sentence);
		}
	}
}
