/*
 * Shows country codes with names and shows the first-letter header only where a new letter group
 * starts: on the first row, and wherever the letter differs from the previous row's. The previous
 * row is read back through getItem.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.aldemex.melvenix.client.R;

public class CountryCodeAdapter extends CommonListAdapter<CountryCodeBean> {

    public CountryCodeAdapter(Activity context) {
        super(context, R.layout.act_login_country_code_listitem);
    }


    @Override
    protected void bindView(CountryCodeBean group, View root, int position) {
        CountryViewHolder holder = (CountryViewHolder) root.getTag();
        if (holder == null) {
            holder = new CountryViewHolder(root);
            root.setTag(holder);
        }

        holder.codeText.setText(group.code);
        holder.nameText.setText(group.name);
        // The header starts hidden on every bind, so a recycled row that showed it before does not
        // keep it by mistake.
        holder.letterText.setVisibility(View.GONE);
        holder.letterText.setText(group.firstLetter);

        // From here on, position holds the index of the previous row.
        position = position - 1;

        // Example with letters A, A, B: row 0 shows its header here, row 1 matches A and stays
        // hidden, and row 2 differs and shows B.
        if (position < 0) {
            holder.letterText.setVisibility(View.VISIBLE);
        } else {
            CountryCodeBean group2 = getItem(position);
            // A missing previous item or a null previous letter leaves the header hidden.
            if (group2 != null && group2.firstLetter != null && !group2.firstLetter.equals(group.firstLetter)) {
                holder.letterText.setVisibility(View.VISIBLE);
            }
        }
    }

    private class CountryViewHolder {
        public TextView letterText;
        public TextView nameText;
        public TextView codeText;

        public CountryViewHolder(View itemView) {
            this.letterText = (TextView) itemView.findViewById(R.id.tv_first_letter);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_country);
            this.codeText = (TextView) itemView.findViewById(R.id.tv_code);
        }
    }
}
