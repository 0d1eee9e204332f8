/*
 * Turns a list of RecommendPartnerInfo entries into friend-recommendation rows with an avatar,
 * name, status badge, department, job title, company, gender icon, an action button and a bottom
 * line of text. getView first fills the profile fields. It then branches on isRecommendContact and
 * on the numeric status to pick the button state and the bottom text. It compares the entry's ids
 * with those of the current user from Me.get() to tell which side of a request that user is on.
 * Enabled buttons pass the row position to a RecommendActionListener set with setActionListener.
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

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.utils.ViewVisibilityUtils;

import java.util.List;

public class RecommendPartnerAdapter extends BaseAdapter {

    private Context context;
    private List<RecommendPartnerInfo> recommends;

    /**
     * Receives add and accept taps. It must be set through setActionListener before any enabled
     * button is tapped, because the click handlers call it without a null check.
     */
    private RecommendActionListener actionListener;

    public RecommendPartnerAdapter(Context context, List<RecommendPartnerInfo> recommends) {
        this.context = context;
        this.recommends = recommends;
    }

    /**
     * Puts actionButton into its enabled add state and routes taps to onAddClick with this row's
     * position. Every add state in getView goes through here, so a recycled row loses any disabled
     * styling it had.
     */
    private void bindAddButton(final int position, RecommendViewHolder holder) {
        holder.actionButton.setText(AppHelper.getString3(R.string.extfriend_recommend_add));
        holder.actionButton.setEnabled(true);
        holder.actionButton.setClickable(true);
        holder.actionButton.setFocusable(true);
        holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc1));
        holder.actionButton.setBackgroundResource(R.drawable.bg_btn_common);
        // The right padding is set equal to the left padding, undoing the zero right padding that
        // the disabled states apply.
        holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingBottom());
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                actionListener.onAddClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setActionListener(RecommendActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public Object getItem(int i) {
        return recommends.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final RecommendPartnerInfo recommend = this.recommends.get(position);

        RecommendViewHolder holder;
        // A row is inflated once and its child views are cached in a RecommendViewHolder kept in
        // the view tag. A recycled view keeps what its last bind set until a branch below
        // overwrites it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recommend_item_new_outer_friend, null);
            holder = new RecommendViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (RecommendViewHolder) view.getTag();
        }
        // ===== 基本信息
        String epath = recommend.getPhotoUrl();
        // The raw photo URL is passed through ImageRotationUtil.formatPhotoUrl before loading, and
        // common_img_people is the fallback drawable given to the loader.
        String url = ImageRotationUtil.formatPhotoUrl(epath);
        ImageLoaderUtils.loadCircleAvatar(context, url, holder.avatar, R.drawable.common_img_people);
        // Status 6 gets the contact_tip_wai_label badge, and every other status gets the grey
        // badge.
        holder.statusIcon.setImageResource(recommend.getStatus() == 6 ? R.drawable.contact_tip_wai_label : R.drawable.extfriend_tips_grey);
        ViewVisibilityUtils.setTextOrHide(recommend.getDepartment(), holder.deptText);
        ViewVisibilityUtils.setTextOrHide(recommend.getJobTitle(), holder.jobText);
        // The divider between department and job title shows only when both are present. For
        // example, a department with a null job title hides it.
        boolean isOnlyOne = recommend.getJobTitle() == null || TextFormatUtil.isEmpty(recommend.getJobTitle()) || recommend.getDepartment() == null || TextFormatUtil.isEmpty(recommend.getDepartment());
        holder.divider.setVisibility(isOnlyOne ? View.GONE : View.VISIBLE);

        String companyName;
        // The company name is used only if it is non-empty and differs from the
        // extfriend_recommend_unsetting string; otherwise the not_join_team text is shown.
        if (!TextFormatUtil.isEmpty(recommend.getCompanyName()) && !AppHelper.getString3(R.string.extfriend_recommend_unsetting).equals(recommend.getCompanyName())) {
            companyName = recommend.getCompanyName();
        } else {
            companyName = AppHelper.getString3(R.string.not_join_team);
        }
        ViewVisibilityUtils.setTextVisibility(true, companyName, holder.companyName);
        // This checks the raw company name. An entry that fell back to not_join_team because its
        // name was empty gets no auth mark, even if isAuth is true.
        boolean authVisible = recommend.isAuth() && !TextFormatUtil.isEmpty(recommend.getCompanyName());
        ViewVisibilityUtils.setImageVisibility(authVisible, R.drawable.authentication_tip_mark, holder.authIcon);

        // SECRECY and a null or empty gender hide the icon, MALE and FEMALE show their drawables,
        // and any other string leaves the icon as it was.
        if (recommend.getGender() != null && !TextFormatUtil.isEmpty(recommend.getGender())) {
            switch (recommend.getGender()) {
                case "SECRECY":
                    holder.sexIcon.setVisibility(View.GONE);
                    break;

                case "MALE":
                    ViewVisibilityUtils.setImageVisibility(true, R.drawable.profile_tip_male, holder.sexIcon);
                    break;
                case "FEMALE":
                    ViewVisibilityUtils.setImageVisibility(true, R.drawable.profile_tip_female, holder.sexIcon);
                    break;
            }
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }

        // ===== 推荐人
        if (recommend.isRecommendContact()) {
            // Contact-based recommendations always hide the unread dot and the gender icon and
            // show the contact_friend label with the name. The button reflects only statuses 1 and
            // 6; every other status gets the add button.
            holder.redDot.setVisibility(View.INVISIBLE);
            holder.sexIcon.setVisibility(View.GONE);
            ViewVisibilityUtils.setTextOrHide(null, holder.bottomTitle);
            ViewVisibilityUtils.setTextOrHide(AppHelper.getString3(R.string.contact_friend) + ": " + recommend.getName(), holder.bottomContent);

            // In this branch status 1 shows the unconfirm text on a disabled button with no
            // background and no right padding.
            if (recommend.getStatus() == 1) {
                holder.actionButton.setText(AppHelper.getString3(R.string.extfriend_recommend_unconfirm));
                holder.actionButton.setEnabled(false);
                holder.actionButton.setClickable(false);
                holder.actionButton.setFocusable(false);
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3_50));
                holder.actionButton.setBackgroundResource(0);
                holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), 0, holder.actionButton.getPaddingBottom());
            } else if (recommend.getStatus() == 6) {
                holder.actionButton.setText(AppHelper.getString3(R.string.already_add));
                holder.actionButton.setEnabled(false);
                holder.actionButton.setClickable(false);
                holder.actionButton.setFocusable(false);
                holder.actionButton.setBackgroundResource(0);
                holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3));
                holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), 0, holder.actionButton.getPaddingBottom());
            } else {
                bindAddButton(position, holder);
            }
        } else {
            // ===== 好友

            holder.redDot.setVisibility(!recommend.isRead() && (recommend.isRead() || !Me.get().getUserId().equals(recommend.getFromUserId()))
                    ? View.VISIBLE : View.INVISIBLE);

            // A non-empty message is prefixed with the me or other label, depending on whether the
            // current user from Me.get() sent the recommendation. bottomTitle is hidden either
            // way.
            if (recommend.getMsg() != null && !TextFormatUtil.isEmpty(recommend.getMsg())) {
                String person = "";
                if (Me.get().getUserId().equals(recommend.getFromUserId())) {
                    ViewVisibilityUtils.setTextOrHide(null, holder.bottomTitle);
                    person += "" + AppHelper.getString3(R.string.me);
                } else {
                    ViewVisibilityUtils.setTextOrHide(null, holder.bottomTitle);
                    person += "" + AppHelper.getString3(R.string.other);
                }
                ViewVisibilityUtils.setTextOrHide(person + ": " + recommend.getMsg(), holder.bottomContent);
            } else {
                ViewVisibilityUtils.setTextOrHide(" " + recommend.getMsg(), holder.bottomContent);
            }

            // The status switch sets the button and may overwrite the bottom text chosen above.
            // Statuses other than 0, 1, 2, 4 and 6 leave actionButton unchanged in this method.
            switch (recommend.getStatus()) {
                case 0:
                    bindAddButton(position, holder);

                    // Status 0 with no message replaces the bottom text with the contact_friend
                    // label and the name.
                    if (recommend.getMsg() == null || TextFormatUtil.isEmpty(recommend.getMsg())) {
                        ViewVisibilityUtils.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityUtils.setTextOrHide(AppHelper.getString3(R.string.contact_friend) + ": " + recommend.getName(), holder.bottomContent);
                    }
                    break;
                case 1: {
                    bindAddButton(position, holder);

                    // For status 1 the bottom text is chosen in order: the contact name if there
                    // is no ext id, then, overriding that, the already-sent notice when the
                    // current user is the sender.
                    if (recommend.getExtId() == null || TextFormatUtil.isEmpty(recommend.getExtId())) {
                        ViewVisibilityUtils.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityUtils.setTextOrHide(AppHelper.getString3(R.string.contact_friend) + ": " + recommend.getName(), holder.bottomContent);
                    }

                    if (Me.get().getUserId().equals(recommend.getFromUserId())) {
                        ViewVisibilityUtils.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityUtils.setTextOrHide(AppHelper.getString3(R.string.new_outer_friend_list_add_already_send), holder.bottomContent);
                    }
                    break;
                }
                case 2:
                    // Status 2 offers acceptance with an enabled button in its own colour and
                    // background; a tap calls onAcceptClick instead of onAddClick.
                    holder.actionButton.setText(AppHelper.getString3(R.string.accept));
                    holder.actionButton.setEnabled(true);
                    holder.actionButton.setClickable(true);
                    holder.actionButton.setFocusable(true);
                    holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingBottom());
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc6));
                    holder.actionButton.setBackgroundResource(R.drawable.bg_male_btn);
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            actionListener.onAcceptClick(position);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    break;
                case 4:
                    // Status 4 depends on the viewpoint. If the current user's ext id equals the
                    // invited ext id, the row shows a disabled rejected label; otherwise the add
                    // button returns with the reject notice under it.
                    if (Me.get().getExtId().equals(recommend.getInvitedExtId())) {
                        holder.actionButton.setText(AppHelper.getString3(R.string.already_reject));
                        holder.actionButton.setEnabled(false);
                        holder.actionButton.setClickable(false);
                        holder.actionButton.setFocusable(false);
                        holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3_50));
                        holder.actionButton.setBackgroundResource(0);
                        holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), 0, holder.actionButton.getPaddingBottom());
                    } else {
                        bindAddButton(position, holder);

                        ViewVisibilityUtils.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityUtils.setTextOrHide(AppHelper.getString3(R.string.new_outer_friend_list_reject), holder.bottomContent);
                    }
                    break;
                case 6:
                    // Status 6 shows a disabled already-added label. The accept notice replaces
                    // the bottom text only when the entry's ext id is the current user's.
                    holder.actionButton.setText(AppHelper.getString3(R.string.already_add));
                    holder.actionButton.setEnabled(false);
                    holder.actionButton.setClickable(false);
                    holder.actionButton.setFocusable(false);
                    holder.actionButton.setBackgroundResource(0);
                    holder.actionButton.setTextColor(context.getResources().getColor(R.color.fc3));
                    holder.actionButton.setPadding(holder.actionButton.getPaddingLeft(), holder.actionButton.getPaddingTop(), 0, holder.actionButton.getPaddingBottom());

                    if (Me.get().getExtId().equals(recommend.getExtId())) {
                        ViewVisibilityUtils.setTextOrHide(null, holder.bottomTitle);
                        ViewVisibilityUtils.setTextOrHide(AppHelper.getString3(R.string.new_outer_friend_list_accept), holder.bottomContent);
                    }
                    break;
            }
        }

        // ===== 名字
        TextFormatUtil.isEmpty(recommend.getName());
        // The name is always set and shown, whatever the branches above did.
        ViewVisibilityUtils.setTextVisibility(true, recommend.getName(), holder.nameText);
        return view;
    }

    // 内部类
    private class RecommendViewHolder {

        private LinearLayout mainLayout;

        private ImageView avatar;

        private ImageView redDot;

        private TextView nameText;

        private ImageView statusIcon;

        private ImageView sexIcon;

        private TextView deptText;

        private View divider;

        private TextView jobText;

        private TextView companyName;

        private ImageView authIcon;

        private TextView actionButton;

        private View deptLine;

        private TextView bottomTitle;

        private TextView bottomContent;

        /**
         * All child lookups happen here, once per inflated row, so getView never calls
         * findViewById.
         */
        public RecommendViewHolder(View itemView) {
            mainLayout = (LinearLayout) itemView.findViewById(R.id.lv_item_main);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            redDot = (ImageView) itemView.findViewById(R.id.iv_red_point);
            nameText = (TextView) itemView.findViewById(R.id.tv_mid_1st_name);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_mid_1st_card);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_mid_1st_sex);
            deptText = (TextView) itemView.findViewById(R.id.tv_mid_sec_col_1_content);
            divider = itemView.findViewById(R.id.tv_mid_sec_col_divide_line);
            jobText = (TextView) itemView.findViewById(R.id.tv_mid_sec_col_2_content);
            companyName = (TextView) itemView.findViewById(R.id.tv_mid_3rd_company_name);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_mid_3rd_company_icon);
            actionButton = (TextView) itemView.findViewById(R.id.item_button);
            deptLine = itemView.findViewById(R.id.ll_dept_name_line);
            bottomTitle = (TextView) itemView.findViewById(R.id.tv_bottom_title);
            bottomContent = (TextView) itemView.findViewById(R.id.tv_bottom_content);
        }
    }

    /**
     * Callbacks get the adapter position of the tapped row, and the receiver looks up the entry
     * itself, for example through getItem.
     */
    public interface RecommendActionListener {

        void onAddClick(int position);

        void onAcceptClick(int position);
    }
}
