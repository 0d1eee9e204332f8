/*
 * Backs a list of company contacts, each row showing an avatar, a name and a button whose label
 * and styling depend on whether the contact is already bound. Rows are recycled through a view
 * holder stored as the row's tag. The one click listener passed in is shared by every row's
 * button. The button's tag holds the row position, which that listener can read back to find the
 * contact through getItem.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class CompanyAssociatedAdapter extends BaseAdapter {

    private List<CompanyContact> contacts;
    private Context context;
    private View.OnClickListener clickListener;

    public CompanyAssociatedAdapter(List<CompanyContact> contacts, Context context, View.OnClickListener clickListener) {
        this.contacts = contacts;
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
     * trigger the redraw.
     */
    public void setContacts(List<CompanyContact> contacts) {
        this.contacts = contacts;
    }


    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssociatedViewHolder viewHolder;
        View rootView = convertView;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder attached as the tag. Otherwise the holder is read back from the tag, which the
        // cast relies on.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.act_my_company_associated_item, parent, false);
            viewHolder = new AssociatedViewHolder(rootView);
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (AssociatedViewHolder) rootView.getTag();
        }
        CompanyContact contact = contacts.get(position);
        ImageLoaderUtils.loadAppIconDefault(context, contact.networkPhotoUrl,
                viewHolder.avatarView, R.drawable.changeteam_tip_placeholder);
        // Both branches set every styled property: label, button colour, background and name
        // colour. This way a recycled row never keeps the look of the contact it showed before.
        // Bound contacts get the remove label and the fc5 name colour; unbound ones get the
        // associate label and fc1.
        if (contact.hasBind) {
            viewHolder.relationButton.setText(R.string.remove_associated);
            viewHolder.relationButton.setTextColor(context.getResources().getColor(R.color.fc6));
            viewHolder.relationButton.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_btn_relation));
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.fc5));
            // Concatenating with an empty string turns a null name into the text "null" rather
            // than passing null to setText.
            viewHolder.nameView.setText("" + contact.networkName);
        } else {
            viewHolder.relationButton.setText(R.string.associated);
            viewHolder.relationButton.setTextColor(context.getResources().getColor(R.color.fc6));
            viewHolder.relationButton.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_btn_common_login));
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.fc1));
            viewHolder.nameView.setText("" + contact.networkName);
        }
        // The position is refreshed on every bind, so a recycled button reports the row it
        // currently shows.
        viewHolder.relationButton.setTag(position);
        viewHolder.relationButton.setOnClickListener(clickListener);
        // The divider is hidden only on the last row. For a list of 3, position 2 gets GONE while
        // positions 0 and 1 show it.
        boolean isLast = position == getCount() - 1;
        viewHolder.lineView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        return rootView;
    }

    public class AssociatedViewHolder {
        public ImageView avatarView;

        public TextView nameView;

        public Button relationButton;

        public View lineView;

        /**
         * Looks each child view up once per inflated row, so rebinding a recycled row needs no
         * findViewById calls.
         */
        public AssociatedViewHolder(View root) {
            avatarView = (ImageView) root.findViewById(R.id.company_avatar);
            nameView = (TextView) root.findViewById(R.id.my_company_item_tv_result);
            relationButton = (Button) root.findViewById(R.id.relation);
            lineView = root.findViewById(com.aldemex.vvsdk.R.id.line);
        }
    }
}
