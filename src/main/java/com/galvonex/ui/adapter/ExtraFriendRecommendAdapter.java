/*
 * Shows recommended contacts as rows with an avatar, a name, a company with a badge, and add,
 * ignore and open actions. The list and a single OnRecommendActionListener come from the caller.
 * Each click handler passes the row position captured at bind time to onAdd, onIgnore or
 * onItemClick, and the caller acts on that index. The status field decides whether the add control
 * reads as add or as unconfirmed, and whether it accepts taps.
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

public class ExtraFriendRecommendAdapter extends RecyclerView.Adapter<ExtraFriendRecommendAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference from the constructor, and getItemCount reads it directly.
     */
    private List<RecommendPartnerInfo> recommends;
    /**
     * Must be set before any of the four click targets is tapped, because the handlers call it
     * without a null check.
     */
    private OnRecommendActionListener listener;

    public ExtraFriendRecommendAdapter(Context context, List<RecommendPartnerInfo> recommends) {
        this.context = context;
        this.recommends = recommends;
    }

    public void setOnRecommendActionListener(OnRecommendActionListener listener) {
        this.listener = listener;
    }

    public interface OnRecommendActionListener {
        void onAdd(int position);
        void onIgnore(int position);
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RecommendPartnerInfo recommend = recommends.get(position);
        // A null entry leaves the row unbound.
        if (recommend == null) {
            return;
        }
        ImageLoaderUtils.loadCircleAvatar(context, recommend.getPhotoUrl(), holder.photoView, R.drawable.common_img_people);
        // Falls back to the phone number when the name is empty.
        holder.nameView.setText(TextFormatUtil.isEmpty(recommend.getName()) ? recommend.getPhone() : recommend.getName());
        // With a company, the badge is VIP when vipType is above 0, otherwise the verified icon
        // when the contact is authenticated, otherwise none; VIP wins when both apply. Without a
        // company, the placeholder text shows and any drawable is cleared so a recycled row does
        // not keep one.
        if (!TextFormatUtil.isEmpty(recommend.getCompanyName())) {
            holder.companyView.setText(recommend.getCompanyName());
            if (recommend.getVipType() > 0) {
                MessageTextUtils.setRightDrawable(holder.companyView, R.drawable.common_tip_vip);
            } else if (recommend.isAuth()) {
                MessageTextUtils.setRightDrawable(holder.companyView, R.drawable.common_tip_attestation);
            } else {
                MessageTextUtils.clearDrawables(holder.companyView);
            }
        } else {
            holder.companyView.setText(context.getString(R.string.extfriend_recommend_unsetting));
            MessageTextUtils.clearDrawables(holder.companyView);
        }
        // Status 1 hides the add icon, shows the unconfirmed text and turns off clicks, focus and
        // the enabled state; any other status restores all three.
        if (recommend.getStatus() == 1) {
            holder.addIcon.setVisibility(View.GONE);
            holder.addText.setText(context.getString(R.string.extfriend_recommend_unconfirm));
            holder.addLayout.setClickable(false);
            holder.addLayout.setEnabled(false);
            holder.addLayout.setFocusable(false);
        } else {
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.addText.setText(context.getString(R.string.extfriend_recommend_add));
            holder.addLayout.setClickable(true);
            holder.addLayout.setEnabled(true);
            holder.addLayout.setFocusable(true);
        }
        // The add layout is hidden on every row after it has been set up, so onAdd is reached
        // through the right arrow.
        holder.addLayout.setVisibility(View.GONE);
        // The divider shows under every row except the last: with three items, positions 0 and 1
        // show it and position 2 hides it.
        if (recommends != null && recommends.size() > 0) {
            if (position != recommends.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // Both the add layout and the right arrow call onAdd with the same position.
        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                listener.onAdd(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                listener.onAdd(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                listener.onIgnore(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping the person info area reports an item click rather than an add.
        holder.personInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                listener.onItemClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.extrafriend_recommend_item, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            ignoreView = (TextView) itemView.findViewById(R.id.tv_recommend_ignore);
            nameView = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            companyView = (TextView) itemView.findViewById(R.id.tv_recommend_company);
            photoView = (ImageView) itemView.findViewById(R.id.iv_recommend_photo);
            addLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend_addfriend);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_recommend_add_icon);
            addText = (TextView) itemView.findViewById(R.id.tv_recommend_add_text);
            rightArrow = (ImageView) itemView.findViewById(R.id.iv_add_extfriend_right);
            divider = itemView.findViewById(R.id.recommend_divide_line);
            personInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_recommend_personinfo);
        }
        TextView ignoreView;
        TextView nameView;
        TextView companyView;
        ImageView photoView;
        LinearLayout addLayout;
        ImageView addIcon;
        TextView addText;
        ImageView rightArrow;
        View divider;
        RelativeLayout personInfoLayout;
    }

}
