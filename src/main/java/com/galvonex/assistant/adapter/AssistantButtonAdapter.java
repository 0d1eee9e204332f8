/*
 * Renders a response with one action button inside the shared title container. bindItem stores the
 * button's URL and the response text on the holder. A tap routes the URL, submits a collection
 * request with that text and starts a collector session keyed by it, and the finisher closes the
 * activity if routing succeeds.
 */
package com.galvonex.assistant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.SchemeRouter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.assistant.ActivityFinisher;
import com.galvonex.assistant.AssistantCollector;
import com.galvonex.assistant.adapter.response.DetailResponse;
import com.galvonex.assistant.net.XAssistantCollectionRequest;
import com.galvonex.networksdk.network.NetworkManager;

public class AssistantButtonAdapter extends BaseAssistantAdapter<DetailResponse, AssistantButtonAdapter.ButtonViewHolder> {
	/**
	 * One finisher per adapter, shared by all its holders; it holds the activity weakly.
	 */
	private ActivityFinisher finisher;

	public AssistantButtonAdapter(Activity activity) {
		finisher = new ActivityFinisher(activity);
	}

	@Override
	protected void bindItem(@NonNull ButtonViewHolder holder, @NonNull DetailResponse item) {
		holder.contentView.setText(item.getDetail().getText());
		// Values are rebound on every bind, so a recycled holder acts on its current item.
		holder.setUrl(item.getDetail().getUrl());
		holder.setData(item.getText());
	}

	@Override
	protected ButtonViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return new ButtonViewHolder(inflater.inflate(R.layout.item_assistant_button, parent, false));
	}

	class ButtonViewHolder extends RecyclerView.ViewHolder {
		private TextView contentView;
		private String url;
		private String data;

		public ButtonViewHolder(View itemView) {
			super(itemView);
			contentView = itemView.findViewById(R.id.item_assistant_button_content);
			itemView.findViewById(R.id.item_assistant_button_container).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// A holder bound to a response without a URL ignores taps.
					if (url != null) {
						SchemeRouter.handleSchemeWithCallback(itemView.getContext(), url, null, finisher);
						NetworkManager.getInstance().submitRequest(XAssistantCollectionRequest.create().setData(data));
						// The session id here is the response text, not a result id.
						AssistantCollector.getInstance().startSession(data);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setData(String data) {
			this.data = data;
		}
	}
}
