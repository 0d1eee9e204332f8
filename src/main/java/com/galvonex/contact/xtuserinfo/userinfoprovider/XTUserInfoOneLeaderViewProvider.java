/*
 * Binds a single-leader row from a ContactInfo2: an avatar, two text lines and a tap that opens
 * the leader's profile. The fields are used as the code reads them: getMobile feeds the avatar
 * loader, getEmail the contact text, getPosition the name line, and getOffice gives the person id
 * for the tap.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.xtuserinfo.model.ContactInfo2;

import me.drakeet.multitype.ItemViewBinder;

public class XTUserInfoOneLeaderViewProvider extends ItemViewBinder<ContactInfo2, XTUserInfoOneLeaderViewProvider.OneLeaderViewHolder> {
    private Context context;

    public XTUserInfoOneLeaderViewProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull OneLeaderViewHolder holder, @NonNull ContactInfo2 model) {
        ImageLoaderUtils.loadPeopleAvatar(context, model.getMobile(), holder.parentIcon);

        holder.contactText.setText(model.getEmail());
        holder.parentName.setText(model.getPosition());

        // The listener is replaced on every bind so the tap reads the current model. A blank id
        // means the tap does nothing beyond the instrumentation calls.
        holder.leaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String personId = model.getOffice();
                if (!TextFormatUtil.isEmpty(personId)) {
                    // The context must be an Activity for this cast, and the profile opens for a
                    // result with request code 1.
                    ActivityIntentTools.openUserInfoIdForResult((Activity) context, personId, 1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @NonNull
    @Override
    public OneLeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_leader_item_one_new, parent, false);
        return new OneLeaderViewHolder(view);
    }

    /**
     * Caches the four views, found once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    static class OneLeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView parentIcon;
        TextView parentName;
        TextView contactText;
        RelativeLayout leaderLayout;

        public OneLeaderViewHolder(View view) {
            super(view);
            parentIcon = view.findViewById(R.id.iv_parent_icon);
            parentName = view.findViewById(R.id.tv_parent_name);
            contactText = view.findViewById(R.id.contact_text);
            leaderLayout = view.findViewById(R.id.ll_show_leader);
        }
    }
}
