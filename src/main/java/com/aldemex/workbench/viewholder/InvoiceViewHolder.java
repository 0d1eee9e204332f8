/*
 * Holds eleven views of one list row, found once by id in the item view so an adapter can set
 * their contents each time the row is bound.
 */
package com.aldemex.workbench.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class InvoiceViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout otherLayout;

    public TextView companyNameText;

    public TextView taxNoText;

    public TextView addressText;

    public TextView bankNameText;

    public TextView bankNoText;

    public TextView contactTelText;

    public TextView hintText;

    public RelativeLayout cardLayout;

    public LinearLayout dataLayout;

    public TextView noDataText;

    /**
     * Assignment order has no effect, since each call only reads the view tree; a cast throws
     * ClassCastException if the layout uses a different view class under that id, and an absent id
     * leaves the field null.
     */
    public InvoiceViewHolder(View itemView) {
        super(itemView);
        otherLayout = (LinearLayout) itemView.findViewById(R.id.ll_invoice_other);
        companyNameText = (TextView) itemView.findViewById(R.id.tv_invoice_company_name);
        // taxNoText reads the view with id tv_invoice_nashui_no; the field name and the id differ,
        // so a search for either one alone misses the link.
        taxNoText = (TextView) itemView.findViewById(R.id.tv_invoice_nashui_no);
        addressText = (TextView) itemView.findViewById(R.id.tv_invoice_address);
        bankNameText = (TextView) itemView.findViewById(R.id.tv_invoice_bank_name);
        bankNoText = (TextView) itemView.findViewById(R.id.tv_invoice_bank_no);
        contactTelText = (TextView) itemView.findViewById(R.id.tv_invoice_contact_tel);
        cardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_card_item_invoice);
        hintText = (TextView) itemView.findViewById(R.id.tv_invoice_hint);
        dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_data_invoice);
        noDataText = (TextView) itemView.findViewById(R.id.tv_nodata_hint_invoice);
    }
}
