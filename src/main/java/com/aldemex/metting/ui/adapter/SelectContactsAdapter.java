/*
 * Backs a contact picker list in which each row shows a contact's avatar, name, job title and a
 * left-hand choice icon. setContacts copies both the full contact list and the currently selected
 * contacts. getView checks each row against the selected copy to decide which icon to draw.
 */
package com.aldemex.metting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择成员 adapter
 */
public class SelectContactsAdapter extends BaseAdapter {
    /**
     * Rows are drawn from this owned copy; list positions index directly into it.
     */
    private List<PersonDetail> contacts = new ArrayList<>();
    //已选择的人列表
    private List<PersonDetail> selectedContacts = new ArrayList<>();

    public SelectContactsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists are copied, so later changes to the caller's lists are not seen until setContacts
     * is called again.
     */
    public void setContacts(List<PersonDetail> contacts, List<PersonDetail> selectedContacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        this.selectedContacts.clear();
        this.selectedContacts.addAll(selectedContacts);
        notifyDataSetChanged();
    }

    private Context context;

    @Override
    public int getCount() {
        if (contacts != null)
            return contacts.size();
        return 0;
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
        SelectContactsViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SelectContactsViewHolder();
            // Inflated without a parent and reused through the tag holder, so each bind sets every
            // view's state both ways rather than leaving values from a recycled row.
            convertView = LayoutInflater.from(context).inflate(R.layout.select_contacts_item, null);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.common_colleague_rl);
            viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.left_icon);
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.colleague_portrait_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.colleague_name);
            viewHolder.emailText = (TextView) convertView.findViewById(R.id.tv_email);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectContactsViewHolder) convertView.getTag();
        }

        // An empty name hides the name view instead of leaving stale text from a recycled row.
        if (!StringUtils2.isEmpty(contacts.get(position).name)) {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(contacts.get(position).name);
        } else
            viewHolder.nameText.setVisibility(View.GONE);

        String appendSpecParam = ImageLoaderUtils.appendSpecParam(contacts.get(position).photoUrl, 180);
        ImageLoaderUtils.loadRoundedCorners(context, appendSpecParam, viewHolder.portrait, R.drawable.common_img_userpic_normal, false, 100);
        // emailText holds the job title and is hidden when there is none.
        if (!StringUtils2.isEmpty(contacts.get(position).jobTitle)) {
            viewHolder.emailText.setVisibility(View.VISIBLE);
            viewHolder.emailText.setText(contacts.get(position).jobTitle);
        } else {
            viewHolder.emailText.setVisibility(View.GONE);
        }

        // The checks run in order: a selectcontacts value of "3" gets choice_grey even if the
        // contact is also in the selected list; otherwise membership in the selected list, by
        // PersonDetail equality, picks choice_blue, and every other row gets choice_line.
        if (contacts.get(position).selectcontacts.equals("3")) {
            viewHolder.leftIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.choice_grey));
        } else if (selectedContacts.contains(contacts.get(position))) {
            viewHolder.leftIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.choice_blue));
        } else {
            viewHolder.leftIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.choice_line));
        }
        return convertView;
    }

    class SelectContactsViewHolder {
        public RelativeLayout rootLayout;
        public ImageView leftIcon;
        public ImageView portrait;
        public TextView nameText;
        public TextView emailText;
    }
}
