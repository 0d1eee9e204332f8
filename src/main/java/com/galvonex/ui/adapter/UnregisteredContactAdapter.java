/*
 * Lists phone contacts who are not yet users, reusing the outer-friend recommendation row layout.
 * getView hides the profile parts of that layout and draws a text avatar from the last two
 * characters of the contact's number on one of five coloured backgrounds. It sets the action
 * button to either a disabled unconfirmed label or an enabled add button. Button taps go to an
 * OnAddClickListener with the row position, so setClickListener must be called before any tap.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class UnregisteredContactAdapter extends BaseAdapter {

    private Context context;
    private List<PhonePeople> people;
    private OnAddClickListener clickListener;

    public UnregisteredContactAdapter(Context context, List<PhonePeople> people) {
        this.context = context;
        this.people = people;
    }

    /**
     * Holds five background drawables for the text avatar, indexed 0 to 4 by bindAvatar. The
     * instance initializer below fills them before the constructor body runs.
     */
    int[] avatarColors = new int[5];

    {
        avatarColors[0] = R.drawable.bg_shape_createcompany_member;
        avatarColors[1] = R.drawable.bg_shape_createcompany_member1;
        avatarColors[2] = R.drawable.bg_shape_createcompany_memmber2;
        avatarColors[3] = R.drawable.bg_shape_createcompany_memmber3;
        avatarColors[4] = R.drawable.bg_shape_createcompany_memmber4;
    }

    /**
     * Shows the last two characters of name; for example, 13800001234 gives 34. A null or empty
     * value, or one of two characters or fewer, leaves the avatar text empty.
     */
    private void bindAvatar(TextView tvAvatar, String name) {
        String s = "";
        if (!TextFormatUtil.isEmpty(name) && name.length() > 2) {
            s = name.substring(name.length() - 2, name.length());
        }
        // Math.random() returns a value in [0, 1), so the product floors to 0 through 4; for
        // example, 0.73 * 5 = 3.65 gives index 3. The colour is drawn again on every bind, so a
        // row's colour can change when the row is rebound.
        int i = (int) (Math.random() * 5);
        tvAvatar.setText(s);
        tvAvatar.setBackgroundResource(avatarColors[i]);
    }

    public void setClickListener(OnAddClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int i) {
        return people.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // This local variable shadows the list field, so the list is reached as this.people.
        final PhonePeople people = this.people.get(position);
        ContactViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recommend_item_new_outer_friend, null);
            holder = new ContactViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }

        // The shared layout carries recommendation fields this adapter does not fill, so each bind
        // hides them and swaps the image avatar for the text one.
        holder.redPoint.setVisibility(View.INVISIBLE);
        holder.sexIcon.setVisibility(View.GONE);
        holder.deptText.setVisibility(View.GONE);
        holder.jobText.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.companyIcon.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);
        holder.avatarText.setVisibility(View.VISIBLE);

        String phone = people.getNumberFixed();
        // The avatar text comes from the fixed phone number, not from the name.
        bindAvatar(holder.avatarText, phone);

        holder.nameText.setText(people.getName());

        holder.cardIcon.setImageResource(R.drawable.extfriend_tips_grey);

        holder.companyName.setText(AppUtils.getString2(R.string.user_not_use_yzj));
        holder.mainLayout.setBackgroundResource(R.drawable.common_extfriend_card_bg);
        // The row body itself is disabled and not clickable or focusable.
        holder.mainLayout.setEnabled(false);
        holder.mainLayout.setClickable(false);
        holder.mainLayout.setFocusable(false);

        // Unconfirmed contacts get a disabled label with no background and no right padding. Other
        // contacts get the enabled add button, whose right padding is set back to the left value
        // so a recycled row recovers it.
        if (people.isNotConfirm()) {
            holder.actionButton.setText(context.getString(R.string.extfriend_recommend_unconfirm));
            holder.actionButton.setEnabled(false);
            holder.actionButton.setClickable(false);
            holder.actionButton.setFocusable(false);
            holder.actionButton.setBackgroundResource(0);
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3));
            holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), 0, holder.actionButton.getPaddingBottom());
        } else {
            holder.actionButton.setText(context.getString(R.string.extfriend_recommend_add));
            holder.actionButton.setEnabled(true);
            holder.actionButton.setClickable(true);
            holder.actionButton.setFocusable(true);
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc1));
            holder.actionButton.setBackgroundResource(R.drawable.bg_btn_common);
            holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingBottom());
        }

        // When the name is empty this falls back to the fixed number, giving the contact_friend
        // label, a colon and then the number.
        if (TextFormatUtil.isEmpty(people.getName())) {
            holder.bottomContent.setText(AppUtils.getString2(R.string.contact_friend) + ":" + people.getNumberFixed());
        } else {
            holder.bottomContent.setText(AppUtils.getString2(R.string.contact_friend) + ":" + people.getName());
        }

        // The listener is attached in both states, and clickListener must be non-null by the time
        // a tap reaches it.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                clickListener.onAddClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    private class ContactViewHolder {

        private LinearLayout mainLayout;

        private ImageView avatar;

        private TextView avatarText;

        private ImageView redPoint;

        private TextView nameText;

        private ImageView cardIcon;

        private ImageView sexIcon;

        private TextView deptText;

        private View divider;

        private TextView jobText;

        private TextView companyName;

        private ImageView companyIcon;

        private TextView actionButton;

        private View deptLine;

        private TextView bottomTitle;

        private TextView bottomContent;

        /**
         * All child lookups happen once per inflated row, and getView reads only these cached
         * fields.
         */
        public ContactViewHolder(View itemView) {
            mainLayout = (LinearLayout) itemView.findViewById(R.id.lv_item_main);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            avatarText = (TextView) itemView.findViewById(R.id.tv_avatar);
            redPoint = (ImageView) itemView.findViewById(R.id.iv_red_point);
            nameText = (TextView) itemView.findViewById(R.id.tv_mid_1st_name);
            cardIcon = (ImageView) itemView.findViewById(R.id.iv_mid_1st_card);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_mid_1st_sex);
            deptText = (TextView) itemView.findViewById(R.id.tv_mid_sec_col_1_content);
            divider = itemView.findViewById(R.id.tv_mid_sec_col_divide_line);
            jobText = (TextView) itemView.findViewById(R.id.tv_mid_sec_col_2_content);
            companyName = (TextView) itemView.findViewById(R.id.tv_mid_3rd_company_name);
            companyIcon = (ImageView) itemView.findViewById(R.id.iv_mid_3rd_company_icon);
            actionButton = (TextView) itemView.findViewById(R.id.item_button);
            deptLine = itemView.findViewById(R.id.ll_dept_name_line);
            bottomTitle = (TextView) itemView.findViewById(R.id.tv_bottom_title);
            bottomContent = (TextView) itemView.findViewById(R.id.tv_bottom_content);
        }
    }

    /**
     * Receives the adapter position of the row whose add button was tapped.
     */
    public interface OnAddClickListener {
        void onAddClick(int position);
    }
}
