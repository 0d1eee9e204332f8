/*
 * Lists CustomerInfo contacts, each row showing the company name, the responsible person, and a
 * right side chosen by status. The adapter can also append one footer view as the last row. View
 * type 0 is a contact row and 1 is the footer, and the footer counts as a row only after
 * addFooterView has set it. Row taps and right-button taps reach ContactActionListener as adapter
 * positions.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.CustomerInfo;
import com.galvonex.ui.common.CommonListItem;

import java.util.List;

public class CRMContactRecyclerAdapter extends RecyclerView.Adapter<CRMContactRecyclerAdapter.ContactViewHolder>{
    /**
     * The list is held by reference. setContacts swaps it without notifying.
     */
    private List<CustomerInfo> contacts;
    private View footerView;
    private ContactActionListener listener;

    public interface ContactActionListener{
        void onItemClick(int position);
        void onActionClick(int position);
    }

    public CRMContactRecyclerAdapter(List<CustomerInfo> contacts, ContactActionListener listener){
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The footer adds one row; 5 contacts plus a footer give 6 rows.
        if(footerView != null){
            return contacts.size() + 1;
        }
        return contacts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer, and only when one is set; with 6 rows, position 5
        // is type 1.
        if(footerView != null && position == getItemCount() - 1){
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // The footer has no contactInfoHolder, so binding stops here.
        if(getItemViewType(position) == 1){
            return;
        }
        CustomerInfo contact = contacts.get(position);
        holder.contactInfoHolder.setFirstLineTextOrBlank(contact.companyName);
        // The responsible person's name is filled into the responsible_name format string.
        holder.contactInfoHolder.setSecondLineTextOrBlank( String.format(AppUtils.getString2(R.string.responsible_name), contact.responsiblePersonName));
        switch (contact.status){
            // Status 2 hides the arrow and shows an enabled, clickable button with the apply_focus
            // text.
            case 2:{
                holder.contactInfoHolder.setRightArrowVisibility(View.GONE);
                holder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
                holder.contactInfoHolder.setRightButtonText(AppUtils.getString2(R.string.apply_focus));
                holder.contactInfoHolder.setRightButtonEnabled(true);
                holder.contactInfoHolder.setRightButtonClickable(true);
                holder.contactInfoHolder.setRightButtonTextColor(AppUtils.getColorById(R.color.fc6));
                holder.contactInfoHolder.setRightButtonBg(R.drawable.selector_bg_btn_invite);
            }
            break;
            // Status 3 shows a disabled, unclickable button with the apply_wait text on a
            // transparent background.
            case 3:{
                holder.contactInfoHolder.setRightArrowVisibility(View.GONE);
                holder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
                holder.contactInfoHolder.setRightButtonText(AppUtils.getString2(R.string.apply_wait));
                holder.contactInfoHolder.setRightButtonEnabled(false);
                holder.contactInfoHolder.setRightButtonClickable(false);
                holder.contactInfoHolder.setRightButtonTextColor(AppUtils.getColorById(R.color.fc2));
                holder.contactInfoHolder.setRightButtonBg(R.drawable.transparent_background);
            }
            break;
            // Any other status shows only the arrow.
            default:
                holder.contactInfoHolder.setRightButtonVisibility(View.GONE);
                holder.contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
            break;
        }
        // The position captured at bind time is passed on. The listener is called without a null
        // check, so the constructor must receive a non-null one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                listener.onItemClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The button listener is set for every status, including ones where the button is hidden
        // or disabled.
        holder.contactInfoHolder.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                listener.onActionClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer row wraps the stored footer view itself rather than an inflated layout.
        if(viewType == 1){
            return new ContactViewHolder(footerView);
        }
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.crm_contact_item, parent, false);
        return new ContactViewHolder(item);
    }

    public void setContacts(List<CustomerInfo> contacts){
        // The new list is not announced; the caller must notify the adapter.
        this.contacts = contacts;
    }

    /**
     * Once footerView is set, getItemCount includes it, so getItemCount() - 1 is the footer's
     * index. With 5 contacts, the insert is at position 5.
     */
    public void addFooterView(View footerView){
        this.footerView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder{
        com.galvonex.ui.common.CommonListItemHolder contactInfoHolder;
        public ContactViewHolder(View itemView) {
            super(itemView);
            // The footer has no common_list_item, so contactInfoHolder stays null.
            // onBindViewHolder returns early for that row.
            if(itemView == footerView){
                return;
            }
            CommonListItem item = itemView.findViewById(R.id.common_list_item);
            this.contactInfoHolder = item.getContactInfoHolder();
        }
    }
}
