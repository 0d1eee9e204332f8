package com.galvonex.meeting.live.busi.allonline;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per member: the member's name and, where the tab allows it, an action icon.
 */
abstract class AbsMemberAdapter extends RecyclerView.Adapter<AbsMemberAdapter.MemberHolder> {

    protected final Context context;
    protected final List<MicRequest> members;

    AbsMemberAdapter(Context context, List<MicRequest> members) {
        this.context = context;
        this.members = members == null ? new ArrayList<MicRequest>() : new ArrayList<>(members);
    }

    /** Icon of the row's action, or 0 for none. */
    protected abstract int getActionIcon(int position, MicRequest member);

    protected abstract void onActionClick(int position, MicRequest member);

    /** Drops the member's row; false when the member is not in this list. */
    public boolean removeItem(MicRequest member) {
        if (member == null) {
            return false;
        }
        for (int i = 0; i < members.size(); i++) {
            if (member.getUserId() != null && member.getUserId().equals(members.get(i).getUserId())) {
                members.remove(i);
                notifyItemRemoved(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView action = new ImageView(context);
        row.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MemberHolder(row, name, action);
    }

    @Override
    public void onBindViewHolder(@NonNull final MemberHolder holder, int position) {
        final MicRequest member = members.get(position);
        holder.name.setText(member.getPersonDetail() != null ? member.getPersonDetail().name : member.getUserId());
        int icon = getActionIcon(position, member);
        holder.action.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        if (icon != 0) {
            holder.action.setImageResource(icon);
        }
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onActionClick(pos, members.get(pos));
                }
            }
        });
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView action;

        MemberHolder(View itemView, TextView name, ImageView action) {
            super(itemView);
            this.name = name;
            this.action = action;
        }
    }
}
