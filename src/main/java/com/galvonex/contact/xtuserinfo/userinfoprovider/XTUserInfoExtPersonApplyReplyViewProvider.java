/*
 * Binds an InfoLabel as the apply-reply row of an external contact's profile. The label text fills
 * the detail view, its count selects the button background, and tapping the button opens a
 * friend-apply dialog prefilled with the label. Confirming with the send button calls
 * OnReplyClickListener.onReply, so setListener must be called first, and the context must be an
 * Activity because it is cast for the dialog factory.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.xtuserinfo.model.InfoLabel;

import me.drakeet.multitype.ItemViewBinder;

public class XTUserInfoExtPersonApplyReplyViewProvider
        extends ItemViewBinder<InfoLabel, XTUserInfoExtPersonApplyReplyViewProvider
        .ReplyViewHolder> {

    private Context context;

    private OnReplyClickListener listener;

    public XTUserInfoExtPersonApplyReplyViewProvider(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.xt_user_info_extperson_apply_area, viewGroup,
                false);
        ReplyViewHolder holder = new ReplyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder holder, @NonNull final InfoLabel info) {
        // Text and background are set only for a non-null label, while the click handler below is
        // attached in either case.
        if (info != null) {
            holder.detailText.setText(info.getLabel());
            setGenderBackground(holder, info.getCount());
        }

        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button gets a null listener, so only the send button reaches the
                // listener.
                DialogFactory.createFriendApplyDialog((Activity) context, info.getLabel(), "", 1, AppHelper.getString(R.string.dialog_extfriend_apply_cancel),
                        null,
                        AppHelper.getString(R.string.dialog_extfriend_apply_send), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View button) {
                                listener.onReply();
                            }
                        }, false, false);
            }
        });

    }

    /**
     * The count is read as a gender code: 0 and 1 pick the male background and 2 the female one.
     * Any other value sets nothing, so the button keeps whatever background it already has.
     */
    private void setGenderBackground(ReplyViewHolder holder, int gender) {
        switch (gender) {
            case 1:
            case 0:
                holder.replyButton.setBackgroundResource(R.drawable.bg_male_btn);
                break;
            case 2:
                holder.replyButton.setBackgroundResource(R.drawable.bg_female_btn);
                break;
        }
    }

    static class ReplyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Reply button and its label text, found once when the row is inflated.
         */
        TextView replyButton;
        TextView detailText;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            replyButton = itemView.findViewById(R.id.tv_reply_btn);
            detailText = itemView.findViewById(R.id.tv_reply_detail);
        }
    }

    /**
     * Must be called before the send button in the dialog can be pressed, since onReply is called
     * without a null check.
     */
    public void setListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    public interface OnReplyClickListener {
        void onReply();
    }
}
