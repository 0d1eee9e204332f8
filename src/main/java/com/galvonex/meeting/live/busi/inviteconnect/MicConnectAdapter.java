package com.galvonex.meeting.live.busi.inviteconnect;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvonex.meeting.live.widget.DividerDecoration;
import com.galvonex.meeting.v2common.bean.MicRequest;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.client.R;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the mic manager, in three sections: the members on the mic (who can be let off),
 * those asking for it (let on or ignored) and those whose connection ended (cleared). The adapter
 * also says where the dividers and the section headers go.
 */
class MicConnectAdapter extends RecyclerView.Adapter<MicConnectAdapter.RowHolder> implements
        FlexibleDividerDecoration.VisibilityProvider, HorizontalDividerItemDecoration.MarginProvider,
        FlexibleDividerDecoration.ColorProvider, FlexibleDividerDecoration.SizeProvider,
        DividerDecoration.SectionProvider {

    interface MicConnectListener {
        void agree(MicRequest request);

        void disconnect(MicRequest request);

        void ignoreOver(MicRequest request);

        void ignoreRequest(MicRequest request);
    }

    private static final int TYPE_CONNECTED = 0;
    private static final int TYPE_REQUEST = 1;
    private static final int TYPE_OVER = 2;

    private final Context context;
    private final MicConnectListener listener;
    private final List<MicRequest> rows = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();

    MicConnectAdapter(Context context, MicConnectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    void setData(List<MicRequest> connected, List<MicRequest> requests, List<MicRequest> over) {
        rows.clear();
        types.clear();
        add(connected, TYPE_CONNECTED);
        add(requests, TYPE_REQUEST);
        add(over, TYPE_OVER);
        notifyDataSetChanged();
    }

    private void add(List<MicRequest> list, int type) {
        if (list == null) {
            return;
        }
        for (MicRequest request : list) {
            rows.add(request);
            types.add(type);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final MicRequest request = rows.get(position);
        holder.nameView.setText(request.getPersonDetail() == null ? request.getUserId() : request.getPersonDetail().name);
        Glide.with(context).load(request.getPersonDetail() == null ? null : request.getPersonDetail().getPhotoUrl())
                .placeholder(R.mipmap.meeting_avatar).into(holder.avatarView);
        holder.secondView.setVisibility(View.GONE);
        switch (types.get(position)) {
            case TYPE_CONNECTED:
                holder.firstView.setImageResource(R.mipmap.meeting_off_mic);
                holder.firstView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.disconnect(request);
                    }
                });
                break;
            case TYPE_REQUEST:
                holder.firstView.setImageResource(R.mipmap.meeting_mic_access);
                holder.firstView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.agree(request);
                    }
                });
                holder.secondView.setVisibility(View.VISIBLE);
                holder.secondView.setImageResource(R.mipmap.meeting_close);
                holder.secondView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.ignoreRequest(request);
                    }
                });
                break;
            default:
                holder.firstView.setImageResource(R.mipmap.meeting_remove);
                holder.firstView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.ignoreOver(request);
                    }
                });
                break;
        }
    }

    @Override
    public boolean isSectionStart(int position) {
        return position == 0 || !types.get(position).equals(types.get(position - 1));
    }

    @Override
    public String getSectionTitle(int position) {
        switch (types.get(position)) {
            case TYPE_CONNECTED:
                return ResourceUtils.getString(R.string.meeting_connect_section_connected);
            case TYPE_REQUEST:
                return ResourceUtils.getString(R.string.meeting_connect_section_request);
            default:
                return ResourceUtils.getString(R.string.meeting_connect_section_over);
        }
    }

    /**
     * No divider under the last row of a section: the next header follows.
     */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return position == rows.size() - 1 || isSectionStart(position + 1);
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        return dp(68);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        return ContextCompat.getColor(context, R.color.meeting_divider);
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        return 1;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Avatar, name, and up to two action buttons.
     */
    class RowHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final ImageView firstView;
        final ImageView secondView;

        RowHolder(LinearLayout row) {
            super(row);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(64)));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), 0, dp(8), 0);
            avatarView = new ImageView(context);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(40), dp(40));
            avatarParams.rightMargin = dp(12);
            row.addView(avatarView, avatarParams);
            nameView = new TextView(context);
            nameView.setSingleLine(true);
            nameView.setTextColor(ContextCompat.getColor(context, R.color.meeting_1d1d1d_ys8));
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            firstView = new ImageView(context);
            firstView.setPadding(dp(8), dp(8), dp(8), dp(8));
            row.addView(firstView, new LinearLayout.LayoutParams(dp(40), dp(40)));
            secondView = new ImageView(context);
            secondView.setPadding(dp(8), dp(8), dp(8), dp(8));
            row.addView(secondView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        }
    }
}
