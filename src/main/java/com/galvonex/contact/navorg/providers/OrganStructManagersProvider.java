/*
 * Binds a managers row as a horizontal RecyclerView of persons. One OrganStructManagerAdapter is
 * created on the first bind and reused for every later bind, which attaches it to the holder's
 * list and replaces its persons with the item's.
 */
package com.galvonex.contact.navorg.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.items.ManagersItem;

public class OrganStructManagersProvider extends me.drakeet.multitype.ItemViewBinder<ManagersItem, OrganStructManagersProvider.ManagersViewHolder> {
    OrganStructManagerAdapter adapter;

    private Context context;

    public OrganStructManagersProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ManagersViewHolder holder, @NonNull ManagersItem item) {
        // Because the adapter is shared, every managers row shows the persons of whichever item
        // was bound last.
        if(adapter==null){
            adapter = new OrganStructManagerAdapter(item.getPersons(), context);
        }
        holder.recyclerView.setAdapter(adapter);
        adapter.updatePersons(item.getPersons());
    }

    @Override
    @NonNull
    public ManagersViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.act_organstruct_managers, parent, false);
        return new ManagersViewHolder(view);
    }

    class ManagersViewHolder extends RecyclerView.ViewHolder {
        public ManagersViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.mManagersRecyclerView);
            // Each holder gets its own horizontal layout manager, since a layout manager can
            // belong to only one RecyclerView.
            LinearLayoutManager manager= new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
        }
        RecyclerView recyclerView;

    }
}
