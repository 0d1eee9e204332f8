/*
 * Lists recommended contacts with avatar, name, company and an add button. The name falls back to
 * the phone number when empty. The company line shows a verified badge only for authenticated
 * entries, or a "not set" text when the company is missing. An already-added entry shows "added"
 * text and a disabled add button. Both click areas report only the bound position to
 * OnFriendRecommendClickListener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * 新的朋友推荐列表界面adapter
 *
 */
public class SecondExtraFriendRecommendAdapter extends RecyclerView.Adapter<SecondExtraFriendRecommendAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView companyView;
        ImageView photoView;
        LinearLayout addFriendLayout;
        ImageView addIconView;
        TextView addTextView;
        RelativeLayout personInfoLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_recommend_name);
            companyView = itemView.findViewById(R.id.tv_recommend_company);
            photoView = itemView.findViewById(R.id.iv_recommend_photo);
            addFriendLayout = itemView.findViewById(R.id.ll_recommend_addfriend);
            addIconView = itemView.findViewById(R.id.iv_recommend_add_icon);
            addTextView = itemView.findViewById(R.id.tv_recommend_add_text);
            personInfoLayout = itemView.findViewById(R.id.rl_recommend_personinfo);
        }
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound, not the item.
     */
    public interface OnFriendRecommendClickListener {
        void onAddClick(int position);

        void onPersonInfoClick(int position);
    }

    private OnFriendRecommendClickListener listener;
    private List<RecommendPartnerInfo> recommendations;
    private Context context;

    @Override
    public int getItemCount() {
        // recommendations is never assigned in this class; while it is null the list shows no
        // rows.
        return recommendations == null ? 0 : recommendations.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null entry returns early, leaving the row with the previous entry's views and
        // listeners.
        RecommendPartnerInfo info = recommendations.get(position);
        if (info == null)
            return;

        ImageLoaderUtils.loadCircleAvatar(context, info.getPhotoUrl(), holder.photoView, R.drawable.common_img_people);

        // An entry with an empty name shows its phone number instead.
        holder.nameView.setText(TextFormatUtil.isEmpty(info.getName()) ? info.getPhone() : info.getName());

        if (!TextFormatUtil.isEmpty(info.getCompanyName())) {
            holder.companyView.setText(info.getCompanyName());
            // The badge is set or cleared on every bind, because a recycled view may still hold
            // the badge from a verified row.
            if (info.isAuth())
                MessageTextUtils.setRightDrawable(holder.companyView,
                        R.drawable.common_tip_attestation);
            else {
                MessageTextUtils.clearDrawables(holder.companyView);
            }
        } else {
            holder.companyView.setText(context.getString(R.string.extfriend_company_unsetting));
            MessageTextUtils.clearDrawables(holder.companyView);
        }

        // Rows are recycled, so the else branch restores all three flags. setOnClickListener below
        // makes the view clickable again, so it is setEnabled(false) that stops taps on an added
        // entry.
        if (info.isAdd()) {
            holder.addIconView.setVisibility(View.GONE);
            holder.addTextView.setText(context.getString(R.string.extfriend_recommend_have_add));
            holder.addFriendLayout.setClickable(false);
            holder.addFriendLayout.setEnabled(false);
            holder.addFriendLayout.setFocusable(false);
        } else {
            holder.addIconView.setVisibility(View.VISIBLE);
            holder.addTextView.setText(context.getString(R.string.extfriend_recommend_add));
            holder.addFriendLayout.setClickable(true);
            holder.addFriendLayout.setEnabled(true);
            holder.addFriendLayout.setFocusable(true);
        }

        // The listener is called without a null check, so it must be set before rows can be
        // tapped; position is the bind-time value.
        holder.addFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onAddClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.personInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onPersonInfoClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context field, which must be set before the first row is
        // created.
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.extrafriend_recommend_item_second,
                parent, false));
        return holder;
    }
}
