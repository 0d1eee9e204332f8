/*
 * Title panel for forwarding to several targets. It inflates a six-column grid and fills it with
 * avatars through a MultiTitleAdapter. Only bindItems has an effect; bindPersons and bindItem do
 * nothing. bindItems needs inflate to have run first.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.vvsdk.R;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.api.TitlePanelView;

import java.util.List;

public class MultiTitlePanel implements TitlePanelView {
    private RecyclerView recyclerView;
    private MultiTitleAdapter adapter;

    @Override
    public void inflate(Context context, FrameLayout container) {
        View layoutView = LayoutInflater.from(context)
                .inflate(com.aldemex.melvenix.client.R.layout.forward_multi_title, container, true);
        // The layout comes from the client R class, while this view id is resolved through the
        // imported vvsdk R class.
        recyclerView = layoutView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
    }

    @Override
    public void bindItems(Context context, List<ForwardTarget> items) {
        // Each call builds a new adapter, which replaces any earlier one.
        adapter = new MultiTitleAdapter(context, items);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void bindPersons(Context context, List<PersonDetail> persons) {

    }

    @Override
    public void bindItem(Context context, ForwardTarget item) {

    }
}
