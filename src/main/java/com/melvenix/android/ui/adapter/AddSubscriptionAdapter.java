/*
 * Shows a list of people in a RecyclerView, each row with an avatar, name, note and a right-hand
 * button that offers subscribing when the person's subscribe flag is 1 and shows a subscribed
 * label otherwise. setPersons supplies the list and setListener the callback, and
 * onCreateViewHolder inflates a row whose CommonListItemHolder onBindViewHolder then fills. A tap
 * on the live button sets the person's flag to 0 in the shared list, restyles the button in place,
 * reports the person through onSubscribe and detaches its own listener, so the row stays
 * subscribed if it is bound again. Tapping anywhere else on the row reports onItemClick.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.ArrayList;
import java.util.List;

public class AddSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Starts empty so getItemCount returns 0 until setPersons is called.
     */
    private List<PersonDetail> persons = new ArrayList<>();

    private SubscriptionListener listener;

    public AddSubscriptionAdapter(Context context) {
        this.context = context;
    }

    public int getItemCount() {
        return persons.size();
    }

    /**
     * Keeps the caller's list itself, so flag changes made on click are visible to the caller;
     * nothing here notifies the RecyclerView, so rows redraw only when the caller triggers it.
     */
    public void setPersons(List<PersonDetail> persons) {
        this.persons = persons;
    }

    public void setListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early and leaves the recycled holder showing whatever it last
        // bound.
        final PersonDetail person = persons.get(position);
        if (person == null) {
            return;
        }
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.contactInfoHolder.loadAvatarUrl(person.getPhotoUrl());
        itemHolder.contactInfoHolder.setFirstLineTextOrBlank(person.name);
        itemHolder.contactInfoHolder.setSecondLineTextOrBlank(person.note);
        // The button is restyled on every bind because holders are recycled; the 55 dp width is
        // converted to pixels for the screen density, e.g. 110 px at density 2.0.
        itemHolder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
        itemHolder.contactInfoHolder.setRightButtonBg(R.drawable.bg_subscription);
        itemHolder.contactInfoHolder.setRightButtonWidth(MediaUtils.dpToPx(MelvenixApplication.getContext(), 55.0F));
        itemHolder.contactInfoHolder.setRightButtonGravity(Gravity.CENTER);
        itemHolder.contactInfoHolder.shrinkRightButtonPadding();

        // subscribe == 1 is the only state with a live button; any other value shows the
        // subscribed text and clears any click listener left by a recycled binding.
        if (person.subscribe == 1) {
            itemHolder.contactInfoHolder.setRightButtonText(AppUtils.getString2(R.string.ext_561));
            itemHolder.contactInfoHolder.setRightButtonTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc1));
            itemHolder.contactInfoHolder.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Clearing the flag on the PersonDetail itself means a later rebind of this
                    // position takes the subscribed branch.
                    person.subscribe = 0;
                    itemHolder.contactInfoHolder.setRightButtonText(AppUtils.getString2(R.string.has_subscription));
                    itemHolder.contactInfoHolder.setRightButtonTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc17));
                    if (listener != null) {
                        listener.onSubscribe(person);
                    }
                    // Dropping the listener after reporting means a second tap cannot report the
                    // same person again.
                    itemHolder.contactInfoHolder.setRightButtonClickListener(null);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            itemHolder.contactInfoHolder.setRightButtonClickListener(null);
            itemHolder.contactInfoHolder.setRightButtonText(AppUtils.getString2(R.string.has_subscription));
            itemHolder.contactInfoHolder.setRightButtonTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc17));
        }

        // Set anew on every bind so the click captures the person now shown, not the one a
        // recycled holder showed before.
        itemHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onItemClick(person);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_subscription_item, null);

        return new ItemViewHolder(view);
    }

    /**
     * Keeps the CommonListItem and its contact-info holder so binding does not look them up again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final CommonListItemHolder contactInfoHolder;
        public CommonListItem item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item = (CommonListItem) itemView.findViewById(R.id.common_list_item);
            contactInfoHolder = item.getContactInfoHolder();
        }
    }

    /**
     * Both callbacks run from click handlers on the main thread; onSubscribe receives the person
     * after its flag has already been set to 0.
     */
    public interface SubscriptionListener {
        void onSubscribe(PersonDetail person);

        void onItemClick(PersonDetail person);
    }
}
