/*
 * Drives the organization list by handing view types, creation, binding, counts and recycling to a
 * MultiTypeAdapter built over the same item list, and adds touch handling and drag-and-drop for
 * OrganStructItem rows. A press on a member row records its position in dragPosition, then becomes
 * a tap, a long press or nothing depending on timing. A move whose target is not a member row is
 * reported through the DragListener as a drop.
 */
package com.galvonex.contact.navorg.providers;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.items.OrganStructItem;
import com.galvonex.logsdk.Logger;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class OrganStructMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DragListener listener;
    /**
     * Adapter position of the row last pressed; onItemDrop and onItemMove report it as the drag
     * origin.
     */
    private int dragPosition;
    private List<Object> items;
    /**
     * MultiTypeAdapter is final in the served library, so the row types are registered on this
     * delegate and the adapter hands the RecyclerView calls on to it.
     */
    private MultiTypeAdapter delegate;

    public OrganStructMainAdapter(@NonNull List<Object> items) {
        this.items = items;
    }

    /**
     * Creates the delegate over the list given to the constructor; call it before register.
     */
    public void init() {
        delegate = new MultiTypeAdapter(items);
    }

    public <T> void register(@NonNull Class<T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        delegate.register(clazz, binder);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        delegate.onViewRecycled(holder);
    }

    /**
     * True only for an index below the list size whose entry is an OrganStructItem; any other row
     * type returns false.
     */
    public boolean isMemberItem(int position) {
        return items != null && position < items.size() && items.get(position) instanceof OrganStructItem;
    }


    public void onItemDismiss(int position) {
    }

    /**
     * Reports the remembered press position as the origin and to as the target.
     */
    public void onItemDrop(int to) {
        Logger.debug("OrganStructMainAdapter:ondropListener");
        listener.onItemDrop(dragPosition, to);
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
        // Only member rows get the touch handler, and only once a DragListener is set; other rows
        // keep whatever click handling their binder gives them.
        if (isMemberItem(position)&&listener!=null) {
            View itemView=holder.itemView;
            RelativeLayout rootLayout=(RelativeLayout)(itemView.findViewById(R.id.rl_contain_root));
            if (itemView != null) {
                // A fresh listener on each bind replaces the old one. The position is read from the
                // holder at touch time, so it follows moves made before the row is rebound.
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    long downTime=0;
                    long longPressTimeout=500;
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (MotionEventCompat.getActionMasked(event)) {

                            case MotionEvent.ACTION_DOWN:
                                if (rootLayout != null) {

                                    rootLayout.setPressed(true);
                                }
                                // The position recorded here is the drag origin used later by
                                // onItemDrop and onItemMove.
                                dragPosition = holder.getAdapterPosition();
                                downTime=System.currentTimeMillis();
                                break;

                            case MotionEvent.ACTION_UP:
                                if (rootLayout != null) {

                                    rootLayout.setPressed(false);
                                }
                                // A release less than 500 ms after the press counts as a tap; for
                                // example, down at 1000 and up at 1300 gives 300, which fires
                                // onItemClick, while up at 1600 gives 600 and does not.
                                if(System.currentTimeMillis()-downTime<longPressTimeout) {
                                    int current = holder.getAdapterPosition();
                                    // The position is checked again against the current list
                                    // because the row may have moved or been removed since the
                                    // press.
                                    if (items != null && !items.isEmpty() && current < items.size() && current >= 0
                                            && items.get(current) instanceof OrganStructItem) {
                                        OrganStructItem item = (OrganStructItem) items.get(current);
                                        listener.onItemClick(item.getOrgInfo());
                                    }

                                }

                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Movement after the threshold starts a long press, and the
                                // listener is told on every later move event; earlier movement
                                // only clears the pressed look.
                                if (System.currentTimeMillis()-downTime>longPressTimeout) {

                                    listener.onItemLongPress(holder);
                                }else{
                                    if (rootLayout != null) {
                                        rootLayout.setPressed(false);
                                    }

                                }
                                break;
                            default:
                                if (rootLayout != null) {
                                    rootLayout.setPressed(false);
                                }
                                break;
                        }
                        // Returning true consumes every event, so the row's own click listeners do
                        // not fire.
                        return true;
                    }
                });
            }
        }
    }

    public boolean onItemMove(int from, int to) {
        // A target that is not a member row ends the drag: the drop is reported from the recorded
        // origin and the move is refused, so member rows never trade places with other row types.
        if (!isMemberItem(to)) {
            listener.onItemDrop(dragPosition, to);
            return false;
        }
        Object object = items.remove(from);
        // Inserting at to after the removal leaves the item at index to. For example, moving from
        // 2 to 5 inserts at 5.
        items.add(to, object);
        // Notifying the move keeps the RecyclerView animation in step with the list that was just
        // reordered.
        notifyItemMoved(from, to);
        return true;
    }

    public interface DragListener {
        void onItemDrop(int from, int to);

        void onItemLongPress(RecyclerView.ViewHolder holder);

        void onItemClick(OrgInfo orgInfo);
    }
}
