/*
 * Lists PersonInfo entries with a circular avatar, a name, a company and a check mark used to pick
 * people for a one-key invite. The adapter only draws the selection: it reads selectedPersons to
 * choose the check drawable and forwards each check-mark tap, with the person and position, to
 * OnInviteClickListener. The caller decides what the tap changes and then refreshes the list.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class OneKeyAddExtFriendsAdapter extends RecyclerView.Adapter<OneKeyAddExtFriendsAdapter.OneKeyViewHolder>{

    private List<PersonInfo> persons;
    private Context context;
    private OnInviteClickListener listener;
    /**
     * Matched with contains, so whether a row counts as checked depends on PersonInfo's equals.
     */
    private List<PersonInfo> selectedPersons;

    public interface OnInviteClickListener {
        void onInviteClick(PersonInfo info, int position);
    }

    public class OneKeyViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView checkView;
        TextView nameText;
        TextView companyText;

        public OneKeyViewHolder(View view) {
            super(view);
            photoView = (ImageView)view.findViewById(R.id.iv_famous_photo);
            checkView = (ImageView)view.findViewById(R.id.iv_onekey_invite_check);
            nameText = (TextView)view.findViewById(R.id.tv_famous_name);
            companyText = (TextView)view.findViewById(R.id.tv_famous_company);
        }
    }

    @Override
    public void onBindViewHolder(OneKeyViewHolder holder, final int position) {

        if(persons == null | persons.size() <=0) {
            return;
        }
        final PersonInfo info = persons.get(position);
        ImageLoaderUtils.loadCircleAvatar(context, info.photoUrl,
                holder.photoView, R.drawable.common_img_people);

        // A null or empty company hides the line instead of leaving a blank gap; the name below
        // follows the same rule.
        if(TextUtils.isEmpty(info.company_name)) {
            holder.companyText.setVisibility(View.GONE);
        } else {
            holder.companyText.setVisibility(View.VISIBLE);
            holder.companyText.setText(info.company_name);
        }
        if(TextUtils.isEmpty(info.name)) {
            holder.nameText.setVisibility(View.GONE);
        } else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(info.name);
        }

        // When this list is null or empty, the block is skipped and the check background set by
        // the layout or by an earlier bind stays as it was.
        if(selectedPersons != null && !selectedPersons.isEmpty()) {
            if(selectedPersons.contains(info)) {
                holder.checkView.setBackgroundResource(R.drawable.onekey_invite_checked);
            } else {
                holder.checkView.setBackgroundResource(R.drawable.onekey_invite_uncheck);
            }
        }
        // The listener is called without a null check, so it must be set before any row can be
        // tapped.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onInviteClick(info , position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public OneKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.onekey_invite_recycle_item, parent, false);
        return new OneKeyViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }
}
